/*
 * Opens no screen: start passes the stored payResult straight to handleResult, so the callback
 * fires inside start.
 */
package com.ss.android.sdk.pay.Session;

import android.app.Activity;

import com.ss.android.sdk.pay.SSPayCallback;

/**
 * Card (pay type 6): create_order has already charged the card, so its answer is the result.
 */
public class DirectPaySession extends SSPaySession {

    public DirectPaySession(Activity activity, SessionInfo sessionInfo, SSPayCallback callback) {
        super(activity, sessionInfo, callback);
    }

    @Override
    public void start() {
        handleResult(sessionInfo.payResult);
    }
}
