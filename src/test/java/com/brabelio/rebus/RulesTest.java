/*
 * Checks pure game rules through Utils and the store preferences: answer matching, the score
 * floor, solves needed per level, and the daily reset of the share count.
 */
package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTest {

    @Test
    public void answersMatchWhateverTheCaseButOnlyWholly() {
        assertTrue(Utils.checkAnswer(0, 0, "rainbow"));
        // Level 20 rebus 7 matches in mixed case; an extra letter or another rebus's slot fails.
        assertTrue(Utils.checkAnswer(20, 7, "ButterMilk"));
        assertFalse(Utils.checkAnswer(0, 0, "rainbows"));
        assertFalse(Utils.checkAnswer(0, 1, "rainbow"));
    }

    @Test
    public void scoreNeverFallsUnderTen() {
        // Twelve wrong attempts would take the score below ten, so the floor of 10 applies.
        prefs().setInt("rebusWrongAttempts", 3, 12);
        assertEquals(10, Utils.getScore(RuntimeEnvironment.getApplication(), 0, 3));
    }

    @Test
    public void eachLevelNeedsSixMoreSolvesAndNeverLessThanNone() {
        // Level n needs 6n solves: with 20 solved, level 3 (18) needs 0 and level 4 (24) needs 4,
        // and level 0 needs none.
        PlayTest.solveInPrefs(0, 20);
        assertEquals(0, Utils.rebusesLeftToSolve(RuntimeEnvironment.getApplication(), 3));
        assertEquals(4, Utils.rebusesLeftToSolve(RuntimeEnvironment.getApplication(), 4));
        assertEquals(0, Utils.rebusesLeftToSolve(RuntimeEnvironment.getApplication(), 0));
    }

    @Test
    public void shareCountStartsAgainOnANewDay() {
        // A stored day one before today makes coinsForShareToday reset shareCount to 0 and store
        // today's Julian day.
        store().setInt("shareDay", Store.getTodayJulianDay() - 1);
        store().setInt("shareCount", 5);
        assertTrue(store().coinsForShareToday(0));
        assertEquals(0, store().getInt("shareCount"));
        assertEquals(Store.getTodayJulianDay(), store().getInt("shareDay"));
    }
}
