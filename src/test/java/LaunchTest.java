/*
 * Plays the launch sequence and the main menu. Before frame 30 the sound question ignores keys;
 * after it, a key moves to state 20, and the game goes on its own through state 8 to state 7,
 * where a key opens the menu in state 1. The menu's seven entries wrap at both ends, and exit and
 * more games each ask before ending the MIDlet, with -7 backing out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {
    static final String PORTAL = "http://games.portal.example/gamecms/go/jpgd";

    @Test
    public void launchAsksAboutSoundThenShowsLogoTitleAndMenu() throws Exception {
        Phone phone = new Phone();
        // Holding the canvas lock stops the game thread's updates, so frame stays under 30 while
        // the early key is tried.
        synchronized (phone.game) {
            assertTrue(phone.menu.frame < 30);
            phone.press(-7);
            assertEquals(0, phone.menu.state);
        }
        phone.until(() -> phone.menu.frame >= 30);
        phone.press(-7);
        assertEquals(20, phone.menu.state);
        phone.until(() -> phone.menu.state == 8);
        phone.until(() -> phone.menu.state == 7);
        phone.press(-1);
        assertEquals(1, phone.menu.state);
    }

    @Test
    public void menuStepsThroughSevenEntriesAndWraps() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.press(-3);
        assertEquals(6, phone.menu.menuIndex);
        phone.press(-4);
        assertEquals(0, phone.menu.menuIndex);
        for (int i = 1; i <= 6; i++) {
            phone.press(-4);
            assertEquals(i, phone.menu.menuIndex);
        }
    }

    @Test
    public void exitAsksTwiceThenEndsTheMidlet() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.choose(6);
        assertEquals(21, phone.menu.state);
        phone.press(-7);
        assertEquals(1, phone.menu.state);
        phone.press(-6);
        phone.press(-5);
        assertEquals(22, phone.menu.state);
        phone.press(-7);
        phone.untilEnded();
    }

    @Test
    public void moreGamesOpensThePortalAndEndsTheMidlet() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.choose(2);
        assertEquals(23, phone.menu.state);
        phone.press(-7);
        assertEquals(1, phone.menu.state);
        phone.press(-5);
        phone.press(-6);
        phone.untilEnded();
        phone.until(() -> phone.logged(PORTAL));
    }
}
