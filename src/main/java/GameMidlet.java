import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the display and the single GameEngine canvas; the engine thread is started from startApp
 * and stopped through quit.
 */
public final class GameMidlet extends MIDlet implements CommandListener {
	
    public GameEngine game;											// The game canvas
    public Display display = Display.getDisplay(this);	// The display of this MIDlet
    private static boolean started = false;			// Only start the game and engine once

    protected final void startApp() {																//	Application is running or resumed, so initialise the game objects once
        // Static flag, so a resume after pauseApp reuses the existing engine instead of creating a
        // second canvas and thread.
        if(!started) {																				// Only start the game once
            game = new GameEngine(this);	//Create the Canvas
            // Set before the thread starts so its loop sees running as true on its first check.
            GameEngine.running = true;																		//Running is now, true
            started = true;																			//The game has now started
            display.setCurrent(game);	// Show the games level
            GameEngine.engine.start();														// Start the engine thread running
        }
    }

    // A resume runs startApp again, which keeps the running engine, so a pause stops nothing.
    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional){
        System.gc();															// Tell the garbage collector to clean up all data
        display.setCurrent(null);
    }

    public final void quit(){
            // Cleared first so the engine loop can stop before the MIDlet reports itself
            // destroyed.
            GameEngine.running = false;
            destroyApp(true);
            notifyDestroyed();
    }

    public final void commandAction(Command command, Displayable displayable) {
			if(command == null)
			    game.onTextEntered(((TextField)((Form)displayable).get(0)).getString());	// See what was typed in
			
        display.setCurrent(game);
        System.gc();                                                    // Collect any unused memory
    }

}
