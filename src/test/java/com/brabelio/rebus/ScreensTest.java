/*
 * Exercises the toolbar, settings, statistics, tutorial and info screens. Each test starts screens
 * through start() and follows the intent each button fires through next(), which returns the
 * target class name for explicit intents or the action otherwise. Dialogs are answered through
 * confirm(). The reset test also relies on shared preferences across screens: settings stores
 * appNeedsRelaunch, which the statistics and main screens read when they start or resume.
 */
package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.settings.InfoActivity;
import com.brabelio.rebus.activities.settings.SettingsActivity;
import com.brabelio.rebus.activities.settings.StatsActivity;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.brabelio.rebus.activities.tutorial.TutorialActivity;
import com.brabelio.rebus.utils.ParallaxViewPager;
import com.brabelio.rebus.utils.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends GameTest {

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        frames(activity, 100);
        return activity;
    }

    /**
     * Each call takes the next started intent off the activity's shadow, so successive calls walk
     * through the clicks in order.
     */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes null to frames because the dialog belongs to no activity held here.
        frames(null, 50);
    }

    @Test
    public void toolbarShowsAndAnimatesCoinsAndScoreAndLeadsToStoreStatsAndSettings() {
        // Coins are not seeded, so the toolbar shows the default 1000 with grouping, and 12345
        // shows as "12,345".
        prefs().setInt("appScore", 12345);
        StatsActivity stats = start(StatsActivity.class);
        assertEquals("1,000", text(stats, R.id.textCoins));
        assertEquals("12,345", text(stats, R.id.textScore));
        prefs().setInt("appCoins", 2500);
        // updateCoins(true) returns true when the stored coins differ from those shown; the new
        // 2500 appears only after frames has run 400.
        assertTrue(((Toolbar) stats.findViewById(R.id.toolbar)).updateCoins(true));
        frames(stats, 400);
        assertEquals("2,500", text(stats, R.id.textCoins));

        // Toolbar taps open the next screen and finish the current one, while the store's back
        // button only finishes.
        stats.findViewById(R.id.imageCoins).performClick();
        assertEquals(StoreActivity.class.getName(), next(stats));
        assertTrue(stats.isFinishing());

        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.textScore).performClick();
        assertEquals(StatsActivity.class.getName(), next(settings));
        assertTrue(settings.isFinishing());

        StoreActivity store = start(StoreActivity.class);
        store.findViewById(R.id.buttonSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(store));
        store.findViewById(R.id.buttonBack).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void settingsButtonsDoWhatTheyName() {
        ActivityController<SettingsActivity> shown = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = shown.get();
        // Buttons and screens are parallel arrays: the button at index i must open the screen at
        // the same index.
        int[] buttons = {R.id.buttonHowTo, R.id.buttonStatistic, R.id.buttonStore, R.id.buttonInfo};
        Class<?>[] screens = {TutorialActivity.class, StatsActivity.class, StoreActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(settings));
        }
        // Rating starts an ACTION_VIEW intent and stores reviewed at once.
        settings.findViewById(R.id.buttonRate).performClick();
        assertEquals(Intent.ACTION_VIEW, next(settings));
        assertTrue(store().getBoolean("reviewed"));

        // One tap turns the stored sound flag off and relabels the button.
        settings.findViewById(R.id.buttonSoundOnOff).performClick();
        assertFalse(prefs().getBoolean("appSound"));
        assertEquals("Sound: off", text(settings, R.id.buttonSoundOnOff));

        // turning the phone destroys the screen without finishing it: it stops polling
        shown.pause().stop().destroy();
        frames(null, 1000);
        assertNothingPending();
    }

    @Test
    public void resetAsksTwiceWipesProgressOnceADayAndRelaunchesTheMainScreen() {
        // Coins and a solved rebus are seeded so the wipe can be seen as coins back at 1000 and
        // the solve gone.
        prefs().setInt("appCoins", 7000);
        prefs().setBoolean("rebusSolved", 3, true);
        // The main screen is built first so that on resume it can find the relaunch flag.
        ActivityController<MainActivity_Fragmented> main = Robolectric.buildActivity(MainActivity_Fragmented.class).setup();
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.buttonReset).performClick();
        // The first confirm opens the second question, and only the second confirm wipes.
        confirm();
        assertEquals(settings.getString(R.string.message_reset_confirmation_two),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertTrue(settings.isFinishing());
        assertEquals(1000, prefs().getInt("appCoins"));
        assertFalse(prefs().getBoolean("rebusSolved", 3));
        assertTrue(prefs().getBoolean("appNeedsRelaunch"));

        // The statistics screen finishes at start while leaving the flag set; only the main screen
        // clears it when it resumes, finishing and starting itself again.
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertTrue(stats.isFinishing());
        assertTrue(prefs().getBoolean("appNeedsRelaunch"));
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        assertEquals(MainActivity_Fragmented.class.getName(), next(main.get()));
        assertFalse(prefs().getBoolean("appNeedsRelaunch"));

        // A second reset on the same day is rejected with no positive button.
        settings = start(SettingsActivity.class);
        settings.findViewById(R.id.buttonReset).performClick();
        assertEquals(settings.getString(R.string.message_reset_rejected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, rejected.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void playGamesSignsInAndOutAndShowsAchievementsAndLeaderboard() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = screen.get();
        // Achievement buttons stay gone until sign-in; a second tap on the same button signs out
        // and stores appUsePlayServices false.
        assertEquals(View.GONE, settings.findViewById(R.id.buttonAchievements).getVisibility());
        settings.findViewById(R.id.buttonGplus).performClick();
        frames(settings, 600);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.buttonAchievements).getVisibility());
        assertEquals("Sign out of Play Games", text(settings, R.id.buttonGplus));
        settings.findViewById(R.id.buttonStatistic).performClick();
        ActivityController<StatsActivity> stats = visit(screen, StatsActivity.class);
        stats.get().findViewById(R.id.buttonBack).performClick();
        back(stats, screen);

        settings.findViewById(R.id.buttonAchievements).performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", next(settings));
        settings.findViewById(R.id.buttonLeaderboards).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", next(settings));

        settings.findViewById(R.id.buttonGplus).performClick();
        frames(settings, 600);
        assertEquals(View.GONE, settings.findViewById(R.id.buttonLeaderboards).getVisibility());
        assertFalse(store().getBoolean("appUsePlayServices"));
    }

    @Test
    public void statisticsAreComputedFromTheGame() {
        StatsActivity fresh = start(StatsActivity.class);
        assertEquals("0", text(fresh, R.id.textRebusesSolved));
        assertEquals("0%", text(fresh, R.id.textCorrectAnswers));

        // Only indexes 0 and 1 are solved. Total time sums all three: 3725000 + 5000 + 1000 ms =
        // 3731 s = 1 h 02 min 11 s.
        PlayTest.solveInPrefs(0, 2);
        prefs().setLong("rebusTime", 0, 3725000);
        prefs().setLong("rebusTime", 1, 5000);
        prefs().setLong("rebusTime", 2, 1000);
        prefs().setInt("statsRebusesSolved", 7);
        prefs().setInt("numberOfAttempts", 9);
        prefs().setBoolean("rebusHintUsed3", 1, true);
        StatsActivity stats = start(StatsActivity.class);
        assertEquals("1 h 02 min 11 s", text(stats, R.id.textTotalTime));
        // 7 solves over 9 attempts is 77.7, shown as 77%.
        assertEquals("77%", text(stats, R.id.textCorrectAnswers));
        assertEquals("1", text(stats, R.id.textHintUsed3));
        // Easiest is index 1 at 5 s and not index 2 at 1 s, because index 2 is not solved; the
        // hardest is index 0 at 3725 s = 1 h 02 min 05 s.
        assertEquals("Easiest: 0 h 00 min 05 s", text(stats, R.id.textEasiest));
        assertEquals("Most difficult: 1 h 02 min 05 s", text(stats, R.id.textMostDifficult));
        assertEquals(R.drawable.small_rebus_01_02,
                shadowOf(((ImageView) stats.findViewById(R.id.imageEasiest)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tutorialPagesSwipeAndCloseOnTheFirstAndLastPage() {
        TutorialActivity tutorial = start(TutorialActivity.class);
        ParallaxViewPager pager = (ParallaxViewPager) tutorial.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        frames(tutorial, 100);
        // The middle page's close button is not clickable; the first and last pages close the
        // tutorial.
        assertFalse(page(tutorial, 1).findViewById(R.id.buttonClose).isClickable());
        pager.setCurrentItem(2, false);
        frames(tutorial, 100);
        page(tutorial, 2).findViewById(R.id.buttonClose).performClick();
        assertTrue(tutorial.isFinishing());

        tutorial = start(TutorialActivity.class);
        page(tutorial, 0).findViewById(R.id.buttonClose).performClick();
        assertTrue(tutorial.isFinishing());
    }

    /**
     * Tutorial pages are found by the fragment tag "tutorial:" plus their index.
     */
    static View page(Activity tutorial, int index) {
        return tutorial.getFragmentManager().findFragmentByTag("tutorial:" + index).getView();
    }

    @Test
    public void infoOpensFromSettingsWithItsText() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.buttonInfo).performClick();
        InfoActivity info = visit(settings, InfoActivity.class).get();
        // Info hides the settings button and shows the text found in its window.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.buttonSettings).getVisibility());
        ArrayList<View> text = new ArrayList<View>();
        info.getWindow().getDecorView().findViewsWithText(text, "each picture hides a word", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text.get(0).isShown());
    }
}
