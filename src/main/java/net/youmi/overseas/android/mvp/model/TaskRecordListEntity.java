/*
 * Wraps one page of task records from a JSON response: the record list under "data", plus the page
 * number, page size and total count under the short keys p, n and tot.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskRecordListEntity {
    @SerializedName("data")
    private List<TaskRecordEntity> taskRecordEntityList;
    /**
     * The int and long fields stay 0 when their keys are absent, because Gson keeps the default
     * field values.
     */
    @SerializedName("p")
    private int pageNum;
    @SerializedName("n")
    private int pageSize;
    /**
     * The total is a long, while the page number and page size are ints.
     */
    @SerializedName("tot")
    private long total;


    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setTaskRecordEntityList(List<TaskRecordEntity> taskRecordEntityList) {
        this.taskRecordEntityList = taskRecordEntityList;
    }

    /**
     * Gson leaves this null when the response has no "data" key.
     */
    public List<TaskRecordEntity> getTaskRecordEntityList() {
        return taskRecordEntityList;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
