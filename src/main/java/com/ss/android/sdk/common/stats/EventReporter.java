/*
 * Builds each event as a JSON object, adds the current user id and logs it; an activity's resume
 * and pause become events too.
 */
package com.ss.android.sdk.common.stats;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes each event as one JSON log line under the tag "EventReporter"; that line is the hand-off
 * to the analytics service, which is not part of this SDK.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    /**
     * Shared by every event; LoginSdk sets it on login and back to 0 on logout, so events before
     * login carry 0.
     */
    private static long userId;

    public static void setUserId(long uid) {
        userId = uid;
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue) {
        try {
            // Example line:
            // {"category":"c","tag":"t","label":"l","value":1,"ext_value":0,"user_id":1001}. A
            // JSONException drops the event without telling the caller.
            report(new JSONObject().put("category", category).put("tag", tag).put("label", label)
                    .put("value", value).put("ext_value", extValue));
        } catch (JSONException ignored) {
        }
    }

    public static void onResume(Activity activity) {
        onActivityEvent(activity, "onResume");
    }

    public static void onPause(Activity activity) {
        onActivityEvent(activity, "onPause");
    }

    private static void onActivityEvent(Activity activity, String event) {
        try {
            // Records the activity's class name, e.g. {"event":"onResume","activity":"<class
            // name>","user_id":0}.
            report(new JSONObject().put("event", event).put("activity", activity.getClass().getName()));
        } catch (JSONException ignored) {
        }
    }

    private static void report(JSONObject event) throws JSONException {
        // user_id is added here, so every event carries it.
        Log.i(TAG, event.put("user_id", userId).toString());
    }
}
