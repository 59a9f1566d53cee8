/*
 * Sends the task detail calls through the wall's Retrofit and parameter builder, and loads images
 * with Glide.
 */
package app.offers.sdk.core.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.HashMap;

import app.offers.sdk.core.net.ApiService;

/**
 * The task detail's side of app.offers.wall.core.utils.ApiUtils: same server, same common values.
 */
public class ApiUtils {

    public static ApiService getApi() {
        // Creates a new proxy on each call from the shared Retrofit, so a changed base url applies
        // to the next call.
        return app.offers.wall.core.utils.ApiUtils.retrofit().create(ApiService.class);
    }

    public static HashMap<String, Object> buildParams(HashMap<String, String> params) {
        // The wall's buildParams fills and signs the passed map itself; only the returned copy is
        // widened to Object values.
        return new HashMap<>(app.offers.wall.core.utils.ApiUtils.buildParams(params));
    }

    public static void loadImage(Context context, String url, ShapeableImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
