/*
 * Fetches placement data from the server on a background thread, keeps it in a shared map keyed by
 * sk, and shows or removes an image entrance over an activity's content. load has to have stored
 * an sk before show can draw anything; until then show returns without effect. Each entrance view
 * is tagged with its sk, and that tag is how hide finds it again. The GalveDexSDK listener hears
 * of each successful load and each display, and of a hide made through the public hide.
 */
package core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvedex.sdk.GalveDexSDK;
import com.galvedex.sdk.server.dto.PlacementDtoV2;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 入口缓存: placements loaded from the server and their floating entrances
 */
public class PlacementCache {

    /**
     * Written from load's background threads and read by show on the main thread, hence the
     * concurrent map; a later load of the same sk replaces the earlier entry.
     */
    public static final Map<String, PlacementDtoV2> placements = new ConcurrentHashMap<>();

    public static void load(String sk, String gaid, String extra, int width, int height) {
        final String url = EventReporter.baseUrl + "/placement?" + EventReporter.query("sk", sk, "lzdid", gaid,
                "extra", extra, "width", String.valueOf(width), "height", String.valueOf(height));
        new Thread(() -> {
            try {
                PlacementDtoV2 placement = new Gson().fromJson(EventReporter.request(url, null), PlacementDtoV2.class);
                placements.put(sk, placement);
                // The success callback is posted to the main looper so the listener runs on the UI
                // thread; any failure before it, such as a non-2xx code thrown by
                // EventReporter.request or a parse error, only logs and the listener hears
                // nothing.
                new Handler(Looper.getMainLooper()).post(() -> GalveDexSDK.getListener().onPlacementLoadSuccess(sk));
            } catch (Exception e) {
                Log.e("GalveDexSDK", "load placement " + sk + " error,", e);
            }
        }).start();
    }

    /** 在 activity 的 (x, y) 处显示入口 */
    public static void show(Activity activity, String sk, float x, float y) {
        PlacementDtoV2 placement = placements.get(sk);
        if (placement == null) {
            return;
        }
        // Removes an entrance already shown for this sk without notifying, so a second show for
        // the same sk moves it rather than stacking two views.
        hide(activity, sk, false);
        ImageView entrance = new ImageView(activity);
        // The tag is the key that hide looks up with findViewWithTag.
        entrance.setTag(sk);
        entrance.setX(x);
        entrance.setY(y);
        entrance.setOnClickListener(v -> GalveDexSDK.openInteractiveAds(sk, placement.width, placement.height));
        Glide.with(activity).load(placement.icon).placeholder(new ColorDrawable(0xFFFF9800)).into(entrance);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The server's width and height become the layout size in pixels, and the same values go
        // to openInteractiveAds on a tap.
        content.addView(entrance, new FrameLayout.LayoutParams(placement.width, placement.height));
        GalveDexSDK.getListener().onInteractiveAdsDisplayed(sk);
    }

    public static void hide(Activity activity, String sk) {
        hide(activity, sk, true);
    }

    private static void hide(Activity activity, String sk, boolean notify) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View entrance = content.findViewWithTag(sk);
        if (entrance != null) {
            content.removeView(entrance);
            if (notify) {
                // This path always reports 0 as the second argument.
                GalveDexSDK.getListener().onInteractiveAdsHidden(sk, 0);
            }
        }
    }
}
