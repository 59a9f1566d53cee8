/*
 * Gson model of the points earned, sent both as a whole number and as display text.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Points earned since the last ad/success call.
 */
public class GetAdSuccessEntity {
    @SerializedName("points")
    private long points;
    /**
     * The text shown in the points dialog, while the long points are posted on EventBus.
     */
    @SerializedName("points_float")
    private String pointsFloatStr;

    public long getPoints() {
        return points;
    }

    public String getPointsFloatStr() {
        return pointsFloatStr;
    }
}
