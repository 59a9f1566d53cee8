/*
 * Two helpers: a fixed-pattern date formatter, and a launcher that opens a URL in whichever app
 * handles a browsable VIEW intent.
 */
package offerwall.sdk.core.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiUtils {

    public static String formatDate(Date date) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared;
        // Locale.US keeps the digits ASCII on any device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Opens the url in the browser; false when nothing could open it.
     */
    public static boolean openWithBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
