import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The full screen canvas that GameMidlet shows; its engine thread hands keys to the PuzzleBoard
 * and repaints it until the game quits.
 */
public final class GameEngine extends Canvas implements Runnable {

    public static boolean running = false;			// The engine loop runs while true
    public static Thread engine;					// The engine thread, started by GameMidlet
    public static int keyCode = 0;					// The last key pressed, 0 once the engine took it
    public static boolean soundOn = true;			// Sound effects on or off

    // Play clock, kept by PuzzleBoard.paint
    public static long startTime;
    public static long lastPauseTick;
    public static long pauseStart;
    public static long now;
    public static int seconds;
    public static int minutes;
    public static int hours;

    public static int screenWidth;
    public static int screenHeight;
    public static Image bottomBar;					// Drawn at the bottom of the screen
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    private final GameMidlet midlet;
    final PuzzleBoard board;

    public GameEngine(GameMidlet m) {
        midlet = m;
        // Full screen mode is set before the size is read, so the width and height cover the whole
        // display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            bottomBar = Image.createImage("/bottomBar.png");
        } catch (IOException e) {
            // On failure bottomBar stays null and the game goes on without the bar.
            e.printStackTrace();
        }
        // Four columns and four rows of 60 by 60 make a 240 by 240 picture.
        board = new PuzzleBoard(m, 4, 4, 60, 60);
        // Only created here; the engine only loops once running is true and the thread is started.
        engine = new Thread(this);
    }

    /**
     * Ends when running turns false, when the board quits, or on interrupt; each pass sleeps 50
     * ms, so about 20 passes a second.
     */
    public void run() {
        while (running) {
            synchronized (this) {			// A key pressed meanwhile waits until the board is done
                int key = keyCode;
                if (key != 0) {
                    keyCode = 0;			// Cleared first: the board's refresh reads keyCode again
                    board.keyPressed(key);
                }
            }
            // Returns before painting, so nothing is drawn after quit.
            if (board.state == PuzzleBoard.QUITTING) {
                midlet.quit();
                return;
            }
            repaint();
            serviceRepaints();				// Each key is painted before the next one is taken
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Shares the monitor with the engine's key block, so a key waits while the board handles the
     * last one. A key not yet taken is overwritten; only the latest counts.
     */
    protected synchronized void keyPressed(int key) {
        keyCode = key;
    }

    protected void paint(Graphics g) {
        board.paint(g);
        if (board.state == PuzzleBoard.SHUFFLING && !board.paused) {		// The play clock, between the soft keys
            g.setColor(231, 223, 135);
            // Same line as the soft keys: on a 320 high screen, y 303.
            drawText(g, twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds),
                    screenWidth / 2, screenHeight - 17, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private static String twoDigits(int n) {
        // 7 gives "07", 42 gives "42"; 100 or more keeps all its digits.
        return (n < 10 ? "0" : "") + n;
    }

    public static void playSound(int n) {
        if (soundOn) {
            try {
                // A MIDI note number, 150 ms at volume 80; each step of n is two semitones up, so
                // n 0 gives note 60.
                Manager.playTone(60 + n * 2, 150, 80);		// A different note for each sound
            } catch (MediaException e) {
                // No sound device: play on silently
            }
        }
    }

    // Sound is checked on each play, so turning it on only needs a tone to confirm it
    public static void applySound() {
        playSound(0);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.drawString(text, x, y, anchor);
    }

    public static int TextWidth(String text) {
        return font.stringWidth(text);
    }

    public static void drawBackground(Graphics g) {
        g.setColor(0x0, 0x0, 0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void DrawSoftKeys(Graphics g, String left, String right) {
        g.setColor(231, 223, 135);
        drawText(g, left, 4, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        // Anchored left at the width less the text, so the label ends on the right edge: a 40 wide
        // label on 240 starts at x 200.
        drawText(g, right, screenWidth - TextWidth(right), screenHeight - 17, Graphics.TOP | Graphics.LEFT);
    }

    // No screen of this game takes text, so there is nothing to do with it
    public void onTextEntered(String text) {
    }
}
