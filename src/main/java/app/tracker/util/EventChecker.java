/*
 * Checks a custom event before it is tracked. checkCustomEvent first rejects an empty name, then
 * walks the properties with canSend, logs a warning through the engine's logger and returns false
 * at the first failure. canSend goes down into objects and arrays and accepts only leaf values
 * that JSON can carry.
 */
package app.tracker.util;

import app.tracker.EngineManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public final class EventChecker {

    private static final String TAG = "EventChecker";

    /**
     * A custom event needs a name. Its properties may be null; otherwise they must hold only what
     * JSON can send: strings, booleans, finite numbers, JSONObject.NULL and nested objects or arrays
     * of those, under non-empty keys.
     */
    public static boolean checkCustomEvent(String eventName, JSONObject properties) {
        // ObjectUtils.isEmpty counts both null and "" as empty, so either name drops the event.
        if (ObjectUtils.isEmpty(eventName)) {
            EngineManager.getInstance().getLogger().warn(TAG, "custom event dropped: empty name");
            return false;
        }
        if (properties != null && !canSend(properties)) {
            EngineManager.getInstance().getLogger().warn(TAG, "custom event " + eventName + " dropped: properties can't be sent");
            return false;
        }
        return true;
    }

    /**
     * Recursive, so stack depth grows with how deeply the properties nest.
     */
    private static boolean canSend(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // One empty key at any depth, e.g. {"a":{"":1}}, rejects the whole event.
                if (key.isEmpty() || !canSend(object.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!canSend(array.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        if (value instanceof Number) {
            // NaN and the infinities, e.g. 1.0/0, fail because JSON has no literal for them, while
            // a Long always converts to a finite double.
            return Double.isFinite(((Number) value).doubleValue());
        }
        // Any other type, such as a Date or a Map, is rejected.
        return value == null || value == JSONObject.NULL || value instanceof String || value instanceof Boolean;
    }

    private EventChecker() {
    }
}
