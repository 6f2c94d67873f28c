/*
 * Answer to a logout: onSuccess once logged out, onCancel when the user declines the confirmation
 * dialog.
 */
package com.ss.android.login.sdk;

public interface LogoutCallback {

    void onSuccess();

    void onCancel();
}
