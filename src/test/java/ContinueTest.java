/*
 * Checks that a save survives a restart, and how the slot list treats an empty slot and wraps at
 * both ends. Each Phone starts a new game run, but the record stores stay in the one temporary
 * home folder of the test run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void aSavedGameContinuesAfterARestart() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.press(-5);
        phone.press(-6);
        // The new Phone ends the running game first, so slot 0 can only come back from the record
        // store written by the save above.
        phone = Phone.toMenu(-7);
        phone.choose(1);
        assertEquals(3, phone.menu.state);
        assertEquals(1, phone.menu.saveSlots[0]);
        assertEquals(-1, phone.menu.saveSlots[1]);
        phone.press(-5);
        StatsScreen stats = phone.game.statsScreen;
        assertSame(stats, phone.game.screenManager.current);
        assertTrue(stats.loaded);
        assertEquals(1, stats.stage);
        assertEquals(90, BaseScreen.objects[1].hp);
    }

    @Test
    public void anEmptySlotCannotBeChosenAndTheSlotsWrap() throws Exception {
        Phone phone = Phone.toMenu(-7);
        phone.choose(1);
        phone.press(-1);
        assertEquals(2, BaseScreen.selectedIndex);
        assertEquals(-1, phone.menu.saveSlots[2]);
        phone.press(-5);
        assertSame(phone.menu, phone.game.screenManager.current);
        assertEquals(3, phone.menu.state);
        phone.press(-2);
        assertEquals(0, BaseScreen.selectedIndex);
        phone.press(-7);
        assertEquals(1, phone.menu.state);
    }
}
