/*
 * A login callback used when a payment returns code 1. After a successful login it stores the new
 * token and user id, then starts the same payment again for the same activity. Its wrapper shows
 * messages for codes other than 0, -1 and -2 and forwards every result. Unlike GameSdk's wrapper
 * it does not log in again on code 1, so the retry happens once. A failed login reports -2 with a
 * localized message.
 */
package com.ss.android.game.sdk;

import android.app.Activity;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.common.util.UiUtils;
import com.ss.android.login.sdk.StatusCallback;
import com.ss.android.sdk.common.stats.EventReporter;
import com.ss.android.sdk.pay.PayManager;
import com.ss.android.sdk.pay.PayRequestData;
import com.ss.android.sdk.pay.SSPayCallback;

class PayLoginCallback implements StatusCallback {
    final GameSdk gameSdk;
    final Activity activity;
    final SSPayCallback callback;
    final PayRequestData data;

    PayLoginCallback(GameSdk sdk, Activity activity,
                     SSPayCallback sdkCallback, PayRequestData request) {
        gameSdk = sdk;
        this.activity = activity;
        callback = sdkCallback;
        data = request;
    }

    @Override
    public void onSuccess(String token, long uid) {
        PayManager.getInstance().setToken(token);
        EventReporter.setUserId(uid);

        SSPayCallback finalCallback = new SSPayCallback() {
            @Override
            public void onPayResult(int code, String payChannelMsg) {
                if (code != 0 && code != -1 && code != -2) {
                    UiUtils.showMessage(activity, payChannelMsg);
                }

                if (callback != null) {
                    callback.onPayResult(code, payChannelMsg);
                }
            }
        };

        PayManager.getInstance().startPay(activity, data, finalCallback);
    }

    @Override
    public void onException(Exception ex) {
        // With a null activity no message is shown and the caller's callback is never called.
        if (activity != null) {
            int id = ResourceHelper.getInstance().getIdentifier("string", "pay_result_login_fail");
            String message = activity.getResources().getString(id);
            UiUtils.showMessage(activity, message);
            if (callback != null) {
                callback.onPayResult(
                        -2,
                        message
                );
            }
        }

    }
}
