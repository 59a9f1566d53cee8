package core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 事件上报: posts placement events to the SDK's server
 */
public class EventReporter {

    // the SDK's server; the scene, placement and event paths are built on it
    public static String baseUrl = "https://api.adhost.example";

    public static void report(String sk, String elementType, String evt, String gaid) {
        final String body = query("sk", sk, "element_type", elementType, "evt", evt, "lzdid", gaid);
        new Thread(() -> {
            try {
                request(baseUrl + "/event", body);
            } catch (IOException e) {
                Log.e("GalveDexSDK", "report " + evt + " error,", e);
            }
        }).start();
    }

    /** name, value, name, value ... as a URL-encoded query */
    static String query(String... pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** GET when body is null, else POST of the form body; the answer's text, or IOException on a non-2xx code */
    static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
