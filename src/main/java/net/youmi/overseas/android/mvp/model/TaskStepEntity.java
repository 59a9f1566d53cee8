/*
 * Gson model of one task step with its number, title, status, click interval, links, payout type
 * and experience duration.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a task detail. record_status 2 = done.
 */
public class TaskStepEntity {
    @SerializedName("id")
    private long id;
    @SerializedName("step")
    private int step;
    @SerializedName("title")
    private String title;
    /**
     * TaskDetailStepAdapter compares this only with 2, so every other value, including a missing
     * key's 0, shows as not done.
     */
    @SerializedName("record_status")
    private int recordStatus;
    @SerializedName("remain_click_interval")
    private long remainClickInterval;
    /**
     * The general link and the Android link come under separate keys, and either is null when
     * absent.
     */
    @SerializedName("action_link")
    private String actionLink;
    @SerializedName("action_link_android")
    private String actionLinkAndroid;
    /**
     * Like the other int fields, this is left at 0 when its key is missing.
     */
    @SerializedName("payout_type")
    private int payoutType;
    @SerializedName("experience_duration")
    private int experienceDuration;

    public long getId() {
        return id;
    }

    public int getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public long getRemainClickInterval() {
        return remainClickInterval;
    }

    public String getActionLink() {
        return actionLink;
    }

    public String getActionLinkAndroid() {
        return actionLinkAndroid;
    }

    public int getPayoutType() {
        return payoutType;
    }

    public int getExperienceDuration() {
        return experienceDuration;
    }
}
