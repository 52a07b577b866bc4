/*
 * Binds to Google Play's billing service and turns its bundle-based replies into IabResult and
 * Purchase objects for the game's listeners. startSetup must finish successfully first, because
 * mSetupDone gates inventory queries, purchases and consumes, and it is cleared on disconnect or
 * dispose. A purchase is split across two calls: launchPurchaseFlow records the request code and
 * listener, and handleActivityResult later matches the activity result to them and reports once.
 * Queries and consumes are posted to a main-thread handler, so their listeners run after the
 * calling method has returned. Exceptions from the service are caught and reported as results.
 */
package com.brabelio.rebus.utils.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through Google Play's billing service (API version 3), reached by binding to
 * IInAppBillingService. Results arrive through the listeners on the main thread; no method throws to
 * its caller.
 */
public class IabHelper implements InAppHelper {
    /**
     * Helper-side failure codes are negative so they cannot clash with the service's own response
     * codes, which callers receive unchanged through IabResult.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    /**
     * Billing API version passed with every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Bundle and intent keys of the billing protocol; they must match the service's spelling
     * exactly.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * The application context is kept instead of the one passed in, so the service binding and
     * package queries do not hold on to an activity.
     */
    Context mContext;
    String mPublicKey;
    /**
     * Tied to the main looper, so posted setup failures, inventory results and consume results are
     * delivered on the main thread whichever thread called the helper.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * True only after isBillingSupported answered OK, and reset by a service disconnect or
     * dispose. Every operation checks it before touching mService.
     */
    boolean mSetupDone = false;
    /**
     * The pending purchase's request code and listener, set just before the buy screen starts.
     * handleActivityResult uses them to recognise its result.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    @Override
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Checks that some service answers the billing intent before binding, so a device without
        // the store reports unavailable instead of waiting for a connection that never comes.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            // Reported through the handler, so the listener runs after startSetup has returned
            // even on this early failure.
            finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Asks whether one-time in-app items are supported for this package at API
                    // version 3; any answer other than OK counts as a failed setup.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Billing v3 not supported.");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing.");
                }
                // Any failure, including the caught exception, leaves the helper unusable until
                // setup is run again.
                mSetupDone = result.isSuccess();
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mSetupDone = false;
            }
        };
        // When bindService returns false, the connection is dropped so that dispose will not try
        // to unbind something that was never bound.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service could not be bound."));
        }
    }

    private void finishSetup(final OnIabSetupFinishedListener listener, final IabResult result) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    @Override
    public void dispose() {
        mSetupDone = false;
        // Unbinding happens only when startSetup actually bound a connection.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // A purchase still pending at this point will not be reported, because
        // handleActivityResult finds no listener and returns false.
        mPurchaseListener = null;
    }

    @Override
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = queryPurchases(inventory);
                // On failure the listener gets a null inventory, never a partly filled one.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    private IabResult queryPurchases(Inventory inventory) {
        if (!mSetupDone) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        try {
            String continueToken = null;
            // The service returns owned items in pages. Each reply may carry a continuation token,
            // which is passed to the next call, and the loop ends when the token is null or empty.
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = owned.getInt(RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory.");
                }
                ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                for (int i = 0; data != null && i < data.size(); i++) {
                    // Purchase data and signatures are paired by position. A missing signature
                    // list gives each purchase a null signature, while a list shorter than the
                    // data list throws and the exception is caught below.
                    inventory.mPurchases.add(new Purchase(data.get(i), signatures == null ? null : signatures.get(i)));
                }
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (continueToken != null && continueToken.length() > 0);
        } catch (Exception e) {
            // Any exception, including a null reply bundle, ends the query as a remote exception;
            // purchases already added to this inventory are discarded, since only failure is
            // reported.
            Log.w(TAG, "Inventory query failed", e);
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // An empty developer payload is sent when the caller gives none.
        launchPurchaseFlow(act, sku, requestCode, listener, "");
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        if (!mSetupDone) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not available.");
        } else {
            try {
                Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
                int response = buyIntentBundle.getInt(RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Unable to buy item.");
                } else {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
                    // Both are stored before the buy screen starts, so the later activity result
                    // can be matched to this request.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // Success returns without calling the listener; the outcome arrives later
                    // through handleActivityResult.
                    return;
                }
            } catch (Exception e) {
                Log.w(TAG, "Purchase flow failed", e);
                // Clears a listener that may already have been stored, so a stray activity result
                // cannot be reported against this failed launch.
                mPurchaseListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the purchase intent.");
            }
        }
        // Errors are reported to the listener straight away, on the caller's thread; a null
        // listener is tolerated.
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, or when nothing is pending, so the activity can
        // handle the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so each purchase is reported once; a second result with the
        // same code returns false.
        mPurchaseListener = null;

        // No intent at all counts as a bad response. An intent without a response code is treated
        // as OK, so only the result code decides.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                // Building the Purchase can throw on malformed data, which is reported as a bad
                // response with a null purchase.
                Purchase purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA), data.getStringExtra(INAPP_DATA_SIGNATURE));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        return true;
    }

    @Override
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // When setup is not done the service is not called and the purchase is
                    // reported as billing unavailable; otherwise the service's response code
                    // becomes the result.
                    int response = mSetupDone
                            ? mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken())
                            : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                    result = new IabResult(response, "Consume " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming " + purchase.getSku());
                }
                // The listener is optional; the consume still runs when it is null.
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }
}
