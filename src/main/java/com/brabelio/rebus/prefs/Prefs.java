/*
 * Holds the game's persistent state in its own preferences file: settings, score and coins,
 * statistics and per-rebus progress. The singleton's defaults pass gives a fresh install 1000
 * coins, sound on and the flags off, while keeping any stored values. Per-rebus keys such as
 * REBUS_SOLVED are read through the indexed getters of BasePrefs, and getSolvedRebuses totals them
 * for Ads.getNotMotivated.
 */
package com.brabelio.rebus.prefs;

import android.content.Context;

import com.brabelio.rebus.utils.Utils;

public class Prefs extends BasePrefs {

    public static final String PREFS_FILE = "com.brabelio.rebus.prefs.Prefs";

    public static final String APP_FIRST_SCROLL = "appFirstScroll";
    public static final String APP_PROMO = "appPromo26";
    public static final String APP_TUTORIAL_SHOWN = "appTutorialShown1";
    public static final String APP_SOUND = "appSound";
    public static final String APP_SCORE = "appScore";
    public static final String APP_COINS = "appCoins";
    public static final String APP_LAST_RESET = "appLastReset";

    public static final String STATS_NUMBER_OF_ATTEMPTS = "numberOfAttempts";
    public static final String STATS_REBUSES_SOLVED = "statsRebusesSolved";
    public static final String STATS_TOTAL_COINS = "statsTotalCoins";

    public static final String APP_STARTUP = "appStartup";
    public static final String APP_NEEDS_RELAUNCH = "appNeedsRelaunch";
    public static final String APP_WRONG_ANSWER = "appWrongAnswer";

    public static final String REBUS_SOLVED = "rebusSolved";
    public static final String REBUS_SOLVED_AT = "rebusSolvedAt";
    public static final String REBUS_TIME = "rebusTime";
    public static final String REBUS_ANSWER = "rebusAnswer";
    public static final String REBUS_WRONG_ATTEMPTS = "rebusWrongAttempts";
    public static final String REBUS_HINT_3_LETTER = "rebusHint3Letter";
    public static final String REBUS_HINT_USED_1 = "rebusHintUsed1";
    public static final String REBUS_HINT_USED_2 = "rebusHintUsed2";
    public static final String REBUS_HINT_USED_3 = "rebusHintUsed3";
    public static final String REBUS_HINT_USED_4 = "rebusHintUsed4";

    public static final String MEGAPACK_COINS = "megapackCoins";

    public static final String LEVEL_UNLOCKED = "levelUnlocked";
    public static final String LEVEL_SOLVED_PLAYED = "levelSolvedPlayed";

    static Prefs mSingleton;

    /**
     * The first call builds the instance and runs the defaults pass; later calls return that
     * instance and ignore ctx.
     */
    public static Prefs getInstance(Context ctx) {
        if (mSingleton == null)
            mSingleton = new Prefs(ctx);
        return mSingleton;
    }

    private Prefs(Context ctx) {
        super(ctx, PREFS_FILE );
    }

    @Override
    public synchronized void setDefaultsOverride() {
        // Apply defaults
        setDefaultBoolean(APP_FIRST_SCROLL, false);
        setDefaultBoolean(APP_PROMO, false);
        setDefaultBoolean(APP_TUTORIAL_SHOWN, false);
        setDefaultBoolean(APP_SOUND, true);
        setDefaultInt(APP_SCORE, 0);
        // Starting coins and the total coins statistic both begin at 1000, so they match on a
        // fresh install.
        setDefaultInt(APP_COINS, 1000);
        setDefaultLong(APP_LAST_RESET, 0);
        setDefaultBoolean(APP_NEEDS_RELAUNCH, false);
        setDefaultInt(STATS_TOTAL_COINS, 1000);
        setDefaultBoolean(MEGAPACK_COINS, false);
    }

    /**
     * Scans 21 levels of 8 rebuses each, 168 checks in all, and counts each REBUS_SOLVED flag
     * stored as true under the index from Utils.rebusIndex; a missing flag counts as unsolved.
     */
    public int getSolvedRebuses() {
        int total = 0;

        for (int level = 0; level < 21; level++) {
            for (int rebus = 0; rebus < 8; rebus++) {
                int index = Utils.rebusIndex(level, rebus);
                if (getBoolean(REBUS_SOLVED, index)) total++;
            }
        }

        return total;
    }
}
