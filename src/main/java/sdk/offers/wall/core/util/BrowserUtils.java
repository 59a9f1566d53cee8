/*
 * Forwards to ApiUtils.openWithBrowser and drops its result, so a link nothing can open fails
 * silently.
 */
package sdk.offers.wall.core.util;

import android.content.Context;

import offerwall.sdk.core.internal.utils.ApiUtils;

public class BrowserUtils {

    public static void openUrl(Context context, String url) {
        ApiUtils.openWithBrowser(context, url);
    }
}
