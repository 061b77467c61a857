/*
 * Performs a blocking HTTP GET and returns the whole body decoded as UTF-8, failing with an
 * IOException on timeouts or on any status other than 200.
 */
package com.melnodex.xgplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the config JSON files with a plain HTTP GET.
 */
public class HttpUtil {

    /**
     * Milliseconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    /**
     * The response body as UTF-8 text. Any answer other than 200 throws an IOException.
     */
    public String getJson(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // Reading the status code sends the request; the exception message carries the code
            // and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and after the non-200 throw alike, releasing the connection.
            connection.disconnect();
        }
    }
}
