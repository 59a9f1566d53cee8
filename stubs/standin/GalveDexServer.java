package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the interstitial web SDK's server (api.adhost.example, set through core.EventReporter.baseUrl):
 * on 127.0.0.1 it serves placements (/placement), their icons (/icon) and scene pages (/scene) for the sk values
 * it is given, and keeps the events posted to /event.
 */
public class GalveDexServer {

    private final HttpServer server;
    private final Set<String> sks;
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    public GalveDexServer(String... sks) throws IOException {
        this.sks = new HashSet<>(Arrays.asList(sks));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/placement", ex -> {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (known(ex, q)) {
                send(ex, 200, "application/json", ("{\"sk\":\"" + q.get("sk") + "\",\"icon\":\"" + url() + "/icon?sk="
                        + q.get("sk") + "\",\"width\":" + q.get("width") + ",\"height\":" + q.get("height")
                        + ",\"extra\":\"" + q.get("extra") + "\"}").getBytes("UTF-8"));
            }
        });
        server.createContext("/icon", ex -> {
            if (known(ex, params(ex.getRequestURI().getRawQuery()))) {
                BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            }
        });
        server.createContext("/scene", ex -> {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (known(ex, q)) {
                send(ex, 200, "text/html", ("<html><body><h3>" + q.get("sk") + "</h3>"
                        + "<button onclick=\"GalveDexActivityInterface.userInteraction('spin')\">Spin</button>"
                        + "<button onclick=\"GalveDexActivityInterface.close(1)\">Close</button>"
                        + "</body></html>").getBytes("UTF-8"));
            }
        });
        server.createContext("/event", ex -> {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> event = params(body);
            if (known(ex, event)) {
                events.add(event);
                send(ex, 200, "application/json", "{\"code\":0}".getBytes("UTF-8"));
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private boolean known(HttpExchange ex, Map<String, String> q) throws IOException {
        if (sks.contains(q.get("sk"))) {
            return true;
        }
        send(ex, 404, "text/plain", ("unknown sk " + q.get("sk")).getBytes("UTF-8"));
        return false;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
