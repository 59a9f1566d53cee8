/*
 * Runs on PackageReporter's executor after a package upload response and keeps one JSON list of
 * reported packages per user. It first calls prepareInstalledPackages, which deletes matching
 * install tasks and clears reportIds. If the user has no stored list, the result is inserted as a
 * new row; otherwise it is merged into the existing list and written back. Database and parse
 * failures are logged and never thrown.
 */
package app.offers.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import offerwall.sdk.internal.core.api.report.model.PackageEntry;
import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.dao.InstalledPackagesDao;

import java.util.ArrayList;
import java.util.Iterator;

public class ReportedPackagesSaver implements Runnable {
    public final String packagesJson;
    public final String userId;
    public final PackageReporter owner;

    public ReportedPackagesSaver(PackageReporter owner, String userId, String packagesJson) {
        this.owner = owner;
        this.userId = userId;
        this.packagesJson = packagesJson;
    }

    @Override
    public void run() {
        try {
            Log.i("acmeRewardsSdk", "Save reported packages.");
            String prepared = PackageReporter.prepareInstalledPackages(this.owner, userId, packagesJson);
            // A null result means an empty userId or packagesJson, so nothing is written.
            if (TextUtils.isEmpty(prepared)) {
                return;
            }
            InstalledPackagesDao oldStore = new InstalledPackagesDao();
            String oldJson = oldStore.queryPackages(userId);
            // No list is stored for this user yet, so the prepared JSON becomes the user's row
            // exactly as it is.
            if (TextUtils.isEmpty(oldJson)) {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                try {
                    ContentValues row = new ContentValues();
                    row.put("userId", userId);
                    row.put("packages", prepared);
                    db.insert("youmi_installed_packages", null, row);
                } catch (Exception e) {
                    Log.e("acmeRewardsSdk", InstalledPackagesDao.TAG, e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
                return;
            }
            ArrayList<PackageEntry> oldList = this.owner.gson.fromJson(oldJson, new TypeToken<ArrayList<PackageEntry>>() {}.getType());
            ArrayList<PackageEntry> newList = this.owner.gson.fromJson(prepared, new TypeToken<ArrayList<PackageEntry>>() {}.getType());
            // A package reported again replaces its stored entry, so each package appears once.
            for (PackageEntry entry : newList) {
                for (Iterator<PackageEntry> it = oldList.iterator(); it.hasNext(); ) {
                    if (TextUtils.equals(it.next().getPackageName(), entry.getPackageName())) {
                        it.remove();
                    }
                }
            }
            // Example: stored [a 1.0, b 1.0] with new [b 2.0, c 1.0] becomes [a 1.0] after the
            // removals, then [a 1.0, b 2.0, c 1.0]; new entries are always appended at the end.
            oldList.addAll(newList);
            String merged = this.owner.gson.toJson(oldList);
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            try {
                ContentValues updateRow = new ContentValues();
                updateRow.put("packages", merged);
                // Matches the row on userId and rewrites the whole packages column with the merged
                // list.
                db.update("youmi_installed_packages", updateRow, "userId=?", new String[]{userId});
            } catch (Exception e) {
                Log.e("acmeRewardsSdk", InstalledPackagesDao.TAG, e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception error) {
            Log.e("acmeRewardsSdk", "Save reported packages throw exception.", error);
        }
    }
}
