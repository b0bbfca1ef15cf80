/*
 * Starts one new game for the whole class by confirming the first menu entry, then checks the
 * stats screen it opens and the party loaded from general.bin: stage 1, each member's five saved
 * values, no later stage unlocked or cleared, and the loading rules for rect fields, skill column
 * 3 and cooldown.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class NewGameTest {
    static Phone phone;

    /**
     * BeforeClass runs once, so all three tests read the same party, and none of them presses a
     * key.
     */
    @BeforeClass
    public static void startANewGame() throws Exception {
        phone = Phone.toMenu(-7);
        phone.press(-5);
    }

    @Test
    public void newGameShowsStageOneAndThePartyOfGeneralBin() {
        StatsScreen stats = phone.game.statsScreen;
        assertSame(stats, phone.game.screenManager.current);
        assertTrue(stats.loaded);
        assertEquals(1, stats.stage);
        // Each row is level, hp, mp, atk and def, the values StatsScreen prints and saveSlot
        // writes.
        int[][] shown = {{3, 120, 40, 30, 20}, {1, 90, 60, 25, 15}, {2, 70, 80, 35, 10}};
        for (int i = 0; i < shown.length; i++) {
            GameObject member = BaseScreen.objects[i];
            assertArrayEquals(shown[i], new int[] {member.level, member.hp, member.mp, member.atk, member.def});
        }
    }

    @Test
    public void aNewGameHasNoLaterStageUnlockedOrCleared() {
        for (int i = 1; i < Progress.unlocked.length; i++) {
            assertFalse(Progress.unlocked[i]);
            assertFalse(Progress.cleared[i]);
        }
    }

    @Test
    public void loadingAppliesTheRectSkillAndCooldownRules() {
        GameObject[] party = BaseScreen.objects;
        // Negative rect fields take the base value.
        assertArrayEquals(new int[] {10, 20, 30, 40}, new int[] {party[0].rectX, party[0].rectY, party[0].rectW, party[0].rectH});
        assertArrayEquals(new int[] {5, 6, 7, 8}, new int[] {party[1].rectX, party[1].rectY, party[1].rectW, party[1].rectH});
        assertArrayEquals(new int[] {12, 9, 32, 13}, new int[] {party[2].rectX, party[2].rectY, party[2].rectW, party[2].rectH});
        // Skill column 3 is the size of the stage in column 0, plus column 2, less 1.
        assertEquals(5 + 2 - 1, party[0].skills[0][3]);
        assertEquals(8 + 1 - 1, party[0].skills[2][3]);
        assertEquals(6 + 3 - 1, party[2].skills[2][3]);
        // Cooldown: 50 up to level 1, else 100 + 20 * level for kind 0 and 110 + 20 * level for the others.
        assertEquals(160, party[0].cooldown);
        assertEquals(50, party[1].cooldown);
        assertEquals(150, party[2].cooldown);
    }
}
