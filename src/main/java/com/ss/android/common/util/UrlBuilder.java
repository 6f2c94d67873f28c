/*
 * Keeps request params in insertion order and turns them into a form-encoded string. The string
 * can go onto the base URL as a query, or the map can be handed through getParams to NetworkUtils
 * as a POST body.
 */
package com.ss.android.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects request params. build() puts the params added so far into the URL's query; getParams()
 * holds every param, for a POST body.
 */
public class UrlBuilder implements RequestParams {

    private final String url;
    /**
     * Insertion-ordered, so output follows the order params were added; adding a key again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    @Override
    public void putString(String key, String value) {
        addParam(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        addParam(key, value);
    }

    public String build() throws UnsupportedEncodingException {
        // With no params the base URL comes back unchanged, with no trailing "?"; the base URL
        // itself is never encoded.
        return params.isEmpty() ? url : url + "?" + format(params);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        // Returns the live map, not a copy, so params added later still show in it.
        return params;
    }

    /**
     * The params form-encoded as "a=1&b=2".
     */
    public static String format(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns a space into "+" and "&" into "%26", so values cannot break the
            // pairs apart; a null key or value fails here.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
