/*
 * Puts location time, the WebView media-gesture setting and the default user agent behind one
 * implementation chosen once at class load. API 17 and later gets the platform calls, and older
 * systems get fallbacks. The fallback leaves the media-gesture setting untouched and returns null
 * for the user agent, so callers must handle null on any system.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;

public class WebCompat {

    static BaseWebCompatImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 17) {
            impl = new Api17WebCompatImpl();
        } else {
            impl = new BaseWebCompatImpl();
        }
    }

    public static long getLocationTime(Location location) {
        return impl.getLocationTime(location);
    }

    public static void setMediaPlaybackGesture(WebSettings webSettings,
            boolean requireGesture) {
        impl.setMediaPlaybackGesture(webSettings, requireGesture);
    }
    
    public static String getDefaultUserAgent(Context context){
    	return impl.getDefaultUserAgent(context);
    }

    @TargetApi(17)
    private static class Api17WebCompatImpl extends BaseWebCompatImpl {

        @Override
        public long getLocationTime(Location location) {
            return location.getTime();
        }

        @Override
        public void setMediaPlaybackGesture(WebSettings webSettings,
                boolean requireGesture) {

            // Any Throwable from the setting call is swallowed, so the setting may silently stay
            // unchanged.
            try {

                webSettings.setMediaPlaybackRequiresUserGesture(requireGesture);
            } catch (Throwable th) {

            }
        }
        
        @Override
		public String getDefaultUserAgent(Context context) {
			// Returns null when the platform call throws, the same result as the fallback below
			// API 17.
			try {
				return WebSettings.getDefaultUserAgent(context);
			} catch (Throwable e) {
				return null;
			}
		}

    }

    private static class BaseWebCompatImpl {

        public long getLocationTime(Location location) {
            return location.getTime();
        }

        public void setMediaPlaybackGesture(WebSettings webSettings,
                boolean requireGesture) {

        }
        
        public String getDefaultUserAgent(Context context) {
        	return null;
        }
    }
}
