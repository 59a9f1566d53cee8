/*
 * Handles package added and removed broadcasts, but only when a user id is set. An add looks up
 * the saved install task for that user and package and reports it. A remove hands the package to
 * UninstalledPackageRemover. Both run on PackageReporter's executor, not in onReceive itself.
 */
package app.offers.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.SdkConfig;
import offerwall.sdk.internal.core.db.dao.InstallTaskDao;
import offerwall.sdk.internal.core.db.entity.InstallTaskInfo;

/**
 * An added package reports the install step of its saved install task; a removed one leaves the
 * user's stored package list.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the scheme-specific part of the intent's package: uri, for example
        // com.example.app.
        final String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        final String userId = SdkConfig.getInstance().userId;
        // An app update sends a removal and then an add, both with EXTRA_REPLACING true, so
        // skipping it keeps updates from counting as an uninstall or an install.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(userId) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        final PackageReporter reporter = PackageReporter.instance;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            reporter.executor.execute(() -> {
                // Only packages with a saved install task for this user are reported; the rest are
                // ignored.
                InstallTaskInfo taskInfo = new InstallTaskDao().query(userId, packageName);
                if (taskInfo != null) {
                    reporter.reportInstallPackage(taskInfo);
                }
            });
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            reporter.executor.execute(new UninstalledPackageRemover(reporter, packageName));
        }
    }
}
