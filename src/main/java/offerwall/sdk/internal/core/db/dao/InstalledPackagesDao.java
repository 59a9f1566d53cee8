/*
 * Reads the JSON package list stored for one user in youmi_installed_packages, whose userId
 * primary key allows one row per user.
 */
package offerwall.sdk.internal.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import offerwall.sdk.internal.core.db.DatabaseManager;

public class InstalledPackagesDao {
    public static final String TAG = "InstalledPackagesDao";

    /**
     * The user's stored package list (JSON), or "" when there is none.
     */
    public String queryPackages(String userId) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try (Cursor cursor = database.rawQuery("SELECT packages FROM youmi_installed_packages WHERE userId=?", new String[]{userId})) {
            // A row whose packages column is NULL returns null, not the empty string.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
