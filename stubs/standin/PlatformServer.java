package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game platform's server (host s.api.example, setting ApiHost), plain Java on 127.0.0.1.
 * The SDK API calls (/sdk/api?do=...) come RSA-encrypted with the platform's public key and no private key is
 * here, so this server never reads those bodies: it answers each call from its own state (the flags it is
 * configured with, the seconds the device has played, the recharge total the pay uploads told it).
 * The uploads (/sdk/upload/...: act, role, active, login, pay, event, error) are kept as received.
 * It also serves the files it is given under /files/ (share images).
 */
public class PlatformServer {

    /** App config: anti-addiction switch, login limit, alert, pay limit, device limit, heartbeat seconds. */
    public volatile int fflag = 1, lflag = 1, aflag = 0, pflag = 1, dflag = 0, interval = 180;
    /** Seconds the device has played, and how long it may play before the heartbeat says stop. */
    public volatile int played, limit = 5400;
    /** Recharge total in fen: the act_amount of each pay upload. */
    public volatile long recharge;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each request received: "path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private HttpServer server;

    /** Starts on a free port; returns the base URL to set as ApiHost. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // pay flow (issue #9): the pay monitor (/sdk/getPayMonitor/...) and the web pay page (/pay/toPayModel/...)
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        byte[] answer = null;
        if (path.startsWith("/files/")) {
            answer = files.get(path.substring(7));
        } else if (path.equals("/sdk/api")) {
            answer = api(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/sdk/upload/")) {
            if (path.equals("/sdk/upload/pay")) recharge += amount(body);
            answer = "{\"state\":\"0\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        }
        requests.add(exchange.getRequestURI() + " " + body);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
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

    private static long amount(String payUpload) {
        try {
            return new JSONObject(payUpload).optLong("act_amount");
        } catch (JSONException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
