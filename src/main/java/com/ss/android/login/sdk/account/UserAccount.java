/*
 * Stores the token and uid in a private preferences file; a non-empty token means the user is
 * logged in.
 */
package com.ss.android.login.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user, kept in preferences so that a login survives a restart.
 */
public class UserAccount {

    private static final String SP_NAME = "ss_login_account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";

    private static UserAccount instance;

    private final SharedPreferences sp;

    private UserAccount(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the singleton; getInstance returns null until the first call.
        instance = new UserAccount(context);
    }

    public static UserAccount getInstance() {
        return instance;
    }

    public boolean isLogin() {
        // A null or empty token means logged out; the uid is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return sp.getString(KEY_TOKEN, null);
    }

    public long getUserId() {
        return sp.getLong(KEY_UID, 0);
    }

    public void login(String token, long uid) {
        // apply() updates memory at once and writes to disk in the background, so isLogin is true
        // right after this call.
        sp.edit().putString(KEY_TOKEN, token).putLong(KEY_UID, uid).apply();
    }

    public void logout() {
        // clear() empties the whole file, token and uid alike.
        sp.edit().clear().apply();
    }
}
