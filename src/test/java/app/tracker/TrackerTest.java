/*
 * Tests the event tracker, which stores events in the "event" table of the se_track_event
 * database, sends them to the receiver whose URL is set in EngineManager's config, and deletes
 * them once sent. Rows carry a state, a timestamp and an importance level, and the store's queries
 * filter and order by these. setUp waits for any row in state 1 to finish, then deletes the
 * database so each test starts empty. count() opens its own EventDbHelper for each query,
 * received() finds the first received event whose field matches, and waitFor polls while idling
 * the main looper.
 */
package app.tracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;

import app.tracker.storage.EventDbHelper;
import app.tracker.storage.EventDbManager;
import app.tracker.storage.EventInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TrackerReceiver;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private Application app;
    private TrackerReceiver receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        receiver = new TrackerReceiver();
        EngineManager.getInstance().getConfig().setReceiverUrl(receiver.url());
        EventDbManager.getInstance().init(app);
        // the start event may still be on its way: let it end, then start from an empty store
        waitFor(() -> count("select count(*) from event where state = 1") == 0);
        // Deleted only after the wait, so a send still in progress cannot write back into the new
        // store.
        app.deleteDatabase("se_track_event");
    }

    @After
    public void tearDown() {
        receiver.stop();
    }

    @Test
    public void customEventIsStoredSentAndRemoved() throws Exception {
        EngineManager.getInstance().getConfig().setReceiverUrl("");
        Tracker.getInstance().trackCustomEvent("tutorial_done", null);
        // no receiver: the row stays stored, marked failed
        waitFor(() -> EventDbManager.getInstance().queryPendingEvents(-1).size() == 1);

        // Once the URL is restored, the next event is sent along with the stored failed one, and
        // after both are sent the table is empty.
        EngineManager.getInstance().getConfig().setReceiverUrl(receiver.url());
        Tracker.getInstance().setUserUniqueId("user-7");
        Tracker.getInstance().trackCustomEvent("level_up", new JSONObject().put("level", 3));
        waitFor(() -> received("name", "level_up") != null && received("name", "tutorial_done") != null
                && count("select count(*) from event") == 0);
        JSONObject event = received("name", "level_up");
        assertEquals("TRACK_EVENT_TYPE_CUSTOM_EVENT", event.getString("type"));
        assertEquals("user-7", event.getString("uniqueId"));
        assertEquals(3, event.getJSONObject("properties").getInt("level"));
    }

    @Test
    public void invalidCustomEventsAreDropped() throws Exception {
        // Covers an empty name, a null name, a property holding a plain Object and an array
        // holding NaN; none of them may leave a row.
        Tracker.getInstance().trackCustomEvent("", new JSONObject().put("level", 3));
        Tracker.getInstance().trackCustomEvent(null, null);
        Tracker.getInstance().trackCustomEvent("buy", new JSONObject().put("item", new Object()));
        Tracker.getInstance().trackCustomEvent("buy", new JSONObject().put("prices", new JSONArray().put((Object) Double.NaN)));
        assertEquals(0, count("select count(*) from event"));
    }

    @Test
    public void repeatedInitializeKeepsTheFirstConfig() {
        ReliConfig first = EngineManager.getInstance().getConfig();
        // A second initialize is ignored, so the config object stays the same instance and its
        // receiver URL stays as well.
        Tracker.getInstance().initialize(app, "app-2", "other", new ReliConfig.Builder().receiverUrl("http://127.0.0.1:9/").build());
        assertSame(first, EngineManager.getInstance().getConfig());
    }

    @Test
    public void deleteOldEventsPurgesSentRowsThenTrimsPastTheBound() throws Exception {
        SQLiteDatabase db = new EventDbHelper(app).getWritableDatabase();
        db.beginTransaction();
        // The rows are written directly in one transaction, which keeps 10008 inserts fast and
        // leaves them all visible together.
        SQLiteStatement insert = db.compileStatement("insert into event(eventData,ts,state,tms,trackEventName,importanceLevel) values ('{}',?,?,0,'old',1)");
        for (int ts = 1; ts <= 10008; ts++) {
            // 10005 rows being sent (state 1, never picked by the queries) and 3 sent ones (state 2)
            insert.bindLong(1, ts);
            insert.bindLong(2, ts <= 10005 ? 1 : 2);
            insert.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        // First the 3 sent rows are purged, which leaves 10005, and then the 5 oldest (ts 1 to 5)
        // are removed, which leaves 10000 with a minimum ts of 6; a DELETE event reports the count
        // of 5.
        EventDbManager.getInstance().deleteOldEvents(5);
        waitFor(() -> received("type", "TRACK_EVENT_TYPE_DELETE") != null && count("select count(*) from event") == 10000);
        assertEquals(5, received("type", "TRACK_EVENT_TYPE_DELETE").getInt("deleteCount"));
        assertEquals(6, count("select min(ts) from event"));

        // at exactly 10000 rows nothing more is deleted or tracked
        EventDbManager.getInstance().deleteOldEvents(5);
        assertEquals(10000, count("select count(*) from event"));
        assertEquals(6, count("select min(ts) from event"));
    }

    @Test
    public void queriesOrderByImportanceThenTime() {
        EventDbManager db = EventDbManager.getInstance();
        // Rows in state 1 and the row at ts 50 are left out. The rest come back by importance
        // value, then by older ts: b (0, 20), d (0, 40), a (1, 10), c (1, 30). A limit of 2 keeps
        // b and d, and the pending query returns only the state-3 rows, d and a, in the same
        // order.
        db.insertEvent(new EventInfo("{}", 0, 0, 30, "c", 1));
        db.insertEvent(new EventInfo("{}", 3, 0, 10, "a", 1));
        db.insertEvent(new EventInfo("{}", 4, 0, 20, "b", 0));
        db.insertEvent(new EventInfo("{}", 3, 0, 40, "d", 0));
        db.insertEvent(new EventInfo("{}", 1, 0, 5, "sending", 0));
        db.insertEvent(new EventInfo("{}", 0, 0, 50, "excluded", 0));
        assertEquals(asList("b", "d", "a", "c"), names(db.queryEventsExcluding(-1, 50)));
        assertEquals(asList("b", "d"), names(db.queryEventsExcluding(2, 50)));
        assertEquals(asList("d", "a"), names(db.queryPendingEvents(-1)));
    }

    private JSONObject received(String key, String value) {
        for (JSONObject event : receiver.events()) {
            // optString gives an empty string for a missing key, so events lacking the key never
            // match a non-empty value.
            if (value.equals(event.optString(key))) {
                return event;
            }
        }
        return null;
    }

    private long count(String sql) {
        // Each call opens and closes its own helper, so it reads whatever the manager has
        // committed by then.
        SQLiteDatabase db = new EventDbHelper(app).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            db.close();
        }
    }

    private static List<String> names(List<EventInfo> events) {
        List<String> names = new ArrayList<>();
        for (EventInfo event : events) {
            names.add(event.trackEventName);
        }
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 passes of idling the main looper and sleeping 10 ms, which is about five
        // seconds, before the final assert.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
