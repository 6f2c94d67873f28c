/*
 * Runs login as a screen started for result. tryLogin records the request code, callback and
 * activity; onActivityResult then matches the code, stores the token and uid in UserAccount, tags
 * analytics events with the uid and answers the callback. Logout clears UserAccount and resets
 * that uid, optionally after a confirmation dialog on the activity kept from the last login. Only
 * one login is pending at a time, and the static instance is whatever setInstance last stored.
 */
package com.ss.android.login.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.login.sdk.account.UserAccount;
import com.ss.android.sdk.SdkType;
import com.ss.android.sdk.common.BaseSdk;
import com.ss.android.sdk.common.stats.EventReporter;

import java.lang.ref.WeakReference;

/**
 * Login and logout through the sign-in service, whose screen is started for result. The screen
 * answers RESULT_OK with the extras "token" and "uid".
 */
public abstract class LoginSdk extends BaseSdk {

    public static final String ACTION_LOGIN = "com.ss.android.login.sdk.action.LOGIN";
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_UID = "uid";

    /**
     * Stays null until setInstance is called; the constructors do not set it.
     */
    private static LoginSdk sInstance;

    /**
     * The pending login's request code, boxed so that null can mean no login is pending.
     */
    private Integer loginRequestCode;
    private StatusCallback loginCallback;
    /**
     * Weak, so the SDK never keeps the login activity alive; once that activity is collected,
     * tryLogout logs out without a dialog.
     */
    private WeakReference<Activity> loginActivityRef;

    public LoginSdk(Context context, String appKey, String channel) {
        super(context, appKey, channel);
        // Each construction replaces the UserAccount singleton, so the account can be read from
        // here on.
        UserAccount.init(context);
    }

    public LoginSdk(Context context, String appKey, String channel, SdkType sdkType) {
        super(context, appKey, channel, sdkType);
        UserAccount.init(context);
    }

    public static void setInstance(LoginSdk sdk) {
        sInstance = sdk;
    }

    public static LoginSdk getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return UserAccount.getInstance().isLogin();
    }

    /**
     * Starts the sign-in screen every time, also when logged in, so that a rejected token is renewed.
     */
    public void tryLogin(Activity activity, int requestCode, StatusCallback callback) {
        // A second call before the answer overwrites the first call's code and callback, so the
        // first caller is never answered.
        loginRequestCode = requestCode;
        loginCallback = callback;
        loginActivityRef = new WeakReference<Activity>(activity);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APP_KEY, getAppKey());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Acts on the pending login's request code only; other results pass untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null test comes first, so unboxing the stored code for the compare cannot throw.
        if (loginRequestCode == null || requestCode != loginRequestCode) {
            return;
        }
        // Cleared before any callback runs, so a repeated result with the same code is ignored.
        loginRequestCode = null;
        StatusCallback callback = loginCallback;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        long uid = data == null ? 0 : data.getLongExtra(EXTRA_UID, 0);
        // All three conditions must hold; a missing intent, a missing token or a uid of 0 counts
        // as failure. Example: RESULT_OK with token "t" and uid 1001 logs in, while
        // RESULT_CANCELED with the same extras calls onException.
        if (resultCode == Activity.RESULT_OK && token != null && uid > 0) {
            UserAccount.getInstance().login(token, uid);
            EventReporter.setUserId(uid);
            if (callback != null) {
                callback.onSuccess(token, uid);
            }
        } else if (callback != null) {
            callback.onException(new Exception("login failed or cancelled, result " + resultCode));
        }
    }

    /**
     * With the dialog it first asks on the activity of the last login, and logs out without asking
     * when that activity is gone.
     */
    public void tryLogout(final LogoutCallback callback, boolean needShowDialog) {
        Activity activity = loginActivityRef == null ? null : loginActivityRef.get();
        // Without a live activity there is nowhere to show the dialog, so the logout happens at
        // once.
        if (!needShowDialog || activity == null || activity.isFinishing()) {
            logout(callback);
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    logout(callback);
                } else if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // Not cancelable, so the user must pick a button, and the callback always gets either
        // onSuccess or onCancel.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceHelper.getInstance().getIdentifier("string", "logout_dialog_message"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(false)
                .show();
    }

    private void logout(LogoutCallback callback) {
        UserAccount.getInstance().logout();
        EventReporter.setUserId(0);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
