/*
 * Checks and requests usage access: hasPermission reads the usage-stats app-op for this app's uid
 * and package, and requestPermission opens the system settings screen where the user grants it.
 */
package offerwall.sdk.core.internal.utils.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access, which counting an app's run time needs.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; any mode but MODE_ALLOWED reads as no
        // access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestPermission(Context context) {
        try {
            // The new-task flag lets any context start the settings screen; a device without that
            // screen ends in the catch.
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
