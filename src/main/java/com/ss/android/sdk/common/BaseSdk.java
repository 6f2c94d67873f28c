/*
 * Holds the application context and app key a game passes at start. Inside the constructor it also
 * prepares ResourceHelper and builds and loads the subclass's app data.
 */
package com.ss.android.sdk.common;

import android.content.Context;

import com.ss.android.common.util.ResourceHelper;
import com.ss.android.sdk.SdkType;
import com.ss.android.sdk.article.base.AbsAppData;

/**
 * Keeps what a game passes at start and creates the SDK's app data.
 */
public abstract class BaseSdk {

    private final Context context;
    private final String appKey;
    private final String channel;
    private final SdkType sdkType;

    public BaseSdk(Context context, String appKey, String channel) {
        // Defaults the environment to ONLINE.
        this(context, appKey, channel, SdkType.ONLINE);
    }

    public BaseSdk(Context context, String appKey, String channel, SdkType sdkType) {
        // Keeps the application context, so the SDK never holds the activity it was started from.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.channel = channel;
        this.sdkType = sdkType;
        // Runs before createAppData, so the app data and anything it starts can already look
        // resources up.
        ResourceHelper.getInstance().init(this.context);
        // Loaded only once the app data is fully constructed, so that its field initialisers
        // don't wipe what was loaded.
        createAppData().load();
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    protected abstract AbsAppData createAppData();

    public abstract String getSdkName();

    public abstract int getSdkId();
}
