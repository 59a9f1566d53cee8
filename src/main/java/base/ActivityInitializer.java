package base;

/**
 * 广告页初始化: wires the close button
 */
public class ActivityInitializer {

    public static void init(BaseWebViewActivity activity) {
        activity.closeButton.setOnClickListener(v -> activity.closeAd(0));
    }
}
