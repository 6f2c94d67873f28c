/*
 * Process-wide lookup of resource ids by name in the app's own package; it works only after init
 * has stored a context.
 */
package com.ss.android.common.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package. BaseSdk hands in the context.
 */
public class ResourceHelper {

    private static final ResourceHelper instance = new ResourceHelper();

    private Context appContext;

    public static ResourceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so the singleton never holds an activity; calling
        // getIdentifier before init throws a NullPointerException.
        appContext = context.getApplicationContext();
    }

    /**
     * @return the resource's id, 0 when there is none
     */
    public int getIdentifier(String type, String name) {
        // The platform call takes the name before the type, the reverse of this method's order.
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
