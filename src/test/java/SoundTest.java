/*
 * Checks the sound choices through the shared static player. Answering yes at launch plays a sound
 * looping once. Menu entry 3 with -5 starts a player looping with -1 and keeps the same one when
 * chosen again; -4 then -6 closes and nulls it, and backing out with -7 leaves it off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    /** The loop count that the phone's MIDI player was given. */
    static int loopCount(Player player) throws Exception {
        // Reads the loop count from a private field of the emulator's player class, since Player
        // offers no getter for it.
        Field field = player.getClass().getDeclaredField("iLoopCount");
        field.setAccessible(true);
        return field.getInt(player);
    }

    @Test
    public void soundOnAtLaunchPlaysEffectFourteenOnce() throws Exception {
        Phone phone = Phone.toMenu(-6);
        assertTrue(phone.menu.soundOn);
        assertEquals(1, loopCount(BaseScreen.player));
    }

    @Test
    public void theSettingLoopsSoundZeroAndOffStopsIt() throws Exception {
        Phone phone = Phone.toMenu(-7);
        assertNull(BaseScreen.player);
        phone.choose(3);
        assertEquals(5, phone.menu.state);
        phone.press(-5);
        Player on = BaseScreen.player;
        assertEquals(-1, loopCount(on));
        phone.choose(3);
        phone.press(-5);
        assertSame(on, BaseScreen.player);
        phone.choose(3);
        phone.press(-4);
        phone.press(-6);
        assertNull(BaseScreen.player);
        assertEquals(Player.CLOSED, on.getState());
        phone.choose(3);
        phone.press(-3);
        phone.press(-7);
        assertNull(BaseScreen.player);
        assertEquals(1, phone.menu.state);
    }
}
