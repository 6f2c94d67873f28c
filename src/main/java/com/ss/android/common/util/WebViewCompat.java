/*
 * Calls WebView and WebSettings methods that are public only from API 11. On newer systems it
 * calls them directly, and on older systems it skips them or reaches onPause and onResume through
 * reflection. The reflected methods are looked up once and cached in static fields shared by
 * pauseWebView and resumeWebView.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewCompat {


    public static void setDisplayZoomControls(WebSettings settings, boolean enableShowController) {
        // Below API 11 the zoom-control setting is skipped entirely.
        if (Build.VERSION.SDK_INT >= 11) {
            WebViewApi11.setDisplayZoomControls(settings, enableShowController);
        }
    }

    static Method onPauseMethod;
    static Method onResumeMethod;
    static boolean reflectionInitialized = false;

    public static void pauseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            WebViewApi11.pause(webView);
        } else {
            // The lookup runs on the first pause or resume call. If it failed, the methods stay
            // null and the call does nothing.
            initPauseResumeMethods();
            if (onPauseMethod != null) {
                try {
                    // A null argument array invokes onPause with no arguments, and any failure of
                    // the call is ignored.
                    onPauseMethod.invoke(webView, (Object[]) null);
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void resumeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            WebViewApi11.resume(webView);
        } else {
            initPauseResumeMethods();
            if (onResumeMethod != null) {
                try {
                    onResumeMethod.invoke(webView, (Object[]) null);
                } catch (Exception ex) {
                }
            }
        }
    }

    // 低版本系统通过反射获取 onPause/onResume，只查找一次
    private static void initPauseResumeMethods() {
        if (reflectionInitialized) {
            return;
        }
        // The flag is set before the lookup, so a failed lookup is not retried on later calls.
        reflectionInitialized = true;

        try {
            onPauseMethod = WebView.class.getMethod("onPause", (Class[]) null);
            onResumeMethod = WebView.class.getMethod("onResume", (Class[]) null);

        } catch (Exception ex) {
        }
    }

    /**
     * This class is reached only after the SDK_INT >= 11 checks above.
     */
    @TargetApi(11)
    static class WebViewApi11 {
        public static void setDisplayZoomControls(WebSettings settings, boolean enable) {
            settings.setDisplayZoomControls(enable);
        }

        public static void pause(WebView webView) {
            webView.onPause();
        }

        public static void resume(WebView webView) {
            webView.onResume();
        }
    }
}
