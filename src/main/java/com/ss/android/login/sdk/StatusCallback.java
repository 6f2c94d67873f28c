/*
 * Answer to a login: the token and uid on success, otherwise an exception whose message carries
 * the result code.
 */
package com.ss.android.login.sdk;

public interface StatusCallback {

    void onSuccess(String token, long uid);

    void onException(Exception ex);
}
