package net.youmi.overseas.android.mvp.model;

/**
 * One task event as uploaded to /v1/show_event_record; Gson writes the field names as they are.
 */
public class EventRecordEntity {
    private long aid;
    private long sdk_uid;
    private int event;
    private String event_time;

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setSdk_uid(long sdk_uid) {
        this.sdk_uid = sdk_uid;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }
}
