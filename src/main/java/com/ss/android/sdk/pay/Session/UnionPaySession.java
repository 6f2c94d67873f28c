/*
 * Starts pay type 4 by sending an ACTION_PAY intent with sessionInfo.payInfo as EXTRA_PAY_INFO
 * through the base class's startForResult; no package is set, so any app handling the action may
 * answer.
 */
package com.ss.android.sdk.pay.Session;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.sdk.pay.SSPayCallback;

/**
 * UnionPay (pay type 4), through its channel app.
 */
public class UnionPaySession extends SSPaySession {

    public static final String ACTION_PAY = "com.ss.android.sdk.pay.action.UNIONPAY";

    public UnionPaySession(Activity activity, SessionInfo sessionInfo, SSPayCallback callback) {
        super(activity, sessionInfo, callback);
    }

    @Override
    public void start() {
        startForResult(new Intent(ACTION_PAY).putExtra(EXTRA_PAY_INFO, sessionInfo.payInfo));
    }
}
