package com.brabelio.rebus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Base of the game's tests: every test starts from a fresh install, since the game keeps its
 * preferences, sounds and ads in static singletons that outlive one test's application.
 */
public abstract class GameTest {
    @Before
    public void freshInstall() throws Exception {
        for (Class<?> c : new Class<?>[] {Prefs.class, Store.class, Ads.class, SoundUtils.class}) {
            Field f = c.getDeclaredField("mSingleton");
            f.setAccessible(true);
            f.set(null, null);
        }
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

    private static void scroll(View view) {
        if (view instanceof ViewPager) view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
    }
}
