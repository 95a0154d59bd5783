/*
 * Plays a win from the solved start board, then quits from the win screen. It checks the picture,
 * the bar and the win text as drawn, and that the engine thread ends and the MIDlet is replaced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Winning ends the game, so it runs on a GameMidlet of its own. */
public class WinTest extends RunningGame {

    @Test
    public void solvingShowsTheWinScreenAndLeftSoftKeyQuits() throws Exception {
        board.state = PuzzleBoard.SHUFFLING;	// The INTRO board is solved: take it into play
        board.paused = false;
        // -4 slides a tile into the blank and -3 slides it back, so the board is solved again
        // while in play.
        press(-4);
        press(-3);
        await("the win", () -> board.state == PuzzleBoard.WON);
        int[] screen = paintScreen();
        int[] pixel = new int[1];
        board.backgroundImage.getRGB(pixel, 0, 1, 10, 10, 1, 1);
        assertEquals("the picture at the top", pixel[0] & 0xffffff, screen[10 * 240 + 10] & 0xffffff);
        GameEngine.bottomBar.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals("the bar", pixel[0] & 0xffffff, screen[301 * 240 + 100] & 0xffffff);
        // Only the RGB bits of each sampled pixel are compared.
        assertEquals("the win text", 0x282828, screen[170 * 240 + 120] & 0xffffff);
        assertTrue("Ok", textInBar(screen, 0, 60));

        // On the win screen -6 takes the board to QUITTING, and the engine loop then calls
        // midlet.quit and returns, ending its thread.
        press(-6);
        await("the engine to end", () -> !GameEngine.engine.isAlive());
        assertEquals(PuzzleBoard.QUITTING, board.state);
        assertFalse(GameEngine.running);
        assertNotSame("the MIDlet is destroyed", midlet, MIDletBridge.getCurrentMIDlet());
    }
}
