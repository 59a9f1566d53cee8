package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game platform's server (host s.api.example, setting ApiHost), plain Java on 127.0.0.1.
 * The SDK API calls (/sdk/api?do=...) come RSA-encrypted with the platform's public key and no private key is
 * here, so this server never reads those bodies: it answers each call from its own state (the flags it is
 * configured with, the seconds played (each heartbeat it receives counts the interval it gave), the recharge total
 * the pay uploads told it).
 * The uploads (/sdk/upload/...: act, role, active, login, pay, event, error) are kept as received.
 * It also serves the files it is given under /files/ (share images), the pay monitor (host m.sdk-host.example,
 * setting PayMonitorHost) and the web pay page.
 */
public class PlatformServer {

    /** App config: anti-addiction switch, login limit, alert, pay limit, device limit, heartbeat seconds. */
    public volatile int fflag = 1, lflag = 1, aflag = 0, pflag = 1, dflag = 0, interval = 180;
    /** How long the device may play before the heartbeat says stop. */
    public volatile int limit = 5400;
    /** Seconds played: each heartbeat counts the interval it gave. */
    private int played;
    /** Recharge total in fen: the act_amount of each pay upload. */
    public volatile long recharge;
    /** Pay monitor: the status it answers (0: an empty answer); orders of webPayFrom fen or more go to web pay. */
    public volatile int monitorStatus = 200;
    public volatile long webPayFrom = Long.MAX_VALUE;
    /** The web pay page's host the monitor names (this server after start()), and whether the page's payment succeeds. */
    public volatile String payHost = "";
    public volatile boolean webPaid;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each request received: "path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private HttpServer server;

    /** Starts on a free port; returns the base URL to set as ApiHost. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        payHost = "127.0.0.1:" + server.getAddress().getPort();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer = null;
        if (path.startsWith("/files/")) {
            answer = files.get(path.substring(7));
        } else if (path.equals("/sdk/api")) {
            answer = api(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/sdk/upload/")) {
            if (path.equals("/sdk/upload/pay")) recharge += amount(body);
            answer = "{\"state\":\"0\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/sdk/getPayMonitor/")) {
            answer = payMonitor(params(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/pay/toPayModel/")) {
            // autoSubmit: the payment of the order in the remark (orderId|name|price|) ends at once, the page goes to its result
            String orderId = params(exchange.getRequestURI().getRawQuery()).get("remark").split("\\|")[0];
            exchange.getResponseHeaders().set("Location", "/pay/result?orderId=" + URLEncoder.encode(orderId, "UTF-8") + "&paid=" + (webPaid ? 1 : 0));
            answer = new byte[0];
        }
        requests.add(exchange.getRequestURI() + " " + body);
        exchange.sendResponseHeaders(answer == null ? 404 : exchange.getResponseHeaders().containsKey("Location") ? 302 : 200, answer == null ? -1 : answer.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private String api(String query) {
        String data;
        switch (String.valueOf(query)) {
            case "do=SearchAppConfig":
                data = "\"fflag\":" + fflag + ",\"lflag\":" + lflag + ",\"aflag\":" + aflag + ",\"pflag\":" + pflag
                        + ",\"dflag\":" + dflag + ",\"interval\":" + interval;
                break;
            case "do=AccountHeartBeat":
                played += interval;
                data = "\"ts\":" + played + ",\"pflag\":" + (played < limit ? 1 : 0);
                break;
            case "do=DeviceTimeLimit":
                data = "\"pflag\":" + (played < limit ? 1 : 0);
                break;
            case "do=SearchAccountRecharge":
                data = "\"amount\":" + recharge;
                break;
            default:
                return "{\"state\":\"1\",\"msg\":\"unknown call\"}";
        }
        return "{\"state\":\"0\",\"msg\":\"ok\",\"data\":{" + data + "}}";
    }

    /** Direct pay (monitor 0) or web pay at payHost (monitor 2) by the order's money; the player's server is its area. */
    private String payMonitor(Map<String, String> order) {
        if (monitorStatus == 0) return "";
        int monitor = Long.parseLong(order.get("money")) >= webPayFrom ? 2 : 0;
        return "{\"status\":" + monitorStatus + ",\"monitor\":" + monitor + ",\"url\":\"" + payHost + "\",\"areaId\":\"" + order.get("serverNo") + "\"}";
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : rawQuery.split("&")) {
            int i = kv.indexOf('=');
            m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static long amount(String payUpload) {
        try {
            return new JSONObject(payUpload).optLong("act_amount");
        } catch (JSONException e) {
            return 0;
        }
    }
}
