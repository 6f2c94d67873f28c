/*
 * Robolectric tests for the common util helpers: one drives IdCache's eviction, reordering and
 * save/load text format, the other checks that the compat wrappers reach the platform's memory,
 * location and WebView settings calls on the SDK level Robolectric runs.
 */
package com.ss.android.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.location.Location;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * IdEntry is an inner class, so it needs an enclosing cache to be built; only key and
     * timestamp are set.
     */
    private static IdCache.IdEntry entry(IdCache cache, long key, long timestamp) {
        IdCache.IdEntry entry = cache.new IdEntry();
        entry.key = key;
        entry.timestamp = timestamp;
        return entry;
    }

    @Test
    public void idCacheEvictsTheOldestAndRoundTripsThroughSaveAndLoad() {
        IdCache cache = new IdCache(3);
        cache.addId(entry(cache, 1, 10));
        cache.addId(entry(cache, 2, 20));
        cache.addId(entry(cache, 3, 30));
        // Re-adding key 2 moves it to the newest end with its new timestamp instead of adding a
        // second entry, so the order becomes 1, 3, 2.
        cache.addId(entry(cache, 2, 40));
        assertEquals("1|10@3|30@2|40", cache.saveIds());
        // A fourth key in a cache of three evicts the oldest, key 1; lookups match by key alone,
        // since a probe with timestamp 0 still finds key 2's stored 40.
        cache.addId(entry(cache, 4, 50));
        assertFalse(cache.containsId(entry(cache, 1, 0)));
        assertEquals(40, cache.getId(entry(cache, 2, 0)).timestamp);

        IdCache loaded = new IdCache(3);
        loaded.loadIds(cache.saveIds());
        // Saved text is key|timestamp pairs joined by @, oldest first, and loading it rebuilds the
        // same order.
        assertEquals("3|30@2|40@4|50", loaded.saveIds());

        IdCache full = new IdCache(5);
        for (long key = 1; key <= 5; key++) {
            full.addId(entry(full, key, key * 10));
        }
        // Re-adding a key already present in a full cache evicts nothing: key 3 moves to the end
        // and all five keys stay.
        full.addId(entry(full, 3, 60));
        assertEquals("1|10@2|20@4|40@5|50@3|60", full.saveIds());
        assertEquals(60, full.getId(entry(full, 3, 0)).timestamp);
    }

    @Test
    public void compatClassesReachThePlatformOnThisSdk() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4096;
        assertEquals(4096, MemoryInfoCompat.getTotalMemory(memoryInfo));

        Location location = new Location("gps");
        location.setTime(1234);
        assertEquals(1234, WebCompat.getLocationTime(location));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebCompat.setMediaPlaybackGesture(webView.getSettings(), false);
        assertFalse(webView.getSettings().getMediaPlaybackRequiresUserGesture());

        WebViewCompat.setDisplayZoomControls(webView.getSettings(), false);
        assertFalse(webView.getSettings().getDisplayZoomControls());
        WebViewCompat.pauseWebView(webView);
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        WebViewCompat.resumeWebView(webView);
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }
}
