package com.reyun.solar.engine.utils.store;

import app.tracker.storage.EventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the tracking SDK's event-data helper (com.reyun, served by no registry): puts the
 * stored oaid into a stored event's JSON data.
 */
public final class EventDataHelper {

    /**
     * An empty oaid (none stored) or data that is not a JSON object leave the event as it is.
     */
    public static void updateOaid(EventInfo event, String oaid) {
        if (oaid == null || oaid.isEmpty() || event.eventData == null) {
            return;
        }
        try {
            event.eventData = new JSONObject(event.eventData).put("oaid", oaid).toString();
        } catch (JSONException ignored) {
        }
    }

    private EventDataHelper() {
    }
}
