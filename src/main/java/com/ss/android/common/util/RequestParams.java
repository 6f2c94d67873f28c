package com.ss.android.common.util;

/**
 * Lets code add string and int params without knowing the builder; UrlBuilder stores both as
 * strings.
 */
public interface RequestParams {

    void putString(String key, String value);

    void putInt(String key, int value);
}
