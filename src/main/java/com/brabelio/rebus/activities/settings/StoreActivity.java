/*
 * Runs the in-app store screen. Each product button and its matching price button start a purchase
 * through Store by product id. Buttons and rows for one-time items already owned are hidden on
 * create, and again whenever a purchase broadcast arrives while the screen is resumed. A
 * rewarded-video button, or a launch with the KEY_LAUNCH_MOTIVATED extra, picks an ad network at
 * random from the table Ads returns and shows its video, crediting that network's coin amount
 * through addCoins when the ad ends. A free-coins path registers a name and email with the shared
 * EmailApi client, and checkForFreeCoins later asks that backend whether the pending email is
 * confirmed, crediting 2000 coins once when it is.
 */
package com.brabelio.rebus.activities.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.R;
import com.brabelio.rebus.backend.emailApi.EmailApi;
import com.brabelio.rebus.prefs.Ads;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.CustomDialog;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

/**
 * One onClick handles every button on the screen, because the activity itself is registered as
 * each button's listener.
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key used as it stands. When true, onCreate starts an ad after 500 ms, and
     * dismissing the coin dialog closes the activity.
     */
    public static final String KEY_LAUNCH_MOTIVATED = "laynchMotivated";
    /**
     * Bound to the main looper, so the delayed runnables (ad launch, coin grants) run on the UI
     * thread even when they are posted from an ad SDK callback.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered only between onResume and onPause, so a purchase broadcast re-runs updateStore
     * only while the screen is in the foreground.
     */
    BroadcastReceiver mPurchaseHandler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStore();
        }
    };
    /**
     * Static, so it is built once when the class loads and is shared by every instance and by the
     * static checkForFreeCoins.
     */
    static EmailApi myApiService;

    static {
        // The root URL comes from the system property "rebus.backendUrl", falling back to the
        // default shown. The third argument is null, so no request initializer for credentials is
        // set on the transport.
        EmailApi.Builder builder = new EmailApi.Builder(AndroidHttp.newCompatibleTransport(),
                new AndroidJsonFactory(),
                null)
                .setRootUrl(System.getProperty("rebus.backendUrl", "https://backend.example/_ah/api/"))
                .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                    @Override
                    public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
                            throws IOException {
                        // Runs for every request, leaving gzip compression of request bodies
                        // enabled.
                        abstractGoogleClientRequest.setDisableGZipContent(false);
                    }
                });
        myApiService = builder.build();
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before updateProducts and updateStore, because both look up views
        // by id.
        setContentView(R.layout.activity_store);
        updateProducts();
        UnityAds.init(this, "YOUR_UNITY_GAME_ID", null);
        if (Utils.isDebuggable(this)) {
            UnityAds.setDebugMode(true);
            UnityAds.setTestMode(true);
        }

        SoundUtils.getInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // INVISIBLE rather than GONE, so the button's space in the layout is kept.
        findViewById(R.id.buttonSettings).setVisibility(View.INVISIBLE);
        // Each product has an item button and a price button. Both get this listener, and onClick
        // maps each pair to the same action.
        findViewById(R.id.buttonRemoveAds).setOnClickListener(this);
        findViewById(R.id.button3000Coins).setOnClickListener(this);
        findViewById(R.id.button10000Coins).setOnClickListener(this);
        findViewById(R.id.button30000Coins).setOnClickListener(this);
        findViewById(R.id.button100000Coins).setOnClickListener(this);
        findViewById(R.id.buttonOpenLevels).setOnClickListener(this);
        findViewById(R.id.buttonMegaPackCoins).setOnClickListener(this);
        findViewById(R.id.buttonAds).setOnClickListener(this);
        findViewById(R.id.buttonLike).setOnClickListener(this);
        findViewById(R.id.buttonFree).setOnClickListener(this);

        findViewById(R.id.buttonRemoveAdsPrice).setOnClickListener(this);
        findViewById(R.id.button3000CoinsPrice).setOnClickListener(this);
        findViewById(R.id.button10000CoinsPrice).setOnClickListener(this);
        findViewById(R.id.button30000CoinsPrice).setOnClickListener(this);
        findViewById(R.id.button100000CoinsPrice).setOnClickListener(this);
        findViewById(R.id.buttonOpenLevelsPrice).setOnClickListener(this);
        findViewById(R.id.buttonMegaPackPrice).setOnClickListener(this);
        findViewById(R.id.buttonAdsPrice).setOnClickListener(this);
        findViewById(R.id.buttonLikePrice).setOnClickListener(this);
        findViewById(R.id.buttonFreePrice).setOnClickListener(this);

        // Hides buttons for one-time items already owned. The same call runs again from
        // mPurchaseHandler.
        updateStore();
        // A null bundle means a fresh start rather than a recreation such as a rotation, so the
        // motivated ad plays only once per launch.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(KEY_LAUNCH_MOTIVATED, false)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAd();
                    }
                }, 500);
            }
        }
    }

    /**
     * Grants coins through a confirmation dialog 2000 ms later, on the main thread. The coins are
     * added only when the dialog is dismissed, not when it is shown, or at once without a dialog
     * when the store has closed or been destroyed by then.
     */
    private void addCoins(final int coins) {
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // A dialog needs a live window. When the activity has gone in the 2000 ms
                        // wait, the coins are credited directly so the reward is not lost.
                        if (isFinishing() || isDestroyed()) {
                            Store.getInstance(StoreActivity.this).addCoins(StoreActivity.this, coins);
                            return;
                        }
                        new CustomDialog(StoreActivity.this, CustomDialog.TYPE_INFO)
                                .setMessage(String.format(getString(R.string.message_got_coins_template),
                                        coins))
                                .setDismissRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Store.getInstance(StoreActivity.this).addCoins(StoreActivity.this, coins);
                                        // When the store was opened only to watch an ad, closing
                                        // the reward dialog returns the user to the calling
                                        // screen.
                                        if (getIntent().getBooleanExtra(KEY_LAUNCH_MOTIVATED, false)) {
                                            finish();
                                        }
                                    }
                                })
                                .show();
                    }
                },
                2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells Unity Ads and AdColony that this activity is now in front. The receiver is
        // registered here and unregistered in onPause, so the two calls stay paired.
        UnityAds.changeActivity(this);
        AdColony.resume(this);
        registerReceiver(mPurchaseHandler,
                new IntentFilter("com.brabelio.rebus.prefs.Store.ACTION_SOMETHING_PURCHASED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        AdColony.pause();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // Any exception is swallowed, so a pause without a matching register does not crash.
        try {
            unregisterReceiver(mPurchaseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the owned flags from Store and only hides views, never shows them again. Once a flag
     * is true, its buttons stay gone for the rest of the activity's life. The megapack also has an
     * overlay view that must be hidden with it.
     */
    private void updateStore() {
        Store store = Store.getInstance(this);
        if (store.getBoolean("registrationConfirmed")) {
            findViewById(R.id.buttonFree).setVisibility(View.GONE);
            findViewById(R.id.buttonFreePrice).setVisibility(View.GONE);
        }

        if (store.getBoolean("like")) {
            findViewById(R.id.buttonLike).setVisibility(View.GONE);
            findViewById(R.id.buttonLikePrice).setVisibility(View.GONE);
        }

        if (store.getBoolean("removeAds")) {
            findViewById(R.id.buttonRemoveAds).setVisibility(View.GONE);
            findViewById(R.id.buttonRemoveAdsPrice).setVisibility(View.GONE);
        }

        if (store.getBoolean("openLevels")) {
            findViewById(R.id.buttonOpenLevels).setVisibility(View.GONE);
            findViewById(R.id.buttonOpenLevelsPrice).setVisibility(View.GONE);
        }

        if (store.getBoolean("megapack")) {
            findViewById(R.id.buttonMegaPackCoins).setVisibility(View.GONE);
            findViewById(R.id.buttonMegaPackCoinsOverlay).setVisibility(View.GONE);
            findViewById(R.id.buttonMegaPackPrice).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The click sound plays before any action, including for the ad and like buttons.
        SoundUtils.getInstance(this).play(SoundUtils.CLICK);
        switch (view.getId()) {
            case R.id.buttonRemoveAdsPrice:
            case R.id.buttonRemoveAds:
                // Purchases go through Store with a fixed product id. The screen refreshes only
                // when the purchase broadcast reaches mPurchaseHandler, not here.
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.removeads");
                break;

            case R.id.button3000CoinsPrice:
            case R.id.button3000Coins:
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.3000coins");
                break;

            case R.id.button10000CoinsPrice:
            case R.id.button10000Coins:
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.10000coins");
                break;

            case R.id.button30000CoinsPrice:
            case R.id.button30000Coins:
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.30000coins");
                break;

            case R.id.button100000CoinsPrice:
            case R.id.button100000Coins:
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.100000coins");
                break;

            case R.id.buttonOpenLevelsPrice:
            case R.id.buttonOpenLevels:
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.openlevels");
                break;

            case R.id.buttonMegaPackPrice:
            case R.id.buttonMegaPackCoins:
                Store.getInstance(this).triggerPurchase(this, "com.brabelio.rebus.en.megapack");
                break;

            case R.id.buttonAdsPrice:
            case R.id.buttonAds:
                playAd();
                break;

            case R.id.buttonLikePrice:
            case R.id.buttonLike:
                // Opens the page in a browser and sets the "like" flag at once. The 1000-coin
                // credit and the hiding of the like buttons follow 2000 ms later on the main
                // thread.
                String url = "https://www.facebook.com/examplepage";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                Store.getInstance(this).setBoolean("like", true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Store.getInstance(StoreActivity.this).addCoins(StoreActivity.this, 1000);
                        updateStore();
                    }
                }, 2000);

                break;

            // The last case, so it has no break. Any other view id falls through the switch and
            // does nothing beyond the click sound.
            case R.id.buttonFreePrice:
            case R.id.buttonFree:
                doRegister();
        }
    }

    /**
     * Static, so any BaseActivity can call it. It acts only when registration is not yet confirmed
     * and a pending email is stored. The backend lookup runs in doInBackground, and an IOException
     * leaves the result false, so a failed call simply leads to another check on the next call.
     */
    public static void checkForFreeCoins(final BaseActivity activity) {
        Store store = Store.getInstance(activity);
        if (!store.getBoolean("registrationConfirmed") && !TextUtils.isEmpty(store.getString("registrationPending"))) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    boolean ret = false;
                    try {
                        String email = Store.getInstance(activity).getString("registrationPending");
                        ret = myApiService.getUser(email)
                                .execute()
                                .getIsConfirmed();
                    } catch (IOException e) {
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(Boolean arg) {
                    // Runs on the main thread. Clearing the pending email and setting the
                    // confirmed flag before crediting makes the outer guard fail on later calls,
                    // so the 2000 coins are granted once. The broadcast lets an open store hide
                    // its free-coins buttons.
                    if (arg) {
                        Store store = Store.getInstance(activity);
                        store.setString("registrationPending", "");
                        store.setBoolean("registrationConfirmed", true);
                        new CustomDialog(activity, CustomDialog.TYPE_INFO).setMessage(R.string.message_free_coins_received).show();
                        store.addCoins(activity, 2000);
                        activity.sendBroadcast(new Intent("com.brabelio.rebus.prefs.Store.ACTION_SOMETHING_PURCHASED"));
                    }
                }
            }.execute();
        }
    }

    /**
     * Two dialogs in sequence. The CustomDialog asks for confirmation, and its runnable then opens
     * the registration form.
     */
    private void doRegister() {
        new CustomDialog(this, CustomDialog.TYPE_BUTTONS)
                .setMessage(R.string.message_register)
                .setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoreActivity.this);

                        // Get the layout inflater
                        LayoutInflater inflater = getLayoutInflater();
                        final View view = inflater.inflate(R.layout.dialog_register, null);
                        // Inflate and set the layout for the dialog
                        // Pass null as the parent view because its going in the dialog layout
                        builder.setView(view)
                                // Add action buttons
                                .setPositiveButton(R.string.button_send, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        final String name = ((EditText) view.findViewById(R.id.editUsername)).getText().toString();
                                        final String email = ((EditText) view.findViewById(R.id.editEmail)).getText().toString();
                                        // An empty name or an email rejected by Utils.isValidEmail
                                        // shows an error and sends nothing. The form dialog closes
                                        // either way, so the user must tap the free button again.
                                        if (TextUtils.isEmpty(name) || !Utils.isValidEmail(email)) {
                                            Utils.showOkDialog(StoreActivity.this, R.string.app_name, R.string.message_invalid_name_email);
                                        } else {
                                            new AsyncTask<Void, Void, Boolean>() {
                                                @Override
                                                protected Boolean doInBackground(Void... voids) {
                                                    boolean ret = false;
                                                    try {
                                                        // The backend reports whether the email was already
                                                        // registered, and the value is inverted so that true
                                                        // means newly registered. For example,
                                                        // alreadyRegistered true gives ret false, which
                                                        // shows the failure message and stores nothing. An
                                                        // IOException also leaves ret false.
                                                        ret = myApiService.registerUser(name, email, "rebus.en.com.brabelio", "1",
                                                                "ANDROID").execute()
                                                                .getAlreadyRegistered();
                                                        ret = !ret;
                                                    } catch (IOException ex) {
                                                    }
                                                    return ret;
                                                }

                                                @Override
                                                protected void onPostExecute(Boolean arg) {
                                                    Utils.showOkDialog(StoreActivity.this, R.string.app_name,
                                                            arg ? R.string.message_registration_completed :
                                                            R.string.message_registration_failed);
                                                    if (arg) {
                                                        Store store = Store.getInstance(StoreActivity.this);
                                                        // Storing the email as pending is what enables
                                                        // checkForFreeCoins to poll the backend for its
                                                        // confirmation later.
                                                        store.setString("registrationPending", email);
                                                    }
                                                }
                                            }.execute();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.button_cancel, null);
                        builder.show();

                    }
                })
                .show();
    }

    /**
     * Runs once in onCreate and hides whole rows for levels and ad removal. updateStore hides only
     * the buttons inside the rows during the session.
     */
    private void updateProducts() {
        Store store = Store.getInstance(this);

        // hide already bought rows
        if (store.getBoolean("openLevels")) {
            findViewById(R.id.rowOpenLevels).setVisibility(View.GONE);
        }

        if (store.getBoolean("removeAds")) {
            findViewById(R.id.rowRemoveAds).setVisibility(View.GONE);
        }
    }

    /**
     * Makes up to 20 random draws over the networks in the table. Each draw looks up that
     * network's coin reward and tries to show its video, stopping at the first network that
     * reports an ad ready. Draws can repeat a network, and a key with no branch below wastes a
     * draw. For example, with {admob: 50, vungle: 100} and AdMob not loaded, each draw has even
     * odds of reaching Vungle. If no network is ready after 20 draws, nothing is shown.
     */
    private void playAd() {
        ContentValues cv = Ads.getInstance(this).getMotivated();
        // No table (null) or an empty one means no network is configured. Returning here also
        // avoids nextInt(0), which throws.
        if (cv == null || cv.size() == 0) return;
        Set<String> keys = cv.keySet();
        ArrayList<String> keyArray = new ArrayList<String>(keys);
        boolean adTriggered = false;
        // one generator for all attempts, so each retry can pick another network
        final Random r = new Random(System.currentTimeMillis());
        for (int i=0; i<20 && !adTriggered; ++i) {
            String k = keyArray.get(r.nextInt(keyArray.size()));
            // The value stored under the network key is the number of coins that network's ad
            // grants.
            final int coins = cv.getAsInteger(k);
            if ("admob".equals(k)) {
                Ads ads = Ads.getInstance(this);
                if (ads.getAdMobMotivated().isLoaded()) {
                    // The listener is set before show(), so that closing the ad credits the coins
                    // through addCoins.
                    ads.getAdMobMotivated().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            addCoins(coins);
                        }
                    });
                    ads.getAdMobMotivated().show();
                    adTriggered = true;
                }
            } else if ("chartboost".equals(k)) {
                if (Chartboost.hasRewardedVideo("Motivated FreeCoins")) {
                    // The delegate records whether the rewarded video completed, and credits coins
                    // on close only in that case. A new delegate replaces the previous one on each
                    // show.
                    Chartboost.setDelegate(new ChartboostDelegate(){
                        boolean completed=false;
                        @Override
                        public void didCompleteRewardedVideo(String location, int reward) {
                            super.didCompleteRewardedVideo(location, reward);
                            completed=true;
                        }

                        @Override
                        public void didCloseRewardedVideo(String location) {
                            super.didCloseRewardedVideo(location);
                            if (completed) addCoins(coins);
                        }
                    });
                    Chartboost.showRewardedVideo("Motivated FreeCoins");
                    adTriggered=true;
                }
            } else if ("adcolony".equals(k)) {
                // A new ad object with its listener is built on every draw that lands here. The
                // coins are credited once the SDK reports the attempt finished.
                final AdColonyV4VCAd ad = new AdColonyV4VCAd("YOUR_ADCOLONY_ZONE_ID").withListener(new AdColonyAdListener() {
                    @Override
                    public void onAdColonyAdStarted(AdColonyAd ad) {
                    }

                    @Override
                    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
                        addCoins(coins);
                    }
                });
                if (ad.isReady()) {
                    adTriggered = true;
                    ad.show();
                }
            }
            else if ("unityads".equals(k)) {
                // Both checks must pass before the listener is set and the ad shown. Coins are
                // credited when the ad view hides.
                if (UnityAds.canShow() && UnityAds.canShowAds()) {
                    UnityAds.setListener(new IUnityAdsListener() {
                        @Override
                        public void onHide() {
                            addCoins(coins);
                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onVideoStarted() {

                        }

                        @Override
                        public void onVideoCompleted(String s, boolean b) {
                        }

                        @Override
                        public void onFetchCompleted() {

                        }

                        @Override
                        public void onFetchFailed() {

                        }
                    });
                    adTriggered = true;
                    UnityAds.show();
                }
            }
            else if ("vungle".equals(k)) {
                VunglePub vungle = VunglePub.getInstance();
                // The listeners are replaced on every draw that lands here, even when no ad is
                // playable. Coins are credited when an ad ends.
                vungle.setEventListeners(new EventListener() {
                    @Override
                    public void onAdEnd(boolean b) {
                        addCoins(coins);
                    }

                    @Override
                    public void onAdStart() {

                    }

                    @Override
                    public void onAdUnavailable(String s) {

                    }

                    @Override
                    public void onAdPlayableChanged(boolean b) {

                    }

                    @Override
                    public void onVideoView(boolean b, int i, int i2) {

                    }
                });
                if (vungle.isAdPlayable()) {
                    adTriggered = true;
                    vungle.playAd();
                }
            }
        }
    }
}
