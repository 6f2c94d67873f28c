/*
 * Receives text with current and maximum progress, or text alone.
 */
package com.ss.android.common.util;

public interface TextCallback {
    public void onProgress(String text, int progress, int maxProgress);
    public void onText(String text);
}
