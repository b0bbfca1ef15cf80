import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas and game loop. Each tick updates the current screen and repaints it.
 * Updates, keys and paints hold the canvas lock, since screens null and reload their image arrays
 * when their state changes.
 */
public class GameController extends Canvas implements Runnable {
    static Random random = new Random();
    public MIDlet midlet;
    public ScreenManager screenManager = new ScreenManager();
    public LogoScreen menuScreen = new LogoScreen();
    public StatsScreen statsScreen = new StatsScreen();
    public int frameCount;
    public boolean exitFlag;

    public GameController(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        GameConfig.screenHeight = getHeight();
        menuScreen.setController(this);
        statsScreen.setController(this);
        menuScreen.initSprites();
        screenManager.changeScreen(menuScreen, menuScreen, (byte) 0);
        new Thread(this).start();
    }

    /** A random int from min up to, but not including, max. */
    public static int randomInt(int min, int max) {
        return min + (random.nextInt() >>> 1) % (max - min);
    }

    public void run() {
        while (!exitFlag) {
            synchronized (this) {
                screenManager.current.update();
                frameCount++;
            }
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
        }
        midlet.notifyDestroyed();
    }

    protected synchronized void paint(Graphics g) {
        screenManager.current.graphics = g;
        screenManager.current.paint();
    }

    protected synchronized void keyPressed(int key) {
        screenManager.current.onKeyPressed(key);
    }
}
