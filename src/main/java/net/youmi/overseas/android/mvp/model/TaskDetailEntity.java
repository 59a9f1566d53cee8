/*
 * Gson model of one task's detail: its offer id, package name, progress, last click time, total
 * payout and ordered steps, which TaskDetailStepAdapter lists.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskDetailEntity {
    @SerializedName("oid")
    private long oid;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("current_step")
    private int currentStep;
    /**
     * The last click time and the total payout are kept as the strings the server sends.
     */
    @SerializedName("last_click_time")
    private String lastClickTime;
    @SerializedName("tot_payout")
    private String totPayout;
    /**
     * Null when the key is absent; TaskDetailStepAdapter counts a null list as no steps.
     */
    @SerializedName("steps")
    private List<TaskStepEntity> taskStepList;

    public long getOid() {
        return oid;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public String getLastClickTime() {
        return lastClickTime;
    }

    public String getTotPayout() {
        return totPayout;
    }

    public List<TaskStepEntity> getTaskStepList() {
        return taskStepList;
    }
}
