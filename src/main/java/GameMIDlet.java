/*
 * Builds the GameController on the first startApp and shows it on every call; destroyApp sets
 * exitFlag so the game loop ends.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    GameController controller;

    protected void startApp() {
        // startApp can run again after a pause, and this check keeps one controller and one game
        // thread.
        if (controller == null) {
            controller = new GameController(this);
        }
        Display.getDisplay(this).setCurrent(controller);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        controller.exitFlag = true;
    }
}
