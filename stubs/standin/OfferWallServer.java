package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the offer wall's server (an ad service): HTTP on 127.0.0.1, port 0. It registers
 * devices (user id, token, Base64 sign key, new-user flag), checks every signed request's token
 * and signature (made with the key of the token it carries, or with "" for a first registration),
 * answers the locale setup and config it was given, pages the ads it was given (leaving out those
 * whose package is in xpkgs), serves task details (the click interval left since the device last
 * started a step, an Android link where one was given), records step starts (the next ad/success
 * pays their points), task records by status, popup ads of unfinished tasks until no_reminder, and
 * accepts any other path as a report. It keeps every request it gets.
 * Answers are {"code":0,"message":"ok","data":...}; failures carry a negative code.
 */
public final class OfferWallServer {

    /** What the locale setup and config answer. */
    public String currencyName = "Coins", serviceUrl = "https://help.example/", agreementUrl = "https://terms.example/";
    public String guidePopup = "Try your first task";
    public int openWithBrowser, checkVpn, checkProxy, clientCallback;
    /** Waited before every answer (to let a client time out). */
    public volatile long delayMillis;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Map<Long, Ad> ads = new LinkedHashMap<>();
    private final Map<String, Device> devicesByToken = new HashMap<>();
    private final Map<String, Device> devicesById = new HashMap<>();

    private static final class Ad {
        long oid;
        String name, packageName;
        long clickInterval;
        List<Map<String, Object>> steps = new ArrayList<>();
    }

    private static final class Device {
        long userId;
        String key;
        boolean noReminder;
        long pendingPoints;
        String lastClick = "";
        List<Map<String, Object>> records = new ArrayList<>();
    }

    public OfferWallServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds an ad task with one step per points value (step ids oid*10+1, +2, ...). A step may be
     * started again clickInterval seconds after the device last started it; actionLinkAndroid may
     * be null.
     */
    public synchronized void addAd(long oid, String name, String packageName, String actionLink, String actionLinkAndroid,
                                   int payoutType, int experienceDuration, long clickInterval, long... stepPoints) {
        Ad ad = new Ad();
        ad.oid = oid;
        ad.name = name;
        ad.packageName = packageName;
        ad.clickInterval = clickInterval;
        for (int i = 0; i < stepPoints.length; i++) {
            Map<String, Object> step = new HashMap<>();
            step.put("id", oid * 10 + i + 1);
            step.put("step", i + 1);
            step.put("title", name + " step " + (i + 1));
            step.put("points", stepPoints[i]);
            step.put("action_link", actionLink);
            if (actionLinkAndroid != null) {
                step.put("action_link_android", actionLinkAndroid);
            }
            step.put("payout_type", payoutType);
            step.put("experience_duration", experienceDuration);
            ad.steps.add(step);
        }
        ads.put(oid, ad);
    }

    /**
     * The parameters of every request to this path, in the order received.
     */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("_path"))) {
                list.add(request);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = read(exchange);
        String path = exchange.getRequestURI().getPath();
        params.put("_path", path);
        requests.add(params);
        Object answer;
        synchronized (this) {
            answer = answer(path, params);
        }
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ignored) {
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        if (type.startsWith("application/json")) {
            params.putAll(gson.<Map<String, String>>fromJson(text, new TypeToken<Map<String, String>>() { }.getType()));
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private Object answer(String path, Map<String, String> p) {
        if (path.equals("/v1/locale_setup")) {
            return ok(map("currency_name", currencyName, "currency_name_single", currencyName, "open_with_browser", openWithBrowser,
                    "customer_service_url", serviceUrl, "user_agreement_url", agreementUrl));
        }
        Device device = devicesByToken.get(p.get("token"));
        String key = device != null ? device.key : path.equals("/v1/sdk_register") ? "" : null;
        if (key == null) {
            return fail(-1002, "unknown token");
        }
        if (!sign(p, key).equals(p.get("sign"))) {
            return fail(-1001, "bad sign");
        }
        switch (path) {
            case "/v1/sdk_register":
                return register(p);
            case "/v1/config":
                return ok(map("is_check_vpn", checkVpn, "is_check_proxy", checkProxy, "client_callback", clientCallback,
                        "new_user_guide_popup", guidePopup));
            case "/v1/ads":
                List<Object> list = new ArrayList<>();
                List<String> installed = Arrays.asList(p.getOrDefault("xpkgs", "").split(","));
                for (Ad ad : ads.values()) {
                    if (!installed.contains(ad.packageName)) {
                        list.add(task(ad));
                    }
                }
                return page(list, p);
            case "/v1/ads/detail":
                Ad detailAd = ads.get(Long.parseLong(p.get("oid")));
                return detailAd == null ? fail(-3001, "no such task") : ok(detail(device, detailAd));
            case "/v1/ads/steps/start":
                Ad startAd = ads.get(Long.parseLong(p.get("oid")));
                Map<String, Object> step = startAd == null ? null : findStep(startAd, Long.parseLong(p.get("step_id")));
                if (step == null) {
                    return fail(-3002, "no such step");
                }
                device.pendingPoints += (Long) step.get("points");
                device.lastClick = Instant.ofEpochSecond(Long.parseLong(p.get("timestamp"))).toString();
                device.records.add(map("oid", startAd.oid, "step_id", step.get("id"), "title", step.get("title"), "name", startAd.name,
                        "step", step.get("step"), "points", step.get("points"), "status", 1, "status_name", "ongoing", "time", device.lastClick));
                return ok(null);
            case "/v1/ad/success":
                if (device.pendingPoints == 0) {
                    return fail(-4001, "no points yet");
                }
                long points = device.pendingPoints;
                device.pendingPoints = 0;
                for (Map<String, Object> record : device.records) {
                    record.put("status", 2);
                    record.put("status_name", "rewarded");
                }
                return ok(map("points", points, "points_float", points + ".00"));
            case "/v1/task_records":
                List<Object> records = new ArrayList<>();
                for (Map<String, Object> record : device.records) {
                    if (String.valueOf(record.get("status")).equals(p.get("status"))) {
                        records.add(record);
                    }
                }
                return page(records, p);
            case "/v1/popup_ads":
                if (device.noReminder) {
                    return fail(-6001, "no reminder");
                }
                List<Object> unfinished = new ArrayList<>();
                for (Ad ad : ads.values()) {
                    boolean started = false, done = true;
                    for (Object item : (List<?>) detail(device, ad).get("steps")) {
                        int status = (Integer) ((Map<?, ?>) item).get("record_status");
                        started |= status != 0;
                        done &= status == 2;
                    }
                    if (started && !done) {
                        unfinished.add(task(ad));
                    }
                }
                return ok(map("data", unfinished));
            case "/v1/popup_ads/no_reminder":
                device.noReminder = true;
                return ok(null);
            default:
                return ok(null);
        }
    }

    private Object register(Map<String, String> p) {
        String deviceId = p.get("aid") + "/" + p.get("android_id") + "/" + p.get("gaid");
        Device device = devicesById.get(deviceId);
        boolean isNew = device == null;
        if (isNew) {
            device = new Device();
            device.userId = 1000 + devicesById.size();
            device.key = Long.toHexString(random.nextLong());
            devicesById.put(deviceId, device);
        }
        String token = Long.toHexString(random.nextLong());
        devicesByToken.put(token, device);
        return ok(map("app_id", "app-" + p.get("aid"), "token", token, "user_id", device.userId, "is_new_user", isNew ? 1 : 0,
                "sign_key", Base64.getEncoder().encodeToString(device.key.getBytes(StandardCharsets.UTF_8))));
    }

    private Map<String, Object> task(Ad ad) {
        return map("id", ad.oid, "name", ad.name, "icon", "", "conversion_flow", ad.steps.size() + " steps");
    }

    private Map<String, Object> detail(Device device, Ad ad) {
        List<Object> steps = new ArrayList<>();
        int current = 0;
        long total = 0;
        for (Map<String, Object> step : ad.steps) {
            int status = 0;
            long remainClickInterval = 0;
            for (Map<String, Object> record : device.records) {
                if (record.get("step_id").equals(step.get("id"))) {
                    status = (Integer) record.get("status");
                    long since = Instant.now().getEpochSecond() - Instant.parse((String) record.get("time")).getEpochSecond();
                    remainClickInterval = Math.max(0, ad.clickInterval - since);
                }
            }
            if (status != 2 && current == 0) {
                current = (Integer) step.get("step");
            }
            total += (Long) step.get("points");
            Map<String, Object> copy = new HashMap<>(step);
            copy.put("record_status", status);
            copy.put("remain_click_interval", remainClickInterval);
            steps.add(copy);
        }
        return map("oid", ad.oid, "package_name", ad.packageName, "current_step", current == 0 ? ad.steps.size() : current,
                "last_click_time", device.lastClick, "tot_payout", String.valueOf(total), "steps", steps);
    }

    private static Map<String, Object> findStep(Ad ad, long stepId) {
        for (Map<String, Object> step : ad.steps) {
            if (step.get("id").equals(stepId)) {
                return step;
            }
        }
        return null;
    }

    private Object page(List<Object> all, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("page_size", "20"));
        int from = Math.min(all.size(), (page - 1) * size);
        return ok(map("data", all.subList(from, Math.min(all.size(), from + size)), "p", page, "n", size, "tot", all.size()));
    }

    /**
     * MD5 (hex) of the parameters but sign, sorted, as "k=v&" each, then "key=" and the key.
     */
    private static String sign(Map<String, String> p, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().startsWith("_")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + key).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "message", "ok", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
