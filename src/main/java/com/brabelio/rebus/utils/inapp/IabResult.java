/*
 * Pairs a billing response code with a message; success means the code equals
 * InAppHelper.BILLING_RESPONSE_RESULT_OK, and any other code is a failure.
 */
package com.brabelio.rebus.utils.inapp;

/**
 * Outcome of a billing operation: the billing response code and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is appended to the message, e.g. (3, "x") yields "x (response: 3)".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == InAppHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
