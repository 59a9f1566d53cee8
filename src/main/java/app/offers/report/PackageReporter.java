/*
 * Reports installed apps for the current user and keeps the local install-task and
 * installed-package tables in step with those reports. collectUserPackages builds entries for the
 * non-system packages, each tagged with any stored reportId. reportPackages serializes them and
 * calls uploadPackages. When a response arrives, ReportedPackagesSaver runs on the single-thread
 * executor: it clears the matching install tasks and merges the entries into the stored list.
 * reportInstallPackage sends a single task step on its own subscription. saveInstallTask upserts
 * an install task on the same executor, so every write queued here runs alone and in submission
 * order.
 */
package app.offers.report;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import app.core.SdkConfig;
import offerwall.sdk.internal.core.api.ApiUtils;
import offerwall.sdk.internal.core.api.report.model.PackageEntry;
import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.dao.InstallTaskDao;
import offerwall.sdk.internal.core.db.entity.InstallTaskInfo;
import offerwall.sdk.internal.core.response.ApiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.youmi.overseas.android.YoumiOffersWallSdk;

public class PackageReporter {
    public static final PackageReporter instance = new PackageReporter();
    public final Gson gson = new Gson();
    /**
     * A single worker thread means queued saves, merges and removals never overlap and run in the
     * order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds only the latest package upload. Each new upload replaces it, and its success callback
     * disposes and clears it.
     */
    public Disposable subscription;
    /**
     * The latest install-step report, kept apart so its answer leaves a running upload alone.
     */
    public Disposable installSubscription;
    /**
     * Incremented on each timeout retry and compared with 2 in onPackageReportError; no code here
     * resets it.
     */
    public int retryCount = 0;

    /**
     * Sends the task id as oid and the step id as step_id, both converted to strings. A response
     * only clears installSubscription, and an error is only printed.
     */
    public final void reportInstallPackage(InstallTaskInfo taskInfo) {
        try {
            Log.i("acmeRewardsSdk", "Report installed package name: " + taskInfo.packageName);
            HashMap params = new HashMap();
            params.put("oid", String.valueOf(taskInfo.taskId));
            params.put("step_id", String.valueOf(taskInfo.stepId));
            // Kept apart from subscription, so this answer never disposes a package upload that is
            // still running.
            installSubscription = ApiUtils.getInstance().reportInstallStep(ApiUtils.toRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onInstallReported(response), Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request body holds only the package names from ApiUtils.listPackageNames, joined by
     * commas, and the host app's own package name. packagesJson is not sent; it is passed to the
     * callbacks, which save it on success and reuse it for a retry. Example: names [a, b, c] give
     * "a,b,c", because the comma is skipped after index size-1; one name gives "a", and an empty
     * list gives "".
     */
    public final void uploadPackages(String userId, String packagesJson) {
        try {
            HashMap params = new HashMap();
            ArrayList<String> packageNames = ApiUtils.listPackageNames(YoumiOffersWallSdk.getApp());
            StringBuilder sb = new StringBuilder();
            int size = packageNames.size();
            for (int i = 0; i < size; i++) {
                sb.append(packageNames.get(i));
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            params.put("xpkgs", sb.toString());
            params.put("up", YoumiOffersWallSdk.getApp().getPackageName());
            // Results arrive on the main thread. Assigning subscription drops the reference to any
            // earlier upload that is still in flight.
            subscription = ApiUtils.getInstance().uploadInstalledPackages(ApiUtils.toRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onPackageReportSuccess(userId, packagesJson, response), error -> onPackageReportError(userId, packagesJson, error));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response code is not checked, so any response that arrives starts the save. An empty
     * userId or packagesJson skips the save but still disposes and clears the subscription.
     */
    private void onPackageReportSuccess(String userId, String packagesJson, ApiResponse apiResponse) throws Exception {
        if (!(TextUtils.isEmpty(userId) || TextUtils.isEmpty(packagesJson))) {
            this.executor.execute(new ReportedPackagesSaver(this, userId, packagesJson));
        }
        this.subscription.dispose();
        this.subscription = null;
    }

    private void onInstallReported(ApiResponse apiResponse) throws Exception {
        this.installSubscription.dispose();
        this.installSubscription = null;
    }

    /**
     * Only SocketTimeoutException leads to a retry; every other error is printed and dropped. A
     * retry calls uploadPackages with the same arguments, which reads the package names again and
     * replaces subscription. Example: starting from retryCount 0, the first two timeouts retry
     * with counts 1 and 2, and a third timeout finds 2 and stops.
     */
    private void onPackageReportError(String userId, String packagesJson, Throwable error) throws Exception {
        error.printStackTrace();
        if (!(error instanceof SocketTimeoutException)) {
            return;
        }
        // retry at most twice on timeout
        if (this.retryCount < 2) {
            this.retryCount++;
            uploadPackages(userId, packagesJson);
        }
    }

    /**
     * Upserts one install task keyed by userId and packageName on the executor; an empty userId or
     * packageName does nothing. If a row exists, its report id, task id, ad id, step id and step
     * are overwritten through the DAO. Otherwise a new row is inserted directly.
     */
    public void saveInstallTask(final String userId, final String packageName, final String reportId, final long taskId, final long offerId, final long taskStepId, final int offerStep) {
        if (!(TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName))) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("acmeRewardsSdk", "Save install task: " + userId + ", " + packageName + ", " + taskId);
                        InstallTaskDao installTaskDao = new InstallTaskDao();
                        InstallTaskInfo existing = installTaskDao.query(userId, packageName);
                        if (existing != null) {
                            existing.reportId = reportId;
                            existing.taskId = taskId;
                            existing.adId = offerId;
                            existing.stepId = taskStepId;
                            existing.step = offerStep;
                            installTaskDao.update(existing);
                            return;
                        }
                        // closeDatabase in the finally block matches this open, so the database is
                        // closed even when insert throws.
                        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                        try {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("userId", userId);
                            contentValues.put("packageName", packageName);
                            contentValues.put("reportId", reportId);
                            contentValues.put("taskId", taskId);
                            contentValues.put("adId", offerId);
                            contentValues.put("stepId", taskStepId);
                            contentValues.put("step", offerStep);
                            database.insert("youmi_install_task_info", null, contentValues);
                            ApiUtils.debugLog(InstallTaskDao.TAG, "youmi_install_task_info save packageName " + packageName + ",userId: " + userId);
                        } catch (Exception e) {
                            Log.e("acmeRewardsSdk", InstallTaskDao.TAG, e);
                        } finally {
                            DatabaseManager.getInstance().closeDatabase();
                        }
                    } catch (Exception e2) {
                        Log.e("acmeRewardsSdk", "Save install task throw exception: " + userId + ", " + packageName + ", " + taskId, e2);
                    }
                }
            });
        }
    }

    /**
     * Called by ReportedPackagesSaver before the merge. For every entry in packagesJson it deletes
     * the user's install task for that package and sets the entry's reportId to null, then returns
     * the list serialized again. Example: an entry for pkg with reportId r1 deletes the pkg task
     * row and is returned with reportId null. An empty userId or packagesJson returns null, which
     * the caller reads as nothing to save.
     */
    public static String prepareInstalledPackages(PackageReporter reporter, String userId, String packagesJson) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (TextUtils.isEmpty(packagesJson)) {
            return null;
        }
        InstallTaskDao installTaskDao = new InstallTaskDao();
        ArrayList<PackageEntry> entries = reporter.gson.fromJson(packagesJson, new PackageListType(reporter).getType());
        Iterator<PackageEntry> it = entries.iterator();
        while (it.hasNext()) {
            PackageEntry entry = it.next();
            installTaskDao.delete(userId, entry.getPackageName());
            entry.setReportId(null);
        }
        return reporter.gson.toJson(entries);
    }

    /**
     * Returns null when no userId is set or the installed-package list is null or empty. If an
     * exception is thrown before the loop, it returns the initial empty list; if thrown during the
     * loop, it returns the entries built so far. Otherwise it returns one entry per non-system
     * package, carrying the reportId of the user's install task for that package, or null when
     * none is stored.
     */
    public static ArrayList collectUserPackages(PackageReporter reporter) {
        ArrayList entries = new ArrayList();
        try {
            String userId = SdkConfig.getInstance().userId;
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
            List<PackageInfo> list;
            if (YoumiOffersWallSdk.getApp().getPackageManager() != null) {
                list = YoumiOffersWallSdk.getApp().getPackageManager().getInstalledPackages(0);
            } else {
                list = null;
            }
            if (list == null) {
                return null;
            } else if (list.isEmpty()) {
                return null;
            } else {
                InstallTaskDao installTaskDao = new InstallTaskDao();
                entries = new ArrayList(list.size());
                for (PackageInfo packageInfo : list) {
                    // skip system apps
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        InstallTaskInfo taskInfo = installTaskDao.query(userId, packageInfo.packageName);
                        String reportId = taskInfo != null ? taskInfo.reportId : null;
                        PackageEntry entry = new PackageEntry();
                        entry.setPackageName(packageInfo.packageName);
                        entry.setVersionName(packageInfo.versionName);
                        entry.setReportId(reportId);
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * An empty list sends nothing. entries must not be null, so a caller passing the result of
     * collectUserPackages has to check for null first.
     */
    public static void reportPackages(PackageReporter reporter, String userId, ArrayList entries) {
        if (!entries.isEmpty()) {
            reporter.uploadPackages(userId, reporter.gson.toJson(entries));
        }
    }
}
