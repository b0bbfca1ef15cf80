/*
 * Paints the menu's help and about states into an off-screen 320 x 240 image and checks its
 * pixels. Help must show six pages, each body inside the card's body box and over more than one
 * line, with -4 and -3 stepping and wrapping. About must draw one band of white rows for each line
 * of label group 9.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpAboutTest {
    /** The screen as the canvas paints it, one RGB int a pixel. */
    static int[] paint(Phone phone) {
        Image image = Image.createImage(320, 240);
        // Calling the canvas's paint sets the current screen's graphics to the image's, so the
        // drawing lands off screen.
        phone.game.paint(image.getGraphics());
        int[] rgb = new int[320 * 240];
        image.getRGB(rgb, 0, 320, 0, 0, 320, 240);
        return rgb;
    }

    /**
     * True when each of the red, green and blue bytes is above level, or below it when above is
     * false; e.g. 0x303030 is all below 0x40.
     */
    static boolean all(int rgb, boolean above, int level) {
        for (int shift = 0; shift < 24; shift += 8) {
            int c = rgb >> shift & 0xff;
            if (above ? c <= level : c >= level) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void helpTurnsSixPagesBothWaysWithBodiesWrappedInTheirCard() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.choose(4);
        assertEquals(2, phone.menu.state);
        for (int page = 0; page < 6; page++) {
            assertEquals(page, phone.menu.menuIndex);
            // The body's black text, below the card's title, stays in its 152 x 110 box at 84, 85.
            int[] screen = paint(phone);
            int top = 240;
            int bottom = 0;
            // Scans below the card's title: the card sits at 72, listTop 40, and its body box is
            // 12, 45 inside it, so 84, 85 to 236, 195.
            for (int y = 80; y < 200; y++) {
                for (int x = 72; x < 248; x++) {
                    if (all(screen[y * 320 + x], false, 0x40)) {
                        assertTrue(x >= 84 && x < 236 && y >= 85 && y < 195);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            assertTrue("page " + page + " wraps onto more lines", bottom - top > GameConfig.fontHeight);
            phone.press(-4);
        }
        assertEquals(0, phone.menu.menuIndex);
        phone.press(-3);
        assertEquals(5, phone.menu.menuIndex);
        phone.press(-7);
        assertEquals(1, phone.menu.state);
    }

    @Test
    public void aboutShowsEveryLineOfItsText() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.choose(5);
        assertEquals(4, phone.menu.state);
        int[] screen = paint(phone);
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < 240; y++) {
            boolean white = false;
            for (int x = 0; x < 320; x++) {
                white |= all(screen[y * 320 + x], true, 0xc0);
            }
            // A line counts where a row with a near-white pixel follows one without, so text lines
            // need a blank row between them.
            if (white && !inLine) {
                lines++;
            }
            inLine = white;
        }
        assertTrue(BaseScreen.labels[9].length > 0);
        assertEquals(BaseScreen.labels[9].length, lines);
        phone.press(-5);
        assertEquals(1, phone.menu.state);
    }
}
