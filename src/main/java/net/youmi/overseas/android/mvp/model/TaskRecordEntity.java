/*
 * Holds one task-record row that Gson builds from JSON, with each field bound to a JSON key by
 * @SerializedName and read or written only through plain getters and setters. The class has no
 * logic of its own.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class TaskRecordEntity {
    /**
     * The two status constants are the values the status field can be compared against.
     */
    public static final int STATUS_ONGOING = 1;//1=进行中;2=已完成
    public static final int STATUS_REWARDED = 2;//1=进行中;2=已完成
    @SerializedName("oid")
    private long oid;
    @SerializedName("title")
    private String stepTitle;
    @SerializedName("points")
    private long points;
    @SerializedName("step")
    private int step;
    /**
     * Carries the "points_float" value as a String next to the integer points. No parsing or
     * rounding happens here.
     */
    @SerializedName("points_float")
    private String floatPoints;
    @SerializedName("name")
    private String name;
    /**
     * The class has only the implicit no-arg constructor, so Gson leaves this at 0 when the key is
     * missing. That value matches neither STATUS_ONGOING nor STATUS_REWARDED.
     */
    @SerializedName("status")
    private int status;//1=进行中;2=已完成
    @SerializedName("status_name")
    private String statusName;
    /**
     * The time is kept exactly as the JSON string and is never parsed into a date here.
     */
    @SerializedName("time")
    private String time;


    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getFloatPoints() {
        return floatPoints;
    }

    public void setFloatPoints(String floatPoints) {
        this.floatPoints = floatPoints;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
