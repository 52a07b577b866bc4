package com.brabelio.rebus.utils.inapp;

import android.app.Activity;
import android.content.Intent;

public interface InAppHelper {

    /**
     * Item type strings telling one-time products apart from subscriptions.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Result: success
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * Result: user pressed back or canceled a dialog
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /**
     * Result: billing is not available
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Result: requested SKU is not available for purchase
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /**
     * Result: developer error, such as invalid arguments provided to the API
     */
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

    /**
     * Result: Fatal error during the API action
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Failure to purchase since item is already owned
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Failure to consume since item is not owned
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;


    /**
     * Setup completes asynchronously, and its outcome arrives only through the listener's
     * IabResult, not as a return value.
     */
    public void startSetup(final OnIabSetupFinishedListener listener);

    public void dispose();

    /**
     * The inventory is delivered through the listener together with an IabResult that should be
     * checked before the inventory is used.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener);

    /**
     * The requestCode travels through the activity result, so the hosting activity must pass its
     * result to handleActivityResult, which returns false for results not belonging to a purchase
     * flow.
     */
    public void launchPurchaseFlow(Activity act, String sku,
                                   int requestCode, OnIabPurchaseFinishedListener listener);

    /**
     * Same as the overload above, with an extra string carried along with the purchase request.
     */
    public void launchPurchaseFlow(Activity act, String sku,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData);

    /**
     * Handles an activity result that's part of the purchase flow in in-app billing.
     *
     * @param requestCode The requestCode as you received it.
     * @param resultCode  The resultCode as you received it.
     * @param data        The data (Intent) as you received it.
     * @return Returns true if the result was related to a purchase flow and was handled;
     * false otherwise.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * Completion goes to the listener, which receives the same purchase back together with the
     * result, so one listener can tell several consumptions apart.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener);

    // Listener interface for initialization of billing.
    public interface OnIabSetupFinishedListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param result The result of the setup process.
         */
        public void onIabSetupFinished(IabResult result);
    }

    /**
     * Callback that notifies when an inventory query finishes.
     */
    public interface QueryInventoryFinishedListener {
        /**
         * Called to notify that an inventory query operation completed.
         *
         * @param result    The result of the operation.
         * @param inventory The inventory.
         */
        public void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * Called to notify that an in-app purchase process has finished.
     */
    public interface OnIabPurchaseFinishedListener {
        /**
         * Called to notify that an in-app purchase finished.
         *
         * @param result   The result of the purchase.
         * @param purchase The Purchase for the item.
         */
        public void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Callback that notifies when a consumption operation finishes.
     */
    public interface OnConsumeFinishedListener {
        /**
         * Called to notify that a consumption has finished.
         *
         * @param purchase The purchase that was (or was to be) consumed.
         * @param result   The result of the consumption operation.
         */
        public void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
