package offerwall.sdk.core.internal.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.core.SdkConfig;
import app.offers.report.PackageReporter;
import app.offers.report.RunTimeUploader;
import offerwall.sdk.internal.core.db.dao.AppRunTimeDao;
import offerwall.sdk.internal.core.db.entity.AppRunTime;

/**
 * Opens a step's links outside the app.
 */
public class RootChecker {

    /**
     * Opens a link (also an intent: or android-app: URI) in the app that handles it; false when none
     * could.
     */
    public static boolean openDeepLink(Activity activity, String link) {
        try {
            activity.startActivity(Intent.parseUri(link, Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles a Play Store link or a deep link (any scheme but http/https); other web links are
     * left to the caller (false). For a step's app that is not installed yet the install task is
     * saved so its install can be reported, and a step with an experience duration gets an
     * AppRunTime row so its run time can be reported.
     */
    public static boolean handleActionLink(Activity activity, String actionLink, String reportId, long taskId, long offerId,
                                           long stepId, int step, int payoutType, int experienceDuration, String packageName) {
        if (TextUtils.isEmpty(actionLink) || (actionLink.startsWith("http") && !actionLink.startsWith("https://play.google.com/store/apps/details?"))) {
            return false;
        }
        if (!TextUtils.isEmpty(packageName)) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                PackageReporter.instance.saveInstallTask(SdkConfig.getInstance().userId, packageName, reportId, taskId, offerId, stepId, step);
            }
            if (experienceDuration > 0) {
                AppRunTime row = new AppRunTime();
                row.packageName = packageName;
                row.taskId = taskId;
                row.stepId = stepId;
                row.requiredTime = experienceDuration;
                row.startTime = System.currentTimeMillis();
                RunTimeUploader.instance.executor.execute(() -> new AppRunTimeDao().insert(row));
            }
        }
        return openDeepLink(activity, actionLink);
    }
}
