/*
 * Holds the ad configuration as a JSON object and prepares two AdMob interstitials. On first
 * construction it starts loading both interstitials and seeds the stored config from a bundled raw
 * file if none is stored. It then parses the stored copy into mConfig and fetches a fresh config
 * on a background thread, which it persists before broadcasting ACTION_ADS_UPDATED. The getters
 * read mConfig and turn its smallBanner, notMotivated and motivated sections into a flag, a list
 * of services or a service-to-coins map, and return a fallback when a section is missing or
 * malformed.
 */
package com.brabelio.rebus.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelio.rebus.R;
import com.brabelio.rebus.utils.NetUtils;
import com.brabelio.rebus.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads extends BasePrefs {

    private static final String KEY_SMALL_BANNER = "smallBanner";
    private static final String KEY_NOT_MOTIVATED = "notMotivated";
    private static final String KEY_AFTER_SOLVED = "afterSolved";
    private static final String KEY_MOTIVATED = "motivated";
    private static final String KEY_COINS = "coins";
    private static final String KEY_SERVICE = "service";
    private static final String KEY_ACTIVE = "active";

    public static final String NONE = "none";

    public static final String KEY_ADMOB = "admob";
    public static final String KEY_ADCOLONY = "adcolony";
    public static final String KEY_CHARTBOOST = "chartboost";
    public static final String KEY_VUNGLE = "vungle";
    public static final String KEY_UNITYADS = "unityads";

    static Ads mSingleton;

    public static final String PREFS_FILE = "com.brabelio.rebus.prefs.Ads";

    public static final String ACTION_ADS_UPDATED = "com.brabelio.rebus.prefs.Ads.ACTION_ADS_UPDATED";

    public static final String CONFIG = "config";

    /**
     * Volatile because the background fetch replaces the whole object while the getters read it
     * from other threads; the object is swapped as a whole, never changed in place.
     */
    volatile JSONObject mConfig = new JSONObject();
    InterstitialAd mNotMotivated;
    InterstitialAd mMotivated;

    public InterstitialAd getAdMobNotMotivated() {
        return mNotMotivated;
    }

    public InterstitialAd getAdMobMotivated() {
        return mMotivated;
    }

    /**
     * The first call builds the instance, which starts the ad loads and the network fetch; later
     * calls return that instance and ignore ctx.
     */
    public static Ads getInstance(Context ctx) {
        if (mSingleton == null)
            mSingleton = new Ads(ctx);
        return mSingleton;
    }

    private Ads(Context ctx) {
        // The super constructor runs setDefaultsOverride below, so the bundled config is already
        // stored before the parse that follows.
        super(ctx, PREFS_FILE );

        mNotMotivated = new InterstitialAd(ctx);
        mNotMotivated.setAdUnitId(ctx.getString(R.string.not_motivated_unit_id));
        mMotivated = new InterstitialAd(ctx);
        mMotivated.setAdUnitId(ctx.getString(R.string.motivated_unit_id));
        requestNewInterstitial();

        try {
            // Lets the getters work before the fetch finishes, and is parsed before the fetch starts
            // so it cannot overwrite the fetched config. On a parse failure mConfig stays an empty
            // object and every getter returns its fallback.
            mConfig = new JSONObject(getString(CONFIG));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fetch the remote ad config and broadcast when done
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void ... params) {
                // The rebus.configUrl system property, when set, replaces the built-in address. A
                // null result keeps both the current config and its stored copy.
                JSONObject config = NetUtils.getJSON(System.getProperty("rebus.configUrl", "http://config.example/Config/config_REBUS_an.txt"));

                if (config != null) {
                    mConfig = config;
                    setString(CONFIG, mConfig.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // Runs on the main thread and broadcasts even when the fetch failed, so receivers
                // should re-read the getters rather than assume the values changed.
                mCtx.sendBroadcast(new Intent(ACTION_ADS_UPDATED));
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void requestNewInterstitial() {
        // Each interstitial gets its own request, both built with the same test devices.
        mNotMotivated.loadAd(new AdRequest.Builder().addTestDevice("E3EBBD3848337A98EDB1B6A108B78DCC")
                .addTestDevice("F4EBD91FB6A5815E1284196A314C87A5")
                .addTestDevice("8049C6BC38B277248BD74513F9ED0204")
                .build());
        mMotivated.loadAd(new AdRequest.Builder().addTestDevice("E3EBBD3848337A98EDB1B6A108B78DCC")
                .addTestDevice("F4EBD91FB6A5815E1284196A314C87A5")
                .addTestDevice("8049C6BC38B277248BD74513F9ED0204")
                .build());
    }

    @Override
    public synchronized void setDefaultsOverride() {
        // Apply defaults
        if (!mPrefs.contains(CONFIG)) {
            // Written with setString and committed at once rather than through the defaults
            // editor; it runs only when no config is stored, so a fetched config saved earlier
            // survives a restart.
            setString(CONFIG, Utils.readRawTextFile(mCtx, R.raw.config_default));
        }
    }

    public boolean isSmallBannerActive() {

        // Defaults to true, so a config without a smallBanner key shows the banner; any stored
        // value other than active hides it.
        boolean isActive = true;

        try {
            isActive = mConfig.getString(KEY_SMALL_BANNER).equals(KEY_ACTIVE);
        } catch (JSONException e) {
        }

        return isActive;
    }

    public String[] getNotMotivated() {

        try {
            JSONObject notMotivated = mConfig.getJSONObject(KEY_NOT_MOTIVATED);

            int solvedRebuses = Prefs.getInstance(mCtx).getSolvedRebuses();
            int afterSolved = notMotivated.getInt(KEY_AFTER_SOLVED);

            // An ad is offered on every afterSolved-th solved count: with afterSolved 3, counts 0,
            // 3 and 6 pass and 4 does not. Zero turns it off and also keeps the modulo from
            // dividing by zero.
            if (afterSolved != 0 && (solvedRebuses % afterSolved) == 0) {
                String active = notMotivated.getString(KEY_ACTIVE);

                if (!TextUtils.isEmpty(active) && !NONE.equals(active)) {
                    // Split on commas without trimming, so "admob, vungle" yields " vungle" with a
                    // leading space.
                    return active.split(",");
                }
            }

        } catch (Exception e) {
        }

        // Also reached on any exception, such as a missing key or a non-numeric afterSolved.
        return null;
    }

    public ContentValues getMotivated() {

        try {
            JSONObject motivated = mConfig.getJSONObject(KEY_MOTIVATED);

            String active = motivated.getString(KEY_ACTIVE);

            if (!TextUtils.isEmpty(active) && !NONE.equals(active)) {
                ContentValues ret = new ContentValues();

                String[] array = active.split(",");
                List<String> activeList = Arrays.asList(array);

                // Keeps only services named in active that also appear in coins: active
                // "admob,vungle" with coins entries admob 5 and chartboost 10 gives {admob=5}. A
                // repeated service keeps its last coins value.
                JSONArray coins = motivated.getJSONArray(KEY_COINS);

                for (int i = 0; i < coins.length(); i++) {
                    JSONObject element = coins.getJSONObject(i);

                    String service = element.getString(KEY_SERVICE);
                    if (activeList.contains(service)) {
                        ret.put(service, element.getInt(KEY_COINS));
                    }
                }

                // An empty map is reported as null, the same as a missing section; an error in any
                // coins element also discards the whole result.
                if (ret.size() > 0) {
                    return ret;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }
}
