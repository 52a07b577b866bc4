package com.brabelio.rebus;

import com.brabelio.rebus.prefs.Ads;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.SoundUtils;

import org.junit.Before;

import java.lang.reflect.Field;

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
    }
}
