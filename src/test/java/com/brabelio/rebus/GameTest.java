package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brabelio.rebus.prefs.Ads;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.SoundUtils;
import com.google.android.gms.games.Games;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import backend.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the game's tests: every test starts from a fresh install, since the game keeps its
 * preferences, sounds and ads in static singletons that outlive one test's application.
 */
public abstract class GameTest {
    /** The config file the server stand-in serves; tests may rewrite it. */
    protected static final File CONFIG = new File("target/config_REBUS_an.txt");

    @Before
    public void freshInstall() throws Exception {
        // one server stand-in for the whole run, on a free port, started before the game reads its URLs
        Files.copy(new File("src/main/res/raw/config_default").toPath(), CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("rebus.serverUrl") == null) {
            String url = new GameServer(0, CONFIG).getUrl();
            System.setProperty("rebus.serverUrl", url);
            System.setProperty("rebus.configUrl", url + "/Config/config_REBUS_an.txt");
            System.setProperty("rebus.backendUrl", url + "/_ah/api/");
        }
        for (Class<?> c : new Class<?>[] {Prefs.class, Store.class, Ads.class, SoundUtils.class}) forget(c);
        Games.Achievements.steps.clear();
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.scores.clear();
        // the game reads the date: start the device clock at today, not at 1970
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // frames come as the clock moves, as on a device; else an endless animation never lets the looper idle
        ShadowChoreographer.setPaused(true);
    }

    protected static Prefs prefs() {
        return Prefs.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static Store store() {
        return Store.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Lets ms pass frame by frame; a pager scrolls only as it is drawn, so each frame scrolls them. */
    protected static void frames(Activity activity, long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (activity != null) scroll(activity.getWindow().getDecorView());
        }
    }

    private static void forget(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("mSingleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The pager shows this page: the page's view lies where the pager is scrolled. */
    protected static void assertShows(ViewPager pager, Fragment page) {
        assertEquals(pager.getScrollX(), page.getView().getLeft());
    }

    /** Nothing is left to run later: no timer or delayed call of a gone screen goes on. */
    protected static void assertNothingPending() {
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Opens the screen that the one in front just started, as the system does: that one stops behind it. */
    protected static <T extends Activity> ActivityController<T> visit(ActivityController<?> from, Class<T> screen) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(screen, intent).setup();
        from.stop();
        frames(to.get(), 100);
        return to;
    }

    /** The visited screen has finished: it goes, and the screen behind it comes back. */
    protected static void back(ActivityController<?> visited, ActivityController<?> to) {
        assertTrue(visited.get().isFinishing());
        visited.pause();
        to.restart().resume();
        visited.stop().destroy();
        frames(to.get(), 100);
    }

    /** Serves this ad config and waits until the game has fetched it. */
    protected static Ads adsWithConfig(String json) throws Exception {
        Files.write(CONFIG.toPath(), json.getBytes("UTF-8"));
        final String expected = new JSONObject(json).toString();
        forget(Ads.class);
        final Ads ads = Ads.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> expected.equals(ads.getString(Ads.CONFIG)));
        return ads;
    }

    /** Waits (in real time: the game's background tasks run on threads) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void scroll(View view) {
        if (view instanceof ViewPager) view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
    }
}
