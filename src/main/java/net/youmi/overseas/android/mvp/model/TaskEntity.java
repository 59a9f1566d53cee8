/*
 * Gson model of one task row as UnfinishedTaskAdapter shows it, whose id is what opening the
 * detail passes on.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class TaskEntity {
    @SerializedName("id")
    private long id;
    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    /**
     * Shown under the name as the row's description.
     */
    @SerializedName("conversion_flow")
    private String conversionFlow;

    public long getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getConversionFlow() {
        return conversionFlow;
    }
}
