/*
 * Tests purchases, rewarded videos, the like and registration offers, and restoring owned items.
 * PaidBilling stands in for the billing service: install() registers it with the Robolectric
 * package manager and binds it, owned holds the purchase JSON that getPurchases reports, and
 * consumePurchase records tokens and drops the matching owned entry. pay() then feeds a paid
 * result to the activity the purchase flow ran on. The tests check coins, store flags, toasts,
 * dialogs and button visibility afterwards.
 */
package com.brabelio.rebus;

import static com.brabelio.rebus.PlayTest.latestDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.main.MainBlurExtraFragment;
import com.brabelio.rebus.activities.main.MainBlurFragment;
import com.brabelio.rebus.activities.main.MainClearFragment;
import com.brabelio.rebus.activities.settings.StatsActivity;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.brabelio.rebus.prefs.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends GameTest {
    /**
     * Product ids are this prefix plus a short name such as "3000coins".
     */
    static final String SKU = "com.brabelio.rebus.en.";

    /** A billing service that answers paid: installed by the tests alone. */
    static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Purchase JSON strings the next getPurchases call reports as owned.
         */
        final ArrayList<String> owned = new ArrayList<String>();
        /**
         * Purchase tokens passed to consumePurchase, in call order.
         */
        final List<String> consumed = new ArrayList<String>();

        /**
         * Builds the JSON for a name, with token "token-" plus the same name so consumePurchase
         * can recover it.
         */
        static String purchase(String sku) {
            return "{\"productId\":\"" + SKU + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
        }

        /**
         * Registers the service component and an intent filter for the bind action, then maps that
         * bind intent to this binder, so the app's bind request reaches the returned instance.
         */
        static PaidBilling install() {
            Application app = RuntimeEnvironment.getApplication();
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
            shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
            PaidBilling billing = new PaidBilling();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, billing);
            return billing;
        }

        /**
         * A 0 answer reports every billing type as supported.
         */
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        /**
         * Returns only a pending intent carrying the sku; the purchase is completed later by
         * pay().
         */
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
            return bundle;
        }

        /**
         * Strips the "token-" prefix to get the name back and removes the matching owned entry, so
         * a restore cannot grant the same item twice.
         */
        public int consumePurchase(int apiVersion, String packageName, String token) {
            consumed.add(token);
            owned.remove(purchase(token.substring("token-".length())));
            return 0;
        }

        /** The player pays in the billing screen that the purchase flow opened. */
        static void pay(Activity activity, String sku) {
            // Delivers RESULT_OK with RESPONSE_CODE 0 and the purchase JSON, then runs frames for
            // 200 so the grant can land.
            shadowOf(activity).callOnActivityResult(9999, Activity.RESULT_OK, new Intent()
                    .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase(sku)));
            frames(activity, 200);
        }
    }

    static StoreActivity store(Intent intent) {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        frames(store, 100);
        return store;
    }

    @Test
    public void withoutBillingEveryProductAnswersPurchaseFailed() {
        // No PaidBilling installed, so each of the 14 buttons gives one "Purchase failed" toast
        // and nothing is granted.
        StoreActivity store = store(null);
        int[] buttons = {R.id.buttonRemoveAds, R.id.buttonRemoveAdsPrice, R.id.button3000Coins, R.id.button3000CoinsPrice,
                R.id.button10000Coins, R.id.button10000CoinsPrice, R.id.button30000Coins, R.id.button30000CoinsPrice,
                R.id.button100000Coins, R.id.button100000CoinsPrice, R.id.buttonOpenLevels, R.id.buttonOpenLevelsPrice,
                R.id.buttonMegaPackCoins, R.id.buttonMegaPackPrice};
        for (int id : buttons) store.findViewById(id).performClick();
        assertEquals(buttons.length, ShadowToast.shownToastCount());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, prefs().getInt("appCoins"));
        assertFalse(store().getBoolean("removeAds") || store().getBoolean("openLevels") || store().getBoolean("megapack"));
    }

    @Test
    public void paidPurchasesGrantWhatTheySellAndRefreshTheStore() {
        PaidBilling billing = PaidBilling.install();
        StoreActivity store = store(null);
        store.findViewById(R.id.button3000Coins).performClick();
        // 1000 + 3000 = 4000 coins, and the coin pack's token is consumed.
        PaidBilling.pay(store, "3000coins");
        assertEquals("You got 3000 coins!", ShadowToast.getTextOfLatestToast());
        assertEquals(4000, prefs().getInt("appCoins"));
        assertEquals("token-3000coins", billing.consumed.get(0));

        store.findViewById(R.id.buttonRemoveAdsPrice).performClick();
        PaidBilling.pay(store, "removeads");
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(store().getBoolean("removeAds"));
        assertEquals(View.GONE, store.findViewById(R.id.buttonRemoveAds).getVisibility());

        // Two megapack payments together take coins from 4000 to 104000 and set megapack and
        // openLevels, yet consumed keeps one token: only the coin pack was consumed.
        for (int i = 0; i < 2; i++) {
            store.findViewById(R.id.buttonMegaPackCoins).performClick();
            PaidBilling.pay(store, "megapack");
        }
        assertEquals(104000, prefs().getInt("appCoins"));
        assertTrue(store().getBoolean("megapack") && store().getBoolean("openLevels"));
        assertEquals(View.GONE, store.findViewById(R.id.buttonOpenLevels).getVisibility());
        assertEquals(1, billing.consumed.size());
    }

    @Test
    public void ownedPurchasesAreRestoredAtEveryScreensStart() {
        PaidBilling billing = PaidBilling.install();
        // Owned items are restored when a screen starts: extrapack is set and 10000 coins give
        // 11000 in total.
        billing.owned.add(PaidBilling.purchase("extrapack"));
        billing.owned.add(PaidBilling.purchase("10000coins"));
        Robolectric.buildActivity(StatsActivity.class).setup();
        frames(null, 100);
        // The second screen start must not pay again, because the coin pack was consumed and
        // dropped from owned, leaving one entry.
        Robolectric.buildActivity(StatsActivity.class).setup();
        frames(null, 100);
        assertTrue(store().getBoolean("extrapack"));
        assertEquals(11000, prefs().getInt("appCoins"));
        assertEquals(1, billing.owned.size());
    }

    @Test
    public void openLevelsBoughtOnTheMapOpenEveryLevel() {
        PaidBilling.install();
        MainActivity_Fragmented main = PlayTest.startReturningPlayer();
        PlayTest.map(main).setCurrentItem(3, false);
        frames(main, 500);
        MainBlurFragment locked = (MainBlurFragment) MapTest.adapter(main).getItem(3);
        // The first tap on a locked level shows solves left and the second starts the open-levels
        // purchase.
        locked.getOverlay().performClick();
        locked.getOverlay().performClick();
        PaidBilling.pay(main, "openlevels");
        frames(main, 500);
        assertTrue(MapTest.adapter(main).getItem(3) instanceof MainClearFragment);
        // Levels 3 and 10 are both clear after one purchase.
        assertTrue(MapTest.adapter(main).getItem(10) instanceof MainClearFragment);
        assertShows(PlayTest.map(main), MapTest.adapter(main).getItem(3));
    }

    @Test
    public void theExtraPackBoughtOnItsPageOpensThreeMoreLevels() {
        PaidBilling.install();
        PlayTest.solveInPrefs(0, 108);
        MainActivity_Fragmented main = PlayTest.startReturningPlayer();
        PlayTest.map(main).setCurrentItem(18, false);
        frames(main, 500);
        ((MainBlurExtraFragment) MapTest.adapter(main).getItem(18)).getView().findViewById(R.id.imageOverlay).performClick();
        PaidBilling.pay(main, "extrapack");
        frames(main, 3500);
        // After the extra pack is bought the adapter grows from 20 pages to 22 and page 18 becomes
        // a clear level.
        assertEquals(22, MapTest.adapter(main).getCount());
        assertTrue(MapTest.adapter(main).getItem(18) instanceof MainClearFragment);
        assertShows(PlayTest.map(main), MapTest.adapter(main).getItem(18));
    }

    @Test
    public void aWatchedVideoGrantsTheCoinsOfTheNetworkDrawn() throws Exception {
        String[] networks = {"admob", "chartboost", "adcolony", "unityads", "vungle"};
        int coins = 1000;
        // Each pass starts from a fresh install with one active network paying 150 + i coins; the
        // running total goes 1150, 2301, 3453 and so on.
        for (int i = 0; i < networks.length; i++) {
            freshInstall();
            adsWithConfig("{\"motivated\": {\"active\": \"" + networks[i] + "\", \"coins\": [{\"service\": \""
                    + networks[i] + "\", \"coins\": " + (150 + i) + "}]}}");
            StoreActivity store = store(null);
            store.findViewById(R.id.buttonAds).performClick();
            frames(store, 2100);
            assertEquals("You got " + (150 + i) + " coins!", latestDialogText());
            ShadowDialog.getLatestDialog().dismiss();
            frames(store, 100);
            coins += 150 + i;
            assertEquals(coins, prefs().getInt("appCoins"));
        }
    }

    @Test
    public void openedForAVideoPlaysItAtOnceAndClosesAfterTheReward() {
        // KEY_LAUNCH_MOTIVATED makes the store play a video without a tap and finish once its
        // coins dialog is dismissed: 1000 + 100 = 1100.
        StoreActivity store = store(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra(StoreActivity.KEY_LAUNCH_MOTIVATED, true));
        frames(store, 2600);
        ShadowDialog.getLatestDialog().dismiss();
        frames(store, 100);
        assertEquals(1100, prefs().getInt("appCoins"));
        assertTrue(store.isFinishing());

        // Back before the coins dialog: the coins still come, with nothing shown on the gone store
        ActivityController<StoreActivity> left = Robolectric.buildActivity(StoreActivity.class, store.getIntent()).setup();
        frames(left.get(), 600);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // The dialog count is taken after the store is destroyed, so an equal count after frames
        // means nothing new opened while coins still rose to 1200.
        int dialogs = ShadowDialog.getShownDialogs().size();
        frames(null, 2000);
        assertEquals(1200, prefs().getInt("appCoins"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void likeOpensThePageAndGrants1000CoinsOnce() {
        StoreActivity store = store(null);
        // Liking opens a page, and after frames runs 2100 it grants 1000 coins and hides both like
        // buttons, also on a newly started store.
        store.findViewById(R.id.buttonLikePrice).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(store).getNextStartedActivity().getAction());
        frames(store, 2100);
        assertEquals(2000, prefs().getInt("appCoins"));
        assertEquals(View.GONE, store.findViewById(R.id.buttonLike).getVisibility());
        assertEquals(View.GONE, store(null).findViewById(R.id.buttonLikePrice).getVisibility());
    }

    /**
     * Confirms the offer dialog, fills the form and submits it, then runs frames for 50.
     */
    static void register(String name, String email) {
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.editUsername)).setText(name);
        ((EditText) form.findViewById(R.id.editEmail)).setText(email);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(null, 50);
    }

    @Test
    public void registeringByEmailGrants2000CoinsOnceTheAddressIsConfirmed() throws Exception {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity store = controller.get();
        // nanoTime makes the address new on each run, so a registration from an earlier run cannot
        // count as confirmed.
        String email = "ann" + System.nanoTime() + "@example.com";
        store.findViewById(R.id.buttonFree).performClick();
        // An empty name gives the invalid name or email alert.
        register("", email);
        assertEquals(store.getString(R.string.message_invalid_name_email),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        store.findViewById(R.id.buttonFreePrice).performClick();
        register("Ann", "ann@example");
        // An address of this form is not recorded as pending.
        assertEquals("", store().getString("registrationPending"));

        store.findViewById(R.id.buttonFree).performClick();
        register("Ann", email);
        waitFor(() -> email.equals(store().getString("registrationPending")));
        // While the address is unconfirmed, resuming grants nothing and coins stay at 1000.
        controller.pause().resume();
        Thread.sleep(300);
        frames(store, 100);
        assertEquals(1000, prefs().getInt("appCoins"));

        // Opens the confirm path for the address on the server given by the rebus.serverUrl system
        // property.
        InputStream confirm = new URL(System.getProperty("rebus.serverUrl") + "/confirm/" + email).openStream();
        confirm.close();
        controller.pause().resume();
        waitFor(() -> store().getBoolean("registrationConfirmed"));
        frames(store, 100);
        // After confirmation, a resume adds 2000 coins (1000 + 2000 = 3000) and hides the offer; a
        // later resume must not pay again.
        assertEquals(3000, prefs().getInt("appCoins"));
        assertEquals(View.GONE, store.findViewById(R.id.buttonFree).getVisibility());
        controller.pause().resume();
        Thread.sleep(300);
        frames(store, 100);
        assertEquals(3000, prefs().getInt("appCoins"));
    }

    @Test
    public void onlyCoinPacksAreConsumedAndTheVideoTableKeepsActiveNetworksWithTheirCoins() throws Exception {
        // Only coin packs are consumable, and a null sku is not.
        assertTrue(com.brabelio.rebus.prefs.Store.isConsumable(SKU + "30000coins"));
        assertFalse(com.brabelio.rebus.prefs.Store.isConsumable(SKU + "megapack"));
        assertFalse(com.brabelio.rebus.prefs.Store.isConsumable(null));

        // Only admob is both active and in the coins table, so the table has one entry; the later
        // admob entry, 9, replaces the 5.
        Ads ads = adsWithConfig("{\"motivated\": {\"active\": \"admob,vungle\", \"coins\": [{\"service\": \"admob\", \"coins\": 5},"
                + " {\"service\": \"chartboost\", \"coins\": 7}, {\"service\": \"admob\", \"coins\": 9}]}}");
        assertEquals(1, ads.getMotivated().size());
        assertEquals(9, (int) ads.getMotivated().getAsInteger("admob"));
        // An active value of "none" leaves no table, so the video button grants nothing and coins
        // stay at 1000.
        ads = adsWithConfig("{\"motivated\": {\"active\": \"none\", \"coins\": [{\"service\": \"admob\", \"coins\": 5}]}}");
        assertEquals(null, ads.getMotivated());
        StoreActivity store = store(null);
        store.findViewById(R.id.buttonAds).performClick();
        frames(store, 2100);
        assertEquals(1000, prefs().getInt("appCoins"));
    }
}
