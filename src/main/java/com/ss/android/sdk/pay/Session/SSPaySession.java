/*
 * Base class of one payment: start opens the channel, and handleResult parses the channel's JSON
 * answer, reports it to the game's callback and then tells PayManager the session is done.
 */
package com.ss.android.sdk.pay.Session;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.sdk.pay.PayManager;
import com.ss.android.sdk.pay.SSPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment through one channel. The channel answers {"code":N,"message":"..."} (0 paid, -1
 * cancelled, anything else failed) in the "pay_result" extra, which PayManager hands to
 * handleResult.
 */
public abstract class SSPaySession {

    /**
     * Shared by every channel, so a pay screen's result is recognised by this code whatever the
     * channel.
     */
    public static final int REQUEST_CODE_PAY = 1001;
    public static final String EXTRA_PAY_INFO = "pay_info";

    protected final Activity activity;
    protected final SessionInfo sessionInfo;
    private final SSPayCallback callback;

    public SSPaySession(Activity activity, SessionInfo sessionInfo, SSPayCallback callback) {
        this.activity = activity;
        this.sessionInfo = sessionInfo;
        this.callback = callback;
    }

    public abstract void start() throws PayException;

    protected void startForResult(Intent intent) {
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    public void handleResult(String result) {
        int code;
        String message;
        try {
            JSONObject json = new JSONObject(result);
            code = json.getInt("code");
            // A missing "message" gives an empty string, while a missing "code" raises a
            // JSONException.
            message = json.optString("message");
        } catch (JSONException e) {
            // Unparseable answers still reach the callback, with code 107 and a text taken from
            // the string resource.
            code = 107;
            message = PayManager.getString(activity, ResourceHelper.getInstance().getIdentifier("string", "pay_result_exception_unknow"));
        }
        if (callback != null) {
            callback.onPayResult(code, message);
        }
        // Runs after the callback, and also when the callback is null, so every session that
        // reaches handleResult is reported finished.
        PayManager.getInstance().onSessionFinished(this);
    }
}
