import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/** Starts the game in MicroEmulator without a display and plays it through the phone's keys. */
class Phone {
    static final List<String> log = new ArrayList<String>();

    static {
        // The phone keeps its record stores under user.home: a new folder for each test run.
        try {
            System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                synchronized (log) {
                    log.add(event.getMessage());
                }
            }
        });
    }

    GameMIDlet midlet;
    GameController game;
    LogoScreen menu;

    static Phone last;

    /** Starts the game, first ending the one that the last test left running. */
    Phone() throws Exception {
        if (last != null) {
            last.game.exitFlag = true;
            last.untilEnded();
        }
        last = this;
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "320", "240", "--appclassloader", "system", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.controller;
        menu = game.menuScreen;
    }

    /** Answers the sound question with soundKey and waits for the main menu. */
    static Phone toMenu(int soundKey) throws Exception {
        final Phone phone = new Phone();
        phone.until(() -> phone.menu.frame >= 30);
        phone.press(soundKey);
        phone.until(() -> phone.menu.state == 7);
        phone.press(-5);
        phone.until(() -> phone.menu.state == 1);
        return phone;
    }

    /** Hands the raw key code to the game as the canvas does. */
    void press(int key) {
        game.keyPressed(key);
    }

    /** Steps right through the main menu to entry and confirms it. */
    void choose(int entry) {
        while (menu.menuIndex != entry) {
            press(-4);
        }
        press(-5);
    }

    /** Waits for the game thread to end the MIDlet. */
    void untilEnded() throws Exception {
        until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** Waits, up to 30 s, for the game to reach the condition. */
    void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not get there");
            }
            Thread.sleep(5);
        }
    }

    boolean logged(String text) {
        synchronized (log) {
            for (String line : log) {
                if (line != null && line.indexOf(text) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
