package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tracker's receiver (the server ReliConfig's receiver URL names): an HTTP server
 * on 127.0.0.1 that takes {"events":[...]}, keeps every event it is sent and answers how many it
 * kept ({"code":0,"received":n}); a body it can't read gets 400.
 */
public final class TrackerReceiver {

    private final HttpServer server;
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    public TrackerReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
    }

    /**
     * Every event received so far, in the order received.
     */
    public List<JSONObject> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            JSONArray received = new JSONObject(read(exchange.getRequestBody())).getJSONArray("events");
            for (int i = 0; i < received.length(); i++) {
                events.add(received.getJSONObject(i));
            }
            answer = new JSONObject().put("code", 0).put("received", received.length()).toString();
        } catch (JSONException e) {
            status = 400;
            answer = "{\"code\":1,\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
