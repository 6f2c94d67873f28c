/*
 * Starts pay type 5 by sending the ACTION_PAY intent with sessionInfo.payUrl as its data URI
 * through startForResult; no pay info extra is added, so the page address is all the handler
 * receives.
 */
package com.ss.android.sdk.pay.Session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.sdk.pay.SSPayCallback;

/**
 * Top-up (pay type 5), on the pay page that create_order answered.
 */
public class WebPaySession extends SSPaySession {

    public static final String ACTION_PAY = "com.ss.android.sdk.pay.action.WEBPAY";

    public WebPaySession(Activity activity, SessionInfo sessionInfo, SSPayCallback callback) {
        super(activity, sessionInfo, callback);
    }

    @Override
    public void start() {
        startForResult(new Intent(ACTION_PAY, Uri.parse(sessionInfo.payUrl)));
    }
}
