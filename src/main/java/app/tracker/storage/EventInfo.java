/*
 * Mutable holder for one event row, with public fields mirroring the event table's columns.
 * eventId maps to _id and is set only when a row is read back by EventDbManager.
 */
package app.tracker.storage;

public final class EventInfo extends BaseEventInfo {

    public int eventId;

    /**
     * 事件信息
     */
    public String eventData;

    /**
     * 状态
     */
    public int state;

    /**
     * 接口推送时间
     */
    public long tms;

    /**
     * 事件时间
     */
    public long ts;

    /**
     * 上报事件的的事件名称
     */
    public String trackEventName;

    /**
     * 重要级别
     */
    public int importanceLevel;


    /**
     * Leaves eventId at 0; insertEvent ignores it and lets the table assign _id.
     */
    public EventInfo(String eventData, int state, long tms, long ts, String trackEventName, int importanceLevel) {
        this.eventData = eventData;
        this.state = state;
        this.tms = tms;
        this.ts = ts;
        this.trackEventName = trackEventName;
        this.importanceLevel = importanceLevel;
    }

    /**
     * Used by the query methods, which fill every field from the cursor.
     */
    public EventInfo() {
    }

    @Override
    public String toString() {
        return "EventInfo{" +
                "id=" + eventId +
                ", eventData='" + eventData + '\'' +
                ", state=" + state +
                ", tms=" + tms +
                ", ts=" + ts +
                ", trackEventName='" + trackEventName + '\'' +
                ", importanceLevel='" + importanceLevel + '\'' +
                '}';
    }
}
