/*
 * Robolectric tests of the ad config flow. The game fetches a JSON config from the local server
 * that GameTest starts, caches it in Ads, broadcasts Ads.ACTION_ADS_UPDATED, and screens show or
 * hide the banner from it. serve rewrites the served file, update waits for a fresh broadcast, and
 * banner checks that the banner and its placeholder share one visibility. The tests cover caching
 * across screens, ad removal by purchase, keeping the cache when a fetch fails, interstitial
 * settings, and how NetUtils reads JSON.
 */
package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.settings.StatsActivity;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.brabelio.rebus.prefs.Ads;
import com.brabelio.rebus.utils.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameTest {

    /**
     * Scans every broadcast the application has sent so far, so callers clear the list first (as
     * update does) to see only a new one.
     */
    static boolean broadcast() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Ads.ACTION_ADS_UPDATED.equals(intent.getAction())) return true;
        }
        return false;
    }

    /**
     * Only rewrites the file; unlike adsWithConfig it neither resets Ads nor waits for a fetch.
     */
    static void serve(String json) throws Exception {
        Files.write(CONFIG.toPath(), json.getBytes("UTF-8"));
    }

    static int banner(Activity screen) {
        // A banner shown without its placeholder, or the reverse, fails here.
        assertEquals(screen.findViewById(R.id.imageBanner).getVisibility(), screen.findViewById(R.id.imageBannerPlaceholder).getVisibility());
        return screen.findViewById(R.id.imageBanner).getVisibility();
    }

    static void update(String json) throws Exception {
        // Clearing first means the wait below sees only this fetch's broadcast, not one left over
        // from setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        adsWithConfig(json);
        waitFor(AdsTest::broadcast);
    }

    @Test
    public void theFetchedConfigIsCachedAndEveryStartedScreenAppliesTheBanner() throws Exception {
        serve("{\"smallBanner\": \"active\"}");
        StoreTest.PaidBilling.install();
        ActivityController<MainActivity_Fragmented> map = PlayTest.returningPlayer();
        // Starting the returning player triggers the fetch, and its broadcast means the config has
        // arrived.
        waitFor(AdsTest::broadcast);
        frames(map.get(), 100);
        assertEquals(View.VISIBLE, banner(map.get()));
        // The cache holds the config as JSONObject re-serializes it, so the space after the colon
        // is gone.
        assertEquals("{\"smallBanner\":\"active\"}", Ads.getInstance(map.get()).getString(Ads.CONFIG));

        map.get().onBackPressed();
        map.pause().stop().destroy();
        // A second start reads the cached config and must show the banner again.
        map = PlayTest.returningPlayer();
        assertEquals(View.VISIBLE, banner(map.get()));

        map.get().findViewById(R.id.imageCoins).performClick();
        ActivityController<StoreActivity> store = visit(map, StoreActivity.class);
        store.get().findViewById(R.id.buttonRemoveAds).performClick();
        // Buying "removeads" must hide the banner once the map screen is back in front.
        StoreTest.PaidBilling.pay(store.get(), "removeads");
        store.get().findViewById(R.id.buttonBack).performClick();
        back(store, map);
        assertEquals(View.GONE, banner(map.get()));
    }

    @Test
    public void aFailedFetchKeepsTheCachedConfigAndStillBroadcasts() throws Exception {
        adsWithConfig("{\"smallBanner\": \"active\", \"extra\": 1}");
        String url = System.getProperty("rebus.configUrl");
        // Nothing listens on port 9 of localhost, so the fetch fails, and the config cached just
        // above must survive.
        System.setProperty("rebus.configUrl", "http://127.0.0.1:9/Config/config_REBUS_an.txt");
        try {
            update("{\"smallBanner\": \"active\", \"extra\": 1}");
            assertTrue(Ads.getInstance(RuntimeEnvironment.getApplication()).isSmallBannerActive());
        } finally {
            // Restores the URL so later tests in the run reach the local server again.
            System.setProperty("rebus.configUrl", url);
        }
    }

    @Test
    public void onlyAnActiveSmallBannerCountsAsActive() throws Exception {
        assertFalse(adsWithConfig("{\"smallBanner\": \"inactive\"}").isSmallBannerActive());
        // A config with no smallBanner key counts as active; "inactive" does not.
        assertTrue(adsWithConfig("{\"notMotivated\": {}}").isSmallBannerActive());
    }

    @Test
    public void anInterstitialShowsEveryAfterSolvedSolvesUnlessOffOrAdsRemoved() throws Exception {
        Activity screen = Robolectric.buildActivity(StatsActivity.class).setup().get();
        adsWithConfig("{\"notMotivated\": {\"afterSolved\": 2, \"active\": \"admob,chartboost\"}}");
        // With afterSolved 2, the solve count reached here triggers an interstitial and the next
        // solve does not.
        PlayTest.solveInPrefs(0, 4);
        assertTrue(store().triggerAds(screen));
        PlayTest.solveInPrefs(4, 5);
        assertFalse(store().triggerAds(screen));
        assertNull(Ads.getInstance(screen).getNotMotivated());

        PlayTest.solveInPrefs(5, 6);
        // removeAds must suppress the interstitial even after another solve.
        store().setBoolean("removeAds", true);
        assertFalse(store().triggerAds(screen));
        store().setBoolean("removeAds", false);
        // An afterSolved of 0 or an active value of "none" turns the interstitial off; a comma
        // list with spaces splits into two networks.
        assertNull(adsWithConfig("{\"notMotivated\": {\"afterSolved\": 0, \"active\": \"admob\"}}").getNotMotivated());
        assertNull(adsWithConfig("{\"notMotivated\": {\"afterSolved\": 3, \"active\": \"none\"}}").getNotMotivated());
        assertEquals(2, adsWithConfig("{\"notMotivated\": {\"afterSolved\": 3, \"active\": \"admob, vungle\"}}").getNotMotivated().length);
    }

    @Test
    public void netUtilsReadsObjectsArraysAndErrorsAndSurvivesADeadServer() throws Exception {
        String url = System.getProperty("rebus.configUrl");
        serve("{\"a\": 1}");
        assertEquals(1, NetUtils.getJSON(url).getInt("a"));
        serve("[1, 2, 3]");
        // A top-level array comes back wrapped in an object under NetUtils.JSON_ARRAY.
        assertEquals(3, NetUtils.getJSON(url).getJSONArray(NetUtils.JSON_ARRAY).length());

        serve("{\"error_code\": 42, \"error\": \"quota\"}");
        NetUtils.ErrorContext error = new NetUtils.ErrorContext();
        // A body with error_code makes getJSON return null and fill the ErrorContext instead.
        assertNull(NetUtils.getJSON(url, null, "GET", error));
        assertEquals(42, error.mErrorCode);
        assertEquals("quota", error.mError);
        assertTrue(error.isFatal());

        error = new NetUtils.ErrorContext();
        // An unreachable server also yields null and a fatal error rather than an exception.
        assertNull(NetUtils.getJSON("http://127.0.0.1:9/", null, "GET", error));
        assertTrue(error.isFatal());
    }
}
