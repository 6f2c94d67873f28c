/*
 * Small helpers that open the phone dialer and find which package of a set offers a given service.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import java.util.Set;

public class AppUtils {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number and leaves the call to the user; the number is
        // appended after "tel:" without encoding.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Needed because context may be an application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Pair<Boolean, String> checkService(Context context, Set<String> packages, String serviceClass) {
        return PackageUtils.checkServiceSupport(context, packages, serviceClass);
    }
}
