/*
 * Robolectric tests of paid hints, sharing and Play Games reporting, played on the first rebus,
 * whose answer is RAINBOW. Each test sets coins in prefs, starts a returning player through
 * PlayTest helpers and drives the screen by clicks. It advances the looper with frames so that
 * dialogs and animations settle. Assertions read coins and flags from prefs, and steps, unlocks
 * and scores from the fake Games recorders that GameTest clears before each test.
 */
package com.brabelio.rebus;

import static com.brabelio.rebus.PlayTest.current;
import static com.brabelio.rebus.PlayTest.latestDialogText;
import static com.brabelio.rebus.PlayTest.openAnswer;
import static com.brabelio.rebus.PlayTest.openRebus;
import static com.brabelio.rebus.PlayTest.startReturningPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.settings.SettingsActivity;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HintShareAchievementsTest extends GameTest {

    /**
     * When buy is false the hint is tapped without confirming anything, which lets a test check
     * that a repeat tap is free.
     */
    static void tapHint(MainActivity_Fragmented main, View page, int id, boolean buy) {
        page.findViewById(id).performClick();
        if (buy) ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        // The 100 ms of frames lets the dialog or key changes take effect before the caller
        // asserts.
        frames(main, 100);
    }

    @Test
    public void hintsChargeOnceAndDoWhatTheySay() {
        prefs().setInt("appCoins", 5000);
        MainActivity_Fragmented main = startReturningPlayer();
        View rebus = openRebus(main, 0, 0);

        tapHint(main, rebus, R.id.buttonHelp4, true);
        // Hint 4 costs 200 coins: 5000 down to 4800.
        assertEquals(4800, prefs().getInt("appCoins"));
        assertEquals("The answer has 7 letters.", latestDialogText());
        tapHint(main, rebus, R.id.buttonHelp4, false);
        assertEquals(4800, prefs().getInt("appCoins"));

        tapHint(main, rebus, R.id.buttonHelp3, true);
        String letter = latestDialogText();
        int at = prefs().getInt("rebusHint3Letter", 0);
        // Hint 3 shows the answer's letters one character apart, so the letter at index at sits at
        // 2*at, and seven letters give 13 characters.
        assertEquals("RAINBOW".charAt(at), letter.charAt(2 * at));
        assertEquals(7 * 2 - 1, letter.length());
        tapHint(main, rebus, R.id.buttonHelp3, false);
        // A second tap shows the same letter again at no charge; hint 3 cost 500 (4800 down to
        // 4300).
        assertEquals(letter, latestDialogText());
        assertEquals(4300, prefs().getInt("appCoins"));

        tapHint(main, rebus, R.id.buttonHelp2, true);
        // Hint 2 costs 1000 and hides the keys that are not in the answer: Z goes and W stays.
        assertEquals(3300, prefs().getInt("appCoins"));
        View answer = PlayTest.answerHere(main);
        assertEquals(View.INVISIBLE, answer.findViewById(Constants.KEYS['Z' - 'A']).getVisibility());
        assertEquals(View.VISIBLE, answer.findViewById(Constants.KEYS['W' - 'A']).getVisibility());

        tapHint(main, answer, R.id.buttonHelp1, true);
        // Hint 1 costs 1500 and reveals the whole answer.
        assertEquals(1800, prefs().getInt("appCoins"));
        assertEquals("RAINBOW", latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the answer dialog and waiting 4000 ms gives the game time to mark the rebus
        // solved.
        frames(main, 4000);
        assertTrue(prefs().getBoolean("rebusSolved", 0));
        assertEquals(20, prefs().getInt("appScore"));
    }

    @Test
    public void tooFewCoinsLeadToTheStoreOrToAFreeCoinsVideo() {
        prefs().setInt("appCoins", 100);
        MainActivity_Fragmented main = startReturningPlayer();
        View rebus = openRebus(main, 0, 0);

        tapHint(main, rebus, R.id.buttonHelp1, true);
        // With only 100 coins hint 1 can't be bought, so a buy-coins prompt appears, and Yes opens
        // the store.
        assertEquals(main.getString(R.string.message_buy_coins), latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());

        tapHint(main, rebus, R.id.buttonHelp1, true);
        // Declining the store offers a free-coins video instead; Yes starts the store with
        // KEY_LAUNCH_MOTIVATED set.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals(main.getString(R.string.message_free_coins), latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(StoreActivity.KEY_LAUNCH_MOTIVATED, false));
        // Neither path charges coins or marks the hint used.
        assertEquals(100, prefs().getInt("appCoins"));
        assertTrue(!prefs().getBoolean("rebusHintUsed1", 0));
    }

    @Test
    public void sharingASolvedRebusGrantsCoinsFiveTimesADay() {
        // Marks rebus 3 solved and stores its answer, so its page shows a solved rebus that can be
        // shared.
        PlayTest.solveInPrefs(3, 4);
        prefs().setString("rebusAnswer", 3, Constants.LEVEL_ANSWERS[0][3]);
        MainActivity_Fragmented main = startReturningPlayer();
        openRebus(main, 0, 3);
        // Six shares, one more than the daily five, check that the extra share adds no coins.
        for (int i = 0; i < 6; i++) {
            current(main).getView().findViewById(R.id.buttonShare).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.hasExtra(Intent.EXTRA_STREAM) && send.hasExtra(Intent.EXTRA_TEXT));
            // Cancelling the chooser must leave the pager on the rebus being shared.
            shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
            frames(main, 500);
            assertShows(PlayTest.level(main).mPager, current(main));
        }
        assertEquals(1500, prefs().getInt("appCoins"));
    }

    @Test
    public void signedInPlayReportsSolvesSwipesThinkingTimeHintsAndScore() {
        prefs().setInt("appCoins", 5000);
        ActivityController<MainActivity_Fragmented> map = PlayTest.returningPlayer();
        MainActivity_Fragmented main = map.get();
        main.findViewById(R.id.buttonSettings).performClick();
        ActivityController<SettingsActivity> settings = visit(map, SettingsActivity.class);
        // Signing in from settings is what makes the later play report to the fake Games service.
        settings.get().findViewById(R.id.buttonGplus).performClick();
        frames(settings.get(), 600);
        settings.get().findViewById(R.id.buttonBack).performClick();
        back(settings, map);
        // The swipe achievement may already hold steps, so the check below compares with the count
        // read here.
        int swipes = Games.Achievements.steps.getOrDefault("CgkImdvMg4ITEAIQFw", 0);
        // One swipe on the map must add exactly one step.
        PlayTest.map(main).setCurrentItem(1, false);
        assertEquals(swipes + 1, (int) Games.Achievements.steps.get("CgkImdvMg4ITEAIQFw"));

        View answer = openAnswer(main, 0, 0);
        // Waiting 5000 ms before typing the answer gives the thinking-time step asserted at the
        // end.
        frames(main, 5000);
        PlayTest.type(answer, "RAINBOW");
        answer.findViewById(R.id.buttonAnswer).performClick();
        frames(main, 3000);
        PlayTest.level(main).mPager.setCurrentItem(1, false);
        frames(main, 500);
        // Uses hint 4 on the next rebus, which is reported under ACH_HINT[3].
        tapHint(main, current(main).getView(), R.id.buttonHelp4, true);

        assertTrue(Games.Achievements.unlocked.contains("CgkImdvMg4ITEAIQAQ"));
        assertEquals(1, (int) Games.Achievements.steps.get(Constants.ACH_SOLVE[0]));
        assertEquals(1, (int) Games.Achievements.steps.get(Constants.ACH_SOLVE_FIRST[0]));
        assertEquals(1, (int) Games.Achievements.steps.get("CgkImdvMg4ITEAIQFg"));
        assertEquals(1, (int) Games.Achievements.steps.get(Constants.ACH_TIME[0]));
        assertEquals(1, (int) Games.Achievements.steps.get(Constants.ACH_HINT[3]));
        assertEquals(100L, (long) Games.Leaderboards.scores.get("YOUR_LEADERBOARD_ID"));
    }
}
