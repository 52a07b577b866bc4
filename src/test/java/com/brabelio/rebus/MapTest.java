/*
 * Drives the main map screen under Robolectric. Each test seeds preferences and starts
 * MainActivity_Fragmented through start(). It then checks which page the map pager settles on,
 * which fragment class each page holds, and what overlays, dialogs and stored flags show. start()
 * and adapter() are also used by PlayTest and StoreTest, which reach the same pager through
 * PlayTest.map().
 */
package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.main.MainBlurExtraFragment;
import com.brabelio.rebus.activities.main.MainBlurFragment;
import com.brabelio.rebus.activities.main.MainClearFragment;
import com.brabelio.rebus.activities.main.MainPageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends GameTest {

    /**
     * Sets the activity up, then passes it to frames with 4000 before returning it, so callers see
     * the map only after the launch sequence has played out.
     */
    static MainActivity_Fragmented start() {
        MainActivity_Fragmented main = Robolectric.buildActivity(MainActivity_Fragmented.class).setup().get();
        frames(main, 4000);
        return main;
    }

    /**
     * getItem(i) on this adapter yields the fragment of map page i; the tests cast it to the blur
     * or clear class they expect that page to hold.
     */
    static MainPageAdapter adapter(MainActivity_Fragmented main) {
        return (MainPageAdapter) PlayTest.map(main).getAdapter();
    }

    @Test
    public void firstLaunchScrollsInAndTheStartOverlayOpensLevelOne() {
        // Fresh install with nothing seeded, so the map opens on page 0 with level 0 still under
        // its blur overlay.
        MainActivity_Fragmented main = start();

        assertEquals(0, PlayTest.map(main).getCurrentItem());
        MainBlurFragment first = (MainBlurFragment) adapter(main).getItem(0);
        first.getOverlay().performClick();
        frames(main, 500);

        // The tap turns page 0 into a clear fragment, unlocks level 0, sets the promo flag and
        // leaves coins at their starting 1000.
        assertTrue(adapter(main).getItem(0) instanceof MainClearFragment);
        assertTrue(prefs().getBoolean("levelUnlocked", 0));
        assertTrue(prefs().getBoolean("appPromo26"));
        assertEquals(1000, prefs().getInt("appCoins"));
    }

    @Test
    public void laterLaunchScrollsToFirstUnsolvedLevelAndGrantsThePromoOnce() {
        // Sixteen solves with levels 1 and 2 unlocked: the map is expected to settle on page 2,
        // the first level not yet solved.
        prefs().setBoolean("appFirstScroll", true);
        PlayTest.solveInPrefs(0, 16);
        prefs().setBoolean("levelUnlocked", 1, true);
        prefs().setBoolean("levelUnlocked", 2, true);

        MainActivity_Fragmented main = start();
        assertEquals(2, PlayTest.map(main).getCurrentItem());
        assertEquals(View.VISIBLE, adapter(main).getItem(1).getView().findViewById(R.id.imageOverlay).getVisibility());
        assertTrue(prefs().getBoolean("levelSolvedPlayed", 1));
        // Dismissing the latest dialog is what adds the promo coins here, taking 1000 to 2000.
        ShadowDialog.getLatestDialog().dismiss();
        frames(main, 100);
        assertEquals(2000, prefs().getInt("appCoins"));

        // A second launch, with the promo flag now stored, must open no further dialog and leave
        // coins at 2000, so the promo pays only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(2000, prefs().getInt("appCoins"));

        // From page 0, back scrolls the map to page 2 instead of leaving; only the next back
        // finishes the activity.
        PlayTest.map(main).setCurrentItem(0, false);
        main.onBackPressed();
        frames(main, 1000);
        assertEquals(2, PlayTest.map(main).getCurrentItem());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // the phone is turned before a new version's promo shows: the screen comes back with one map
        prefs().setBoolean("appPromo26", false);
        // State saved from one activity and restored into a fresh one, with appPromo26 cleared,
        // must still give a single child under fragment_place and the pager on page 2.
        ActivityController<MainActivity_Fragmented> turned = Robolectric.buildActivity(MainActivity_Fragmented.class).setup();
        Bundle state = new Bundle();
        turned.pause().saveInstanceState(state).stop().destroy();
        MainActivity_Fragmented again = Robolectric.buildActivity(MainActivity_Fragmented.class).setup(state).get();
        frames(again, 3000);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.fragment_place)).getChildCount());
        assertEquals(2, PlayTest.map(again).getCurrentItem());
    }

    @Test
    public void lockedLevelCountsSolvesLeftThenOffersPurchaseThenUnlocks() {
        prefs().setBoolean("appFirstScroll", true);
        prefs().setBoolean("appPromo26", true);
        // Four solves against the six that level 1 needs (see RulesTest), so the first tap shows
        // "02" left.
        PlayTest.solveInPrefs(0, 4);
        MainActivity_Fragmented main = start();
        PlayTest.map(main).setCurrentItem(1, false);
        frames(main, 500);

        MainBlurFragment locked = (MainBlurFragment) adapter(main).getItem(1);
        locked.getOverlay().performClick();
        assertEquals("02", ((TextView) locked.getView().findViewById(R.id.textOverlay)).getText().toString());
        // The second tap asks to buy open levels; with no billing service installed it ends in a
        // "Purchase failed" toast and openLevels stays false.
        locked.getOverlay().performClick();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertFalse(store().getBoolean("openLevels"));

        frames(main, 3500);
        // Solves 4 and 5 bring the count to six, so the next tap unlocks level 1 and the pager
        // shows its clear fragment.
        PlayTest.solveInPrefs(4, 6);
        locked.getOverlay().performClick();
        frames(main, 500);
        assertTrue(prefs().getBoolean("levelUnlocked", 1));
        assertTrue(adapter(main).getItem(1) instanceof MainClearFragment);
        assertShows(PlayTest.map(main), adapter(main).getItem(1));
    }

    @Test
    public void extraPackAndReviewPagesAppearAt108Solves() {
        prefs().setBoolean("appFirstScroll", true);
        prefs().setBoolean("appPromo26", true);
        // With 107 solves the adapter has 19 pages; the 108th solve makes 20, page 18 the extra
        // pack and page 19 a page whose tap stores reviewed and starts an ACTION_VIEW intent.
        PlayTest.solveInPrefs(0, 107);
        MainActivity_Fragmented main = start();
        assertEquals(19, adapter(main).getCount());
        main.finish();

        PlayTest.solveInPrefs(107, 108);
        main = start();
        assertEquals(20, adapter(main).getCount());
        assertTrue(adapter(main).getItem(18) instanceof MainBlurExtraFragment);
        PlayTest.map(main).setCurrentItem(19, false);
        frames(main, 500);
        ((MainBlurFragment) adapter(main).getItem(19)).getOverlay().performClick();
        assertTrue(store().getBoolean("reviewed"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}
