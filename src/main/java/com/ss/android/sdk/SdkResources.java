/*
 * Looks a string resource id up by name through ResourceHelper; gives 0 when the name is missing.
 */
package com.ss.android.sdk;

import com.ss.android.common.util.ResourceHelper;

public class SdkResources {

    public static int getStringId(String name) {
        return ResourceHelper.getInstance().getIdentifier("string", name);
    }
}
