import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet as MicroEmulator does, once for each test class, and hands keys to its
 * running GameEngine.
 */
abstract class RunningGame {

    /**
     * Set once per test class, so tests in a class share one game and run in name order.
     */
    static GameMidlet midlet;
    static PuzzleBoard board;

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(String what, Condition condition) throws Exception {
        // 500 tries of 10 ms, about five seconds before failing.
        for (int i = 0; i < 500; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    @BeforeClass
    public static void startGame() throws Exception {
        // A 240 by 320 device, the size every pixel offset in the tests assumes.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMidlet"});
        await("the game to start", () -> GameEngine.engine != null && GameEngine.engine.isAlive());
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        board = midlet.game.board;
    }

    // Hands a key to the canvas and waits until the engine thread has taken it.
    static void press(int key) throws Exception {
        midlet.game.keyPressed(key);
        // The engine clears keyCode before handling the key, so this returns early; the next press
        // still waits on the canvas monitor until the board is done.
        await("key " + key + " to be taken", () -> GameEngine.keyCode == 0);
    }

    static int[] paintScreen() {
        // Paints into an image off screen so its pixels can be read.
        Image screen = Image.createImage(240, 320);
        midlet.game.paint(screen.getGraphics());
        int[] pixels = new int[240 * 320];
        screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    // True when something other than the bar is drawn in the bar between x0 and x1.
    static boolean textInBar(int[] screen, int x0, int x1) {
        for (int y = 300; y < 320; y++) {
            for (int x = x0; x < x1; x++) {
                // Compared with the bar's first row at x0, alpha included.
                if (screen[y * 240 + x] != screen[300 * 240 + x0]) {
                    return true;
                }
            }
        }
        return false;
    }
}
