import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What one game does, in order, on the GameMidlet that MicroEmulator starts; keys go to the
 * running GameEngine and its thread handles them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest extends RunningGame {

    /**
     * Reads the private grid, indexed [column][row], and copies each column array, so a snapshot
     * keeps its layout while the board goes on moving; the tiles themselves are shared, which lets
     * tests compare them with assertSame.
     */
    static PuzzleTile[][] grid(PuzzleBoard of) throws Exception {
        Field field = PuzzleBoard.class.getDeclaredField("grid");
        field.setAccessible(true);
        PuzzleTile[][] grid = (PuzzleTile[][]) field.get(of);
        PuzzleTile[][] copy = new PuzzleTile[grid.length][];
        for (int col = 0; col < grid.length; col++) {
            copy[col] = (PuzzleTile[]) grid[col].clone();
        }
        return copy;
    }

    /**
     * Reads a fresh grid on each call, so await can poll it until a slide shows; the blank is the
     * tile whose label is null.
     */
    static Condition blankAt(int col, int row) {
        return () -> grid(board)[col][row].label == null;
    }

    static void awaitGameShown() throws Exception {
        await("the game shown", () -> midlet.display.getCurrent() == midlet.game);
    }

    // Puts another screen in front of the game, as a phone's own screens would.
    static Form showOtherScreen() throws Exception {
        Form other = new Form("Other");
        midlet.display.setCurrent(other);
        await("another screen", () -> midlet.display.getCurrent() == other);
        return other;
    }

    // The picture is drawn whole with its top at y 2, and the bar below it at y 300.
    static void assertWholePicture(int[] screen) {
        // Every 15th pixel in each direction is compared, 256 samples, and only the RGB bits are
        // checked, not alpha.
        int[] picture = new int[240 * 240];
        board.backgroundImage.getRGB(picture, 0, 240, 0, 0, 240, 240);
        for (int py = 0; py < 240; py += 15) {
            for (int px = 0; px < 240; px += 15) {
                assertEquals("pixel " + px + "," + py, picture[py * 240 + px] & 0xffffff,
                        screen[(py + 2) * 240 + px] & 0xffffff);
            }
        }
        int[] bar = new int[1];
        // The bar's top-left pixel is matched one row into the bar, at x 1 and y 301.
        GameEngine.bottomBar.getRGB(bar, 0, 1, 0, 0, 1, 1);
        assertEquals(bar[0] & 0xffffff, screen[301 * 240 + 1] & 0xffffff);
    }

    /**
     * Lists tile indexes row by row, skipping the blank, and counts pairs out of order; with the
     * blank on the bottom row of a 4 by 4 board, the puzzle is solvable only when this count is
     * even. Swapping two neighbouring tiles of a solved board, for example, gives 1 inversion. The
     * array of 15 fits a 4 by 4 board only.
     */
    static int inversions(PuzzleTile[][] grid) {
        int[] order = new int[15];
        int n = 0;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (grid[col][row].label != null) {
                    order[n++] = grid[col][row].index;
                }
            }
        }
        int inversions = 0;
        for (int i = 0; i < 15; i++) {
            for (int j = i + 1; j < 15; j++) {
                if (order[i] > order[j]) {
                    inversions++;
                }
            }
        }
        return inversions;
    }

    /**
     * Each index must appear once, which also fails on an index past the cell count, and each
     * tile's own col and row, blank included, must match the cell that holds it.
     */
    static void assertEachTileOnce(PuzzleTile[][] grid) {
        boolean[] placed = new boolean[grid.length * grid[0].length];
        for (int col = 0; col < grid.length; col++) {
            for (int row = 0; row < grid[0].length; row++) {
                assertFalse("tile placed twice", placed[grid[col][row].index]);
                placed[grid[col][row].index] = true;
                assertEquals(col, grid[col][row].col);
                assertEquals(row, grid[col][row].row);
            }
        }
    }

    @Test
    public void a_startShowsTheWholePictureAndTheBar() throws Exception {
        awaitGameShown();
        assertEquals(PuzzleBoard.INTRO, board.state);
        assertWholePicture(paintScreen());
    }

    // Shuffled many times, so both outcomes of the solvability swap are seen.
    @Test
    public void b_fiveOrFireShufflesIntoASolvablePuzzle() throws Exception {
        for (int shuffle = 0; shuffle < 20; shuffle++) {
            // Reset to INTRO so each round starts from the state a shuffle is expected from.
            board.state = PuzzleBoard.INTRO;
            // Alternates KEY_NUM5 with key code -5, ten shuffles each.
            press(shuffle % 2 == 0 ? Canvas.KEY_NUM5 : -5);
            await("the shuffle", () -> board.state == PuzzleBoard.SHUFFLING);
            PuzzleTile[][] grid = grid(board);
            assertEachTileOnce(grid);
            // The blank must end bottom right, which is what makes the even-inversion rule below
            // apply.
            assertEquals(null, grid[3][3].label);
            assertEquals("inversions must be even", 0, inversions(grid) & 1);
        }
        assertFalse(board.paused);
        int[] screen = paintScreen();
        assertTrue("Preview", textInBar(screen, 0, 60));
        assertTrue("Pause", textInBar(screen, 180, 240));
    }

    @Test
    public void c_keysSlideOneTileAndEdgeMovesChangeNothing() throws Exception {
        // Relies on b leaving the blank at column 3, row 3.
        PuzzleTile[][] expected = grid(board);
        press(Canvas.KEY_NUM4);		// The blank is bottom right: both of these would move it off the board
        press(-1);
        // These two slide the tile left of the blank to the right, then the tile above it down,
        // leaving the blank at column 2, row 2; the swaps below replay this on the snapshot.
        press(-4);
        press(Canvas.KEY_NUM8);
        await("two slides", blankAt(2, 2));
        PuzzleTile blank = expected[3][3];
        expected[3][3] = expected[2][3];
        expected[2][3] = expected[2][2];
        expected[2][2] = blank;
        // assertSame checks identity, so the slides must move the same tile objects, and the two
        // edge keys must leave every other tile in place.
        PuzzleTile[][] grid = grid(board);
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                assertSame(col + "," + row, expected[col][row], grid[col][row]);
            }
        }
        // 6 and -3 are one slide and its reverse, so the blank must return to column 2, row 2,
        // where d expects it.
        press(Canvas.KEY_NUM6);
        press(-3);
        await("a slide and its way back", blankAt(2, 2));
    }

    @Test
    public void d_leftSoftKeyPausesWithAPreviewUntilFive() throws Exception {
        press(-6);
        // lastPauseTick is set by a paint, so this waits until the paused screen has been drawn
        // once.
        await("a paused paint", () -> board.paused && GameEngine.lastPauseTick != 0);
        assertWholePicture(paintScreen());
        GameEngine.startTime -= 5000;		// As if play had stopped five seconds ago
        GameEngine.pauseStart -= 5000;
        // Both times moved back by the same amount leave the played time unchanged, so after
        // resuming the seconds must match; a clock that counted the pause would be five ahead.
        int seconds = GameEngine.seconds;
        press(Canvas.KEY_NUM4);				// Dropped while paused
        press(-5);
        await("the resume", () -> !board.paused);
        // A play paint must run after the resume so the clock is recomputed before it is read.
        awaitPlayPaint();
        assertEquals("paused time counted", seconds, GameEngine.seconds);
        assertTrue("a dropped key moved a tile", blankAt(2, 2).holds());
    }

    @Test
    public void e_poundTurnsSoundOffAndOn() throws Exception {
        // Each press toggles soundOn, so two presses leave sound on for the tests after this one.
        press(Canvas.KEY_POUND);
        await("sound off", () -> !GameEngine.soundOn);
        press(Canvas.KEY_POUND);
        await("sound on", () -> GameEngine.soundOn);
    }

    @Test
    public void f_rightSoftKeyKeepsTheGameOnScreen() throws Exception {
        // With another screen current, -7 must bring the game back without leaving play.
        showOtherScreen();
        press(-7);
        awaitGameShown();
        assertEquals(PuzzleBoard.SHUFFLING, board.state);
    }

    @Test
    public void g_commandFromAnotherScreenShowsTheGame() throws Exception {
        // A Back command from another screen returns to the game; a null command on a form holding
        // a text field must do the same.
        midlet.commandAction(new Command("Back", Command.BACK, 1), showOtherScreen());
        awaitGameShown();
        Form entry = showOtherScreen();
        entry.append(new TextField("Text", "abc", 10, TextField.ANY));
        midlet.commandAction(null, entry);		// The text entry branch
        awaitGameShown();
    }

    // Play paints advance the clock's now.
    static void awaitPlayPaint() throws Exception {
        // Waits for now to pass the value read here, so at least one play paint has run since the
        // call.
        long painted = GameEngine.now;
        await("a paint in play", () -> GameEngine.now > painted);
    }

    @Test
    public void h_clockCountsEachSecondOnceAndShowsIt() throws Exception {
        int seconds = GameEngine.seconds;
        // One second is put on the clock; the two play paints below must count it once, not once
        // per paint.
        GameEngine.startTime = System.currentTimeMillis() - 1000;
        awaitPlayPaint();
        awaitPlayPaint();
        assertEquals(seconds + 1, GameEngine.seconds);
        // The clock is drawn centred, between x 90 and 150 of the bar.
        assertTrue(textInBar(paintScreen(), 90, 150));
    }

    // Three columns of 80 and four rows of 60 from the 240 x 240 picture.
    @Test
    public void i_boardOfThreeColumnsAndFourRowsIsCutAndShuffledWhole() throws Exception {
        PuzzleBoard tall = new PuzzleBoard(midlet, 3, 4, 80, 60);
        PuzzleTile[][] grid = grid(tall);
        int[] picture = new int[1];
        int[] piece = new int[1];
        // Cell i sits at column i % 3, row i / 3; the first 11 cells hold tiles whose piece i is
        // checked, and the last, bottom right, is the corner image. Pixel (5,5) of each piece must
        // match the picture at the cell's offset: for i = 7, column 1 and row 2, that is picture
        // pixel (85, 125).
        for (int i = 0; i < 12; i++) {
            Image cut = i < 11 ? grid[i % 3][i / 3].pieces[i] : tall.cornerImage;
            assertEquals(60, cut.getHeight());
            tall.backgroundImage.getRGB(picture, 0, 1, i % 3 * 80 + 5, i / 3 * 60 + 5, 1, 1);
            cut.getRGB(piece, 0, 1, 5, 5, 1, 1);
            assertEquals("piece " + i, picture[0] & 0xffffff, piece[0] & 0xffffff);
        }
        // Called on the board directly, as no engine runs this board, to shuffle one that is not 4
        // by 4.
        tall.keyPressed(Canvas.KEY_NUM5);
        assertEachTileOnce(grid(tall));
    }
}
