/*
 * Sends one form POST over HttpURLConnection and reads the reply into a string, with an optional
 * cap on how many bytes are kept.
 */
package com.ss.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetworkUtils {

    /**
     * Posts the params form-encoded and returns the body, cut at maxLength bytes (-1: the whole
     * body). Throws on any failure, including a status other than 200.
     */
    public static String executePost(int maxLength, String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 15 seconds, which surfaces as an IOException
            // from the call.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // UrlBuilder.format encodes the map in its iteration order; the stream is closed
            // before the status is read.
            out.write(UrlBuilder.format(params).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The read runs before the cap test, so one more chunk is read and dropped once the
            // cap is met. Example: maxLength 5000 keeps 4096, then min(4096, 904) = 904, and stops
            // at 5000. maxLength 0 returns an empty string.
            while ((n = in.read(buf)) != -1 && (maxLength < 0 || body.size() < maxLength)) {
                body.write(buf, 0, maxLength < 0 ? n : Math.min(n, maxLength - body.size()));
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on the error path too, including the non-200 throw.
            conn.disconnect();
        }
    }
}
