/*
 * Asks the PackageManager which installed packages expose a given service class, and what version
 * a package has; the answers come back as Pairs instead of exceptions.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.Set;

public class PackageUtils {

    /**
     * @return (true, package) for the first installed package of the set, in the set's order, that
     *         holds the service, else (false, null)
     */
    public static Pair<Boolean, String> checkServiceSupport(Context context, Set<String> packages, String serviceClass) {
        PackageManager pm = context.getPackageManager();
        // The set's iteration order decides which package wins when several hold the service; an
        // empty set gives (false, null).
        for (String pkg : packages) {
            Intent intent = new Intent();
            // Sets an explicit package and class name, so resolveService matches that one
            // component only.
            intent.setClassName(pkg, serviceClass);
            if (pm.resolveService(intent, 0) != null) {
                return new Pair<Boolean, String>(true, pkg);
            }
        }
        return new Pair<Boolean, String>(false, null);
    }

    /**
     * @return (versionName, versionCode), null when the package is not installed
     */
    public static Pair<String, Integer> getVersionInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new Pair<String, Integer>(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is the only case that returns null, so callers must test for null
            // before reading the pair.
            return null;
        }
    }
}
