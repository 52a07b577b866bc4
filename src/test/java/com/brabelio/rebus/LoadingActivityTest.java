/*
 * Checks the splash screen. At start it sets appStartup and marks the levels whose rebuses are all
 * solved. After 2000 ms it finishes and opens the main screen, unless the player pressed Back
 * first.
 */
package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends GameTest {

    @Test
    public void splashMarksSolvedLevelsAndOpensMainAfterTwoSeconds() {
        Prefs prefs = Prefs.getInstance(RuntimeEnvironment.getApplication());
        // All eight rebuses of level 2 are solved but only the first of level 3, so only level 2
        // is marked as played solved.
        for (int rebus = 0; rebus < 8; rebus++) {
            prefs.setBoolean("rebusSolved", Utils.rebusIndex(2, rebus), true);
        }
        prefs.setBoolean("rebusSolved", Utils.rebusIndex(3, 0), true);

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertTrue(prefs.getBoolean("appStartup"));
        assertTrue(prefs.getBoolean("levelSolvedPlayed", 2));
        assertFalse(prefs.getBoolean("levelSolvedPlayed", 3));

        // At 1900 ms nothing has happened yet; the next 100 ms reaches the 2000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_Fragmented.class.getName(), next.getComponent().getClassName());

        // Back during the splash: the main screen does not open after the player left
        ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Backing out during the splash must cancel the pending launch, so idling a full 2000 ms
        // afterwards starts no activity.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
