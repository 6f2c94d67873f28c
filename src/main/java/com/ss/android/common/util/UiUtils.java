/*
 * Shows a literal message, not a resource id, as a short toast on the activity.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.widget.Toast;

public class UiUtils {

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
