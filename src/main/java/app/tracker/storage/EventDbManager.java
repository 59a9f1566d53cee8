/*
 * Singleton that stores, queries, updates and purges queued events in the table that EventDbHelper
 * creates. init must run first, because every data method uses the helper it sets. Each method is
 * synchronized, opens the database, runs its SQL, and closes in finally. Exceptions are logged and
 * swallowed, so a failure yields an empty or partial list or leaves rows as they are. Rows are
 * matched by ts rather than _id, and reads order by importanceLevel, then ts, both ascending.
 * deleteOldEvents clears state 2 rows, trims the oldest rows past 10000, and reports the trim
 * through Tracker.
 */
package app.tracker.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.store.EventDataHelper;
import com.reyun.solar.engine.utils.store.PreferenceStore;

import app.tracker.EngineManager;
import app.tracker.Tracker;
import app.tracker.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public final class EventDbManager {

    private static final class InstanceHolder {
        private static final EventDbManager INSTANCE = new EventDbManager();
    }

    public static EventDbManager getInstance() {
        return EventDbManager.InstanceHolder.INSTANCE;
    }

    /**
     * Calling again with a context replaces the helper; an empty context logs and keeps any
     * earlier helper.
     */
    public synchronized void init(Context context) {
        if (ObjectUtils.isEmpty(context)) {
            EngineManager.getInstance().getLogger().warn(TAG, "database init falied,context is null");
            return;
        }
        dbHelper = new EventDbHelper(context);
    }

    public synchronized void insertEvent(EventInfo event) {
        SQLiteDatabase db = null;
        try {
            // If init never ran, dbHelper is null, and the exception is caught and logged below,
            // so the event is dropped.
            db = dbHelper.getWritableDatabase();
            // The bind array follows the column list of this statement, not the table order; _id
            // is left out so the table assigns it.
            db.execSQL("insert into event(eventData,ts,state,tms,trackEventName,importanceLevel) values (?,?,?,?,?,?)", new Object[]{event.eventData, event.ts, event.state, event.tms, event.trackEventName,event.importanceLevel});
        } catch (Exception e) {
            EngineManager.getInstance().getLogger().error(TAG, "insert event to db failed", e);
        } finally {
            if (ObjectUtils.isNotEmpty(db)) {
                db.close();
            }
        }
    }

    /**
     * Deletes by ts, so every stored row that shares a timestamp with a listed event is removed
     * too. Without a transaction, an exception partway through leaves the earlier deletes applied.
     */
    public synchronized void removeEvents(List<EventInfo> events) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            for (EventInfo event : events) {
                db.execSQL("delete from event where ts = ?", new Object[]{event.ts});
            }
        } catch (Exception e) {
            EngineManager.getInstance().getLogger().error(TAG, "remove event from db failed", e);
        } finally {
            if (ObjectUtils.isNotEmpty(db)) {
                db.close();
            }
        }
    }

    public synchronized void updateEventsState(List<EventInfo> events, int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            for (EventInfo event : events) {
                db.execSQL("update event set state = ? where ts = ?", new Object[]{state, event.ts});
                // The in-memory state changes only after its row's update succeeds, so after an
                // exception the list shows which events were updated.
                event.state = state;
            }

        } catch (Exception e) {
            EngineManager.getInstance().getLogger().error(TAG, "update event to db failed", e);
        } finally {
            if (ObjectUtils.isNotEmpty(db)) {
                db.close();
            }
        }
    }

    /**
     * Returns at most limit rows in state 3, ordered lowest importanceLevel first, then oldest ts.
     * Example with limit 2 and rows (level 1, ts 50), (level 0, ts 90), (level 0, ts 10): it
     * returns ts 10, then ts 90. On error it returns whatever was read before the failure.
     */
    public synchronized List<EventInfo> queryPendingEvents(int limit) {
        List<EventInfo> events = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor =db.rawQuery("select * from event where state = ? order by importanceLevel asc, ts asc limit ?", new String[]{String.valueOf(3), String.valueOf(limit)});

            while (cursor.moveToNext()) {
                EventInfo event = new EventInfo();
                // Columns other than _id are looked up by name; getColumnIndexOrThrow throws if a
                // name is missing, which ends the loop through the catch.
                event.eventId = cursor.getInt(0);

                event.eventData = cursor.getString(cursor.getColumnIndexOrThrow(EVENT_DATA));

                event.state = cursor.getInt(cursor.getColumnIndexOrThrow(STATE));

                event.tms = cursor.getLong(cursor.getColumnIndexOrThrow(TMS));
                event.ts = cursor.getLong(cursor.getColumnIndexOrThrow(TS));

                event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_EVENT_NAME));
                event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow(IMPORTANCE_LEVEL));

                events.add(event);
            }
        } catch (Exception e) {
            EngineManager.getInstance().getLogger().error(TAG, "find event data by state failed", e);
        } finally {
            if (ObjectUtils.isNotEmpty(db)) {
                db.close();
            }
            if (ObjectUtils.isNotEmpty(cursor)) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * 查询事件
     * 排除指定时间的事件，按重要级别、发生时间升序排列
     *
     * @param limit 最多返回条数
     * @param ts    要排除的事件时间
     * @return 查询到的事件
     */
    public synchronized List<EventInfo> queryEventsExcluding(int limit, long ts) {
        List<EventInfo> events = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor =db.rawQuery("select * from event where state in (?,?,?) and ts != ? order by importanceLevel asc, ts asc limit ?", new String[]{String.valueOf(4), String.valueOf(0),String.valueOf(3), String.valueOf(ts), String.valueOf(limit)});

            while (cursor.moveToNext()) {
                EventInfo event = new EventInfo();
                event.eventId = cursor.getInt(0);

                event.eventData = cursor.getString(cursor.getColumnIndexOrThrow(EVENT_DATA));
                // updateOaid runs before state, ts and the other fields are read, so the event it
                // gets carries only eventId and eventData; the stored "oaid" preference defaults
                // to an empty string.
                EventDataHelper.updateOaid(event,PreferenceStore.getString("oaid",""));

                event.state = cursor.getInt(cursor.getColumnIndexOrThrow(STATE));

                event.tms = cursor.getLong(cursor.getColumnIndexOrThrow(TMS));
                event.ts = cursor.getLong(cursor.getColumnIndexOrThrow(TS));

                event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_EVENT_NAME));
                event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow(IMPORTANCE_LEVEL));

                events.add(event);
            }
        } catch (Exception e) {
            EngineManager.getInstance().getLogger().error(TAG, "find event data by state failed", e);
        } finally {
            if (ObjectUtils.isNotEmpty(db)) {
                db.close();
            }
            if (ObjectUtils.isNotEmpty(cursor)) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * First deletes every state 2 row. If more than 10000 rows remain, it deletes the rows whose
     * ts is among the count smallest, then reports count in a delete event. Example: 10005 rows
     * and count 100 removes the 100 oldest timestamps; exactly 10000 rows removes nothing.
     */
    public synchronized void deleteOldEvents(int count) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.execSQL("delete from event where state = ?", new Object[]{2});
            cursor = db.rawQuery("select count(*) from event", null);
            if (cursor == null) {
                // Returning here still runs finally, which closes the database.
                return;
            }
            cursor.moveToFirst();
            int eventsNum = cursor.getInt(0);
            if (eventsNum > 10000) {
                // Because the subquery selects ts values, ties on a timestamp can delete more than
                // count rows.
                db.execSQL("delete from event where ts in (select ts from event order by ts asc limit ?)", new Object[]{count});
                db.close();
                //上报删除的事件数量
                TrackEvent event = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "",null, null);
                // The reported figure is the requested count, not the number of rows the delete
                // actually removed.
                event.setDeleteCount(count);
                Tracker.getInstance().track(event);
            }
        } catch (Exception e) {
            EngineManager.getInstance().getLogger().error(TAG, "find event nums and delete failed", e);
        } finally {
            if (ObjectUtils.isNotEmpty(db)) {
                db.close();
            }
            if (ObjectUtils.isNotEmpty(cursor)) {
                cursor.close();
            }
        }
    }

    //数据库的表名字段
    static final String EVENT_DATA = "eventData",
            TS = "ts", STATE = "state",
            TMS = "tms", TRACK_EVENT_NAME = "trackEventName",
            IMPORTANCE_LEVEL="importanceLevel";

    /**
     * Null until init succeeds with a context; every data method dereferences it inside its try
     * block.
     */
    private EventDbHelper dbHelper;
    private static final String TAG = "SeDbManager";

    private EventDbManager() {
    }
}
