/*
 * Plays rebuses on the level screen that the map opens, with helpers shared by the other tests.
 * returningPlayer() stores the first-scroll, promo and tutorial flags so no startup overlay or
 * dialog gets in the way. openRebus() taps a thumbnail on a map page, openAnswer() then taps the
 * picture to reach the answer fragment, and type() presses keyboard keys. current() reads the page
 * showing in the level's pager. The tests check the preferences and screens that solving, wrong
 * answers and back presses leave behind.
 */
package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brabelio.rebus.activities.fragmented.Fragment_Level;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.level.LevelAnswerFragment;
import com.brabelio.rebus.activities.level.LevelRebusFragment;
import com.brabelio.rebus.activities.main.MainClearFragment;
import com.brabelio.rebus.utils.ParallaxViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameTest {

    static MainActivity_Fragmented startReturningPlayer() {
        return returningPlayer().get();
    }

    /**
     * Returns the controller rather than the activity so a test can drive pause, stop and restart
     * itself.
     */
    static ActivityController<MainActivity_Fragmented> returningPlayer() {
        prefs().setBoolean("appFirstScroll", true);
        prefs().setBoolean("appPromo26", true);
        prefs().setBoolean("appTutorialShown1", true);
        ActivityController<MainActivity_Fragmented> main = Robolectric.buildActivity(MainActivity_Fragmented.class).setup();
        frames(main.get(), 3000);
        return main;
    }

    /**
     * Null once the level fragment has been removed, which is how a test sees that back has left
     * the level.
     */
    static Fragment_Level level(MainActivity_Fragmented main) {
        return (Fragment_Level) main.getFragmentManager().findFragmentByTag("levelController");
    }

    static ParallaxViewPager map(MainActivity_Fragmented main) {
        return (ParallaxViewPager) main.findViewById(R.id.pager);
    }

    /** Taps the rebus's thumbnail on the level map: its level's pager opens on it. */
    static View openRebus(MainActivity_Fragmented main, int level, int rebus) {
        map(main).setCurrentItem(level, false);
        frames(main, 100);
        View page = MapTest.adapter(main).getItem(level).getView();
        page.findViewById(MainClearFragment.LEVEL_BUTTONS[rebus]).performClick();
        frames(main, 500);
        return current(main).getView();
    }

    /**
     * Takes the fragment the level adapter registered for the pager's current position; it becomes
     * a LevelAnswerFragment after a picture tap and a LevelRebusFragment again after back.
     */
    static Fragment current(MainActivity_Fragmented main) {
        return level(main).mAdapter.getRegisteredFragment(level(main).mPager.getCurrentItem());
    }

    /** Taps the rebus picture: the answer keyboard opens in its place. */
    static View openAnswer(MainActivity_Fragmented main, int level, int rebus) {
        openRebus(main, level, rebus);
        return answerHere(main);
    }

    /**
     * Asserts the swap before returning, so callers always get the answer view and never the rebus
     * view.
     */
    static View answerHere(MainActivity_Fragmented main) {
        current(main).getView().findViewById(R.id.imageRebus).performClick();
        frames(main, 1500);
        assertTrue(current(main) instanceof LevelAnswerFragment);
        return current(main).getView();
    }

    /**
     * c - 'A' maps 'A' to key 0, so words must be in upper case letters; a lower-case letter or a
     * non-letter would index past or before the key table.
     */
    static void type(View answer, String word) {
        for (char c : word.toCharArray()) answer.findViewById(Constants.KEYS[c - 'A']).performClick();
    }

    /**
     * Sets rebusSolved for flat indexes from (inclusive) to to (exclusive), so solveInPrefs(1, 6)
     * marks five rebuses.
     */
    static void solveInPrefs(int from, int to) {
        for (int i = from; i < to; i++) prefs().setBoolean("rebusSolved", i, true);
    }

    static String latestDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText().toString();
    }

    @Test
    public void typingTheRightAnswerSolvesTheRebusAndOpensTheNextLevelAtSixSolves() {
        // Five stored solves plus the one typed here make six, the count level 1 needs.
        solveInPrefs(1, 6);
        MainActivity_Fragmented main = startReturningPlayer();
        View answer = openAnswer(main, 0, 0);
        // RAINBOX, one backspace, then W leaves RAINBOW, the answer of level 0 rebus 0 (RulesTest
        // matches "rainbow" case-insensitively).
        type(answer, "RAINBOX");
        answer.findViewById(R.id.buttonBackspace).performClick();
        type(answer, "W");
        answer.findViewById(R.id.buttonAnswer).performClick();
        frames(main, 4000);

        assertTrue(prefs().getBoolean("rebusSolved", 0));
        assertEquals(1, prefs().getInt("statsRebusesSolved"));
        assertEquals(1, prefs().getInt("numberOfAttempts"));
        // A first-try solve scores 100 and adds 100 coins: 1000 + 100 = 1100, shown as "1,100" in
        // the toolbar.
        assertEquals(100, prefs().getInt("appScore"));
        assertEquals(1100, prefs().getInt("appCoins"));
        assertEquals(1100, prefs().getInt("statsTotalCoins"));
        assertTrue(prefs().getBoolean("levelUnlocked", 1));
        assertTrue(current(main) instanceof LevelRebusFragment);
        assertEquals("1,100", ((TextView) main.findViewById(R.id.textCoins)).getText().toString());
    }

    @Test
    public void wrongAnswerCountsAttemptsAndShowsTheHelpBubbleOnlyTheFirstTime() {
        MainActivity_Fragmented main = startReturningPlayer();
        View answer = openAnswer(main, 0, 0);
        type(answer, "RAIN");
        answer.findViewById(R.id.buttonAnswer).performClick();
        // The help bubble shows after the first wrong answer and is gone once frames has run 6000;
        // a second wrong answer must not bring it back.
        assertEquals(View.VISIBLE, answer.findViewById(R.id.imageHelp).getVisibility());
        frames(main, 6000);
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.imageHelp).getVisibility());

        answer.findViewById(R.id.buttonAnswer).performClick();
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.imageHelp).getVisibility());
        assertFalse(prefs().getBoolean("rebusSolved", 0));
        assertEquals(2, prefs().getInt("rebusWrongAttempts", 0));
        assertEquals(2, prefs().getInt("numberOfAttempts"));
        // Two wrong attempts lower the rebus score from 100 to 80.
        assertEquals(80, com.brabelio.rebus.utils.Utils.getScore(main, 0, 0));
    }

    @Test
    public void backLeavesTheAnswerThenTheLevelAndCountsThinkingTimeOnUnsolvedRebusesOnly() {
        // Only index 8 is solved, so the test expects level 1 rebus 1 (timed under flat index 9)
        // to collect thinking time and index 8 to stay at 0.
        solveInPrefs(8, 9);
        prefs().setBoolean("levelUnlocked", 1, true);
        ActivityController<MainActivity_Fragmented> player = returningPlayer();
        MainActivity_Fragmented main = player.get();
        // Back at once from a level just opened: nothing runs later on the level left
        openRebus(main, 1, 1);
        main.onBackPressed();
        frames(main, 1000);
        openAnswer(main, 1, 1);
        frames(main, 6000);
        // Home and back again: thinking goes on being counted
        player.pause().stop();
        player.restart().resume();
        frames(main, 6000);
        // swiping far off and back finds the answer still open
        level(main).mPager.setCurrentItem(3, false);
        frames(main, 500);
        level(main).mPager.setCurrentItem(1, false);
        frames(main, 500);
        assertTrue(current(main) instanceof LevelAnswerFragment);
        main.onBackPressed();
        frames(main, 2000);
        assertTrue(current(main) instanceof LevelRebusFragment);

        level(main).mPager.setCurrentItem(0, false);
        frames(main, 6000);
        main.onBackPressed();
        frames(main, 1000);

        assertNull(level(main));
        assertEquals(1, map(main).getCurrentItem());
        // Two spans of 6000 with the answer open give at least 12000 on index 9.
        assertTrue(prefs().getLong("rebusTime", 9) >= 12000);
        assertEquals(0, prefs().getLong("rebusTime", 8));
        assertNothingPending();
    }

    /**
     * Looks the answer up in Constants.LEVEL_ANSWERS by level and rebus, so the solve is always
     * right on the first try.
     */
    static void solveByTyping(MainActivity_Fragmented main, int level, int rebus) {
        View answer = openAnswer(main, level, rebus);
        type(answer, Constants.LEVEL_ANSWERS[level][rebus]);
        answer.findViewById(R.id.buttonAnswer).performClick();
        frames(main, 3000);
    }

    @Test
    public void theFifthSolveAsksForAReview() {
        // Four stored solves plus this one make the fifth, which should raise the review alert.
        solveInPrefs(1, 5);
        MainActivity_Fragmented main = startReturningPlayer();
        solveByTyping(main, 0, 0);
        assertEquals(main.getString(R.string.message_review),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void the108thSolveAnnouncesTheExtraPack() {
        // 107 stored solves plus this one make 108, the count at which MapTest expects the
        // extra-pack page.
        solveInPrefs(1, 108);
        MainActivity_Fragmented main = startReturningPlayer();
        solveByTyping(main, 0, 0);
        assertEquals(main.getString(R.string.message_extra_pack_available), latestDialogText());
    }
}
