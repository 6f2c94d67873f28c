/*
 * Base class for the login SDK's app data; it adds nothing to AbsAppData and only passes the
 * owning SDK through.
 */
package com.ss.android.login.sdk;

import com.ss.android.sdk.article.base.AbsAppData;
import com.ss.android.sdk.common.BaseSdk;

public abstract class LoginAppData extends AbsAppData {

    public LoginAppData(BaseSdk sdk) {
        super(sdk);
    }
}
