/*
 * Starts the channel app with the order's payInfo under "pay_info" and request code 1001. The
 * answer comes back as an activity result that is handed on to handleResult.
 */
package com.ss.android.sdk.pay.Session;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.sdk.pay.SSPayCallback;

/**
 * Alipay (pay type 2), through its channel app.
 */
public class AliPaySession extends SSPaySession {

    public static final String ACTION_PAY = "com.ss.android.sdk.pay.action.ALIPAY";

    public AliPaySession(Activity activity, SessionInfo sessionInfo, SSPayCallback callback) {
        super(activity, sessionInfo, callback);
    }

    @Override
    public void start() {
        startForResult(new Intent(ACTION_PAY).putExtra(EXTRA_PAY_INFO, sessionInfo.payInfo));
    }
}
