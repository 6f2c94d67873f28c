/*
 * Turns the create_order answer into the fields the pay sessions read: parse pulls pay_type and
 * the three strings out of the data object, and each session then uses only the field its pay type
 * needs.
 */
package com.ss.android.sdk.pay.Session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The create_order answer: {"message":"success","data":{"pay_type":N,...}}. pay_info goes to the
 * channel app (1, 2, 4), pay_url is the top-up page (5), pay_result the card charge's result (6).
 */
public class SessionInfo {

    public int payType;
    public String payInfo;
    public String payUrl;
    public String payResult;

    public static SessionInfo parse(String response) {
        SessionInfo info = new SessionInfo();
        try {
            // Only the constructor and getJSONObject can throw here, since the opt calls never do;
            // so an unparsable or data-less answer leaves every field at its default (payType 0,
            // strings null), while a key missing from data gives 0 or an empty string for that key
            // alone.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            info.payType = data.optInt("pay_type");
            info.payInfo = data.optString("pay_info");
            info.payUrl = data.optString("pay_url");
            info.payResult = data.optString("pay_result");
        } catch (JSONException e) {
            // payType stays 0, which no session takes
        }
        return info;
    }
}
