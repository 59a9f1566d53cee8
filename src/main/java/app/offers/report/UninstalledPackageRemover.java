/*
 * Removes one uninstalled package from the current user's stored package list, then deletes that
 * package's install task. It stops early when no userId is set, no list is stored, or the package
 * is not in the list. So the install task is deleted only after a list entry was found and
 * removed. Errors are logged, not thrown.
 */
package app.offers.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.core.SdkConfig;
import offerwall.sdk.internal.core.api.report.model.PackageEntry;
import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.dao.InstallTaskDao;
import offerwall.sdk.internal.core.db.dao.InstalledPackagesDao;

import java.util.ArrayList;

public class UninstalledPackageRemover implements Runnable {
    public final String packageName;
    public final PackageReporter owner;

    public UninstalledPackageRemover(PackageReporter owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            Log.i("acmeRewardsSdk", "Remove uninstalled package name: " + packageName);
            String userId = SdkConfig.getInstance().userId;
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            InstalledPackagesDao oldStore = new InstalledPackagesDao();
            String json;
            ArrayList<PackageEntry> list;
            PackageEntry toRemove;
            json = oldStore.queryPackages(userId);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // A quick substring test before parsing. It can pass for a longer name that contains
            // packageName, such as com.ab for com.a, so the exact equals loop below makes the
            // final decision.
            if (!json.contains(packageName)) {
                return;
            }
            list = this.owner.gson.fromJson(json, new TypeToken<ArrayList<PackageEntry>>() {}.getType());
            toRemove = null;
            // Only the first exact match is taken, and the loop stops there.
            for (PackageEntry entry : list) {
                if (entry.getPackageName().equals(packageName)) {
                    toRemove = entry;
                    break;
                }
            }
            if (toRemove == null) {
                return;
            }
            list.remove(toRemove);
            json = this.owner.gson.toJson(list);
            SQLiteDatabase writable = DatabaseManager.getInstance().openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("packages", json);
                writable.update("youmi_installed_packages", values, "userId=?", new String[]{userId});
            } catch (Exception e) {
                Log.e("acmeRewardsSdk", InstalledPackagesDao.TAG, e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
            // The install task is deleted after the list update, even when that update threw and
            // was only logged.
            InstallTaskDao installTaskDao = new InstallTaskDao();
            installTaskDao.delete(userId, packageName);
        } catch (Exception e2) {
            Log.e("acmeRewardsSdk", "Remove uninstalled package name throw exception: " + packageName, e2);
        }
    }
}
