package com.reyun.solar.engine.tracker;

/**
 * Stand-in for the tracking SDK's event kinds (com.reyun, served by no registry): the kinds the
 * tracker's code tracks.
 */
public enum TrackEventType {
    TRACK_EVENT_TYPE_APPLICATION_START_SINGLE,
    TRACK_EVENT_TYPE_CUSTOM_EVENT,
    TRACK_EVENT_TYPE_DELETE
}
