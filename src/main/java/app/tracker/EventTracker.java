package app.tracker;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;

import app.tracker.storage.EventDbManager;
import app.tracker.storage.EventInfo;
import app.tracker.util.ObjectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores each tracked event as a row of EventDbManager and sends stored rows to the receiver set in
 * ReliConfig. Rows are picked and marked sending while Tracker's lock is held (track, initialize),
 * so no row is picked twice, and posted on one background thread; sent rows are marked sent and
 * removed, the others marked failed and picked again by later sends.
 */
public final class EventTracker {

    /**
     * Row states. The queries read new (0), failed (3) and 4; deleteOldEvents purges sent (2).
     */
    static final int STATE_NEW = 0, STATE_SENDING = 1, STATE_SENT = 2, STATE_FAILED = 3;
    private static final int BATCH_SIZE = 50;
    private static final int DELETE_COUNT = 100;
    private static final String TAG = "EventTracker";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private long lastTs;

    EventTracker() {
    }

    /**
     * Stores the event, then sends it with up to BATCH_SIZE - 1 stored events, most important and
     * oldest first. Engine events (start, delete) rank before custom ones.
     */
    public void track(TrackEvent event) {
        EventDbManager db = EventDbManager.getInstance();
        db.deleteOldEvents(DELETE_COUNT);
        // Rows are matched by ts, so each event gets its own.
        long ts = Math.max(System.currentTimeMillis(), lastTs + 1);
        lastTs = ts;
        int importanceLevel = event.getType() == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT ? 1 : 0;
        EventInfo current;
        try {
            current = new EventInfo(toEventData(event, ts).toString(), STATE_NEW, 0, ts, event.getName(), importanceLevel);
        } catch (JSONException e) {
            EngineManager.getInstance().getLogger().error(TAG, "event data failed", e);
            return;
        }
        db.insertEvent(current);
        List<EventInfo> events = new ArrayList<>();
        events.add(current);
        events.addAll(db.queryEventsExcluding(BATCH_SIZE - 1, ts));
        send(events);
    }

    void sendFailedEvents() {
        List<EventInfo> events = EventDbManager.getInstance().queryPendingEvents(BATCH_SIZE);
        if (!events.isEmpty()) {
            send(events);
        }
    }

    private void send(final List<EventInfo> events) {
        EventDbManager.getInstance().updateEventsState(events, STATE_SENDING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean sent = post(events);
                EventDbManager.getInstance().updateEventsState(events, sent ? STATE_SENT : STATE_FAILED);
                if (sent) {
                    EventDbManager.getInstance().removeEvents(events);
                }
            }
        });
    }

    /**
     * POSTs {"events":[...]} (each event's data with its push time tms); true when the receiver
     * answers 200 with the number of events it kept.
     */
    private boolean post(List<EventInfo> events) {
        EngineManager engine = EngineManager.getInstance();
        String receiverUrl = engine.getConfig().getReceiverUrl();
        if (ObjectUtils.isEmpty(receiverUrl)) {
            engine.getLogger().warn(TAG, "no receiver set, " + events.size() + " events stay stored");
            return false;
        }
        HttpURLConnection connection = null;
        try {
            long tms = System.currentTimeMillis();
            JSONArray array = new JSONArray();
            for (EventInfo event : events) {
                array.put(new JSONObject(event.eventData).put("tms", tms));
            }
            connection = (HttpURLConnection) new URL(receiverUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(new JSONObject().put("events", array).toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                engine.getLogger().warn(TAG, "receiver answered " + connection.getResponseCode());
                return false;
            }
            Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String answer = in.hasNext() ? in.next() : "{}";
            in.close();
            return new JSONObject(answer).optInt("received", -1) == events.size();
        } catch (Exception e) {
            engine.getLogger().error(TAG, "send events failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject toEventData(TrackEvent event, long ts) throws JSONException {
        EngineManager engine = EngineManager.getInstance();
        JSONObject data = new JSONObject()
                .put("type", event.getType().name())
                .put("name", event.getName())
                .put("appId", engine.getAppId())
                .put("channel", engine.getChannel())
                .put("uniqueId", engine.getUserInfo().getUniqueId())
                .put("ts", ts)
                .put("properties", event.getProperties());
        if (event.getType() == TrackEventType.TRACK_EVENT_TYPE_DELETE) {
            data.put("deleteCount", event.getDeleteCount());
        }
        return data;
    }
}
