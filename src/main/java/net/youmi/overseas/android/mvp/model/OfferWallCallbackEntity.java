package net.youmi.overseas.android.mvp.model;

/**
 * Posted on EventBus when points arrive: the host's third-party user id and the points.
 */
public class OfferWallCallbackEntity {
    public final String thirdUid;
    public final long points;

    public OfferWallCallbackEntity(String thirdUid, long points) {
        this.thirdUid = thirdUid;
        this.points = points;
    }
}
