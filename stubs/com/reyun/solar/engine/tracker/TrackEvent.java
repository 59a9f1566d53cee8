package com.reyun.solar.engine.tracker;

import org.json.JSONObject;

/**
 * Stand-in for the tracking SDK's event (com.reyun, served by no registry): one event to track,
 * its kind, name, properties and, for a delete event, how many stored events were deleted.
 */
public class TrackEvent {

    private final TrackEventType type;
    private final String name;
    private final JSONObject properties;
    private int deleteCount;

    /**
     * The third argument is null at every caller; it is accepted and not kept.
     */
    public TrackEvent(TrackEventType type, String name, Object extra, JSONObject properties) {
        this.type = type;
        this.name = name;
        this.properties = properties;
    }

    public TrackEventType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public int getDeleteCount() {
        return deleteCount;
    }

    public void setDeleteCount(int deleteCount) {
        this.deleteCount = deleteCount;
    }
}
