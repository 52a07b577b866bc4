/*
 * Parses one purchase's JSON into its SKU and token, keeping the raw JSON and the signature
 * alongside.
 */
package com.brabelio.rebus.utils.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it (INAPP_PURCHASE_DATA).
 */
public class Purchase {
    String mOriginalJson;
    String mSignature;
    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Malformed JSON throws JSONException out of the constructor; missing fields do not,
        // because optString is used.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        // Prefers "token" and falls back to "purchaseToken" when "token" is absent.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
