/*
 * Makes blocking HTTP GET and POST calls through one request method, which opens a connection,
 * writes a body when given one, reads the whole answer as UTF-8 and disconnects in every case. get
 * turns any IOException into an empty string, while post lets it reach the caller.
 */
package com.beldaza.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Blocking HTTP calls: run them off the main thread (TaskExecutor). */
public class HttpRequest {

    /** GET; "" when the server can't be reached or answers an error. */
    public static String get(String url) {
        try {
            return request(url, null);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** POSTs the body and returns the answer. */
    public static String post(String url, String body) throws IOException {
        return request(url, body);
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and ten for each read; a stalled server ends in a
            // SocketTimeoutException, which is an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A null body means GET: no output stream is opened, so the default method stays.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // For an error status, getInputStream throws an IOException, so error answers never
            // come back as text.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
