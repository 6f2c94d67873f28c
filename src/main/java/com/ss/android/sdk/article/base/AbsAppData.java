/*
 * Loads the SDK's saved settings at once through the loadData hook. It then fetches fresh ones
 * from the settings endpoint on a background task and, if the reply changes anything, writes them
 * back through saveData. Subclasses fill in loadData, saveData and updateSettings; the base
 * versions do nothing, so a plain subclass keeps no settings. The static sInstance is the most
 * recently constructed instance.
 */
package com.ss.android.sdk.article.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ss.android.common.util.AsyncTaskUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.common.BaseSdk;

import org.json.JSONObject;

/**
 * The SDK's settings, kept in its own preferences and refreshed from the SDK server after loading.
 */
public abstract class AbsAppData {

    private static final String SP_NAME = "ss_sdk_app_data";
    private static final String SETTINGS_URL = "https://api.pay.example/pay/sdk/settings/";

    protected static AbsAppData sInstance;

    private final BaseSdk sdk;

    public AbsAppData(BaseSdk sdk) {
        this.sdk = sdk;
        sInstance = this;
    }

    public void load() {
        loadData(getPreferences());
        // Saved values are applied before the request, so settings are usable while the network
        // call runs and after it fails.
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    UrlBuilder request = new UrlBuilder(SETTINGS_URL);
                    request.addParam("client_id", sdk.getAppKey());
                    // The params go in a form body, not a query: getUrl is the bare endpoint and
                    // getParams carries client_id and sdk_id.
                    request.addParam("sdk_id", sdk.getSdkId());
                    JSONObject response = new JSONObject(NetworkUtils.executePost(-1, request.getUrl(), request.getParams()));
                    // Only a reply whose "message" is "success" counts; its "data" object, or null
                    // when that is absent, becomes the new settings.
                    return "success".equals(response.optString("message")) ? response.optJSONObject("data") : null;
                } catch (Exception e) {
                    // the saved settings stay in force
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject settings) {
                // Runs on the main thread; saving only on a change avoids a write on every launch.
                if (settings != null && updateSettings(settings)) {
                    save();
                }
            }
        });
    }

    private void save() {
        SharedPreferences.Editor editor = getPreferences().edit();
        saveData(editor);
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        return sdk.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    protected void loadData(SharedPreferences sp) {
    }

    protected void saveData(SharedPreferences.Editor edit) {
    }

    /**
     * @return whether any setting changed
     */
    protected boolean updateSettings(JSONObject settingJsonObj) {
        return false;
    }

    protected int optInt(JSONObject json, String key) {
        // Missing or non-numeric keys read as 0.
        return json.optInt(key, 0);
    }
}
