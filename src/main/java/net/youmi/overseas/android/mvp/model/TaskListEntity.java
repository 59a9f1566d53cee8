package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of tasks, with the same keys as TaskRecordListEntity.
 */
public class TaskListEntity {
    @SerializedName("data")
    private List<TaskEntity> taskEntityList;

    public List<TaskEntity> getTaskEntityList() {
        return taskEntityList;
    }
}
