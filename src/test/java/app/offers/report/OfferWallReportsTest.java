/*
 * Tests the background reporters that keep tasks, events, installed packages and run times in the
 * SDK's SQLite tables and upload them. Rows written while the wall is in use are sent on the next
 * registration and deleted once they are accepted. rows() counts a table through DatabaseManager's
 * counted open and close. reopenWall() clears the recorded callbacks and registers again, so the
 * upload paths that run when the wall opens fire a second time. Other tests call reporters, DAOs,
 * savers and RootChecker.handleActionLink directly after ApiUtils.prepare, without registering.
 */
package app.offers.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import ad.presenter.AdPresenter;
import ad.presenter.OfferWallTestBase;
import ad.view.TaskListView;
import app.core.SdkConfig;
import app.offers.wall.core.utils.ApiUtils;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import offerwall.sdk.core.internal.launch.RootChecker;
import offerwall.sdk.internal.core.db.DatabaseManager;
import offerwall.sdk.internal.core.db.dao.AppRunTimeDao;
import offerwall.sdk.internal.core.db.dao.InstallTaskDao;
import offerwall.sdk.internal.core.db.dao.InstalledPackagesDao;
import offerwall.sdk.internal.core.db.entity.AppRunTime;

@RunWith(RobolectricTestRunner.class)
public class OfferWallReportsTest extends OfferWallTestBase {

    private long rows(String table) {
        // Opens are counted, so every open must be paired with a close in finally, or the shared
        // database stays open for everyone.
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        try {
            return DatabaseUtils.queryNumEntries(database, table);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private void reopenWall() throws InterruptedException {
        // Without clearing, register would find the first registration's callbacks still present
        // and return before the second chain had run.
        got.clear();
        register();
    }

    @Test
    public void taskEventsAreSavedUploadedAndDeleted() throws Exception {
        // Loading ads stores one show event for ad 5. Reopening the wall uploads it as JSON with
        // aid 5, sdk_uid 1000 and event 1, and then the row is deleted.
        server.addAd(5, "Five", "com.five", "five://open", null, 1, 0, 0, 10);
        register();
        AdPresenter ads = new AdPresenter();
        ads.view = view(TaskListView.class);
        ads.loadAds(1);
        await(() -> rows("youmi_task_record_data") == 1);
        reopenWall();
        await(() -> !server.received("/v1/show_event_record").isEmpty());
        String records = server.received("/v1/show_event_record").get(0).get("records");
        assertTrue(records, records.contains("\"aid\":5,\"sdk_uid\":1000,\"event\":1"));
        await(() -> rows("youmi_task_record_data") == 0);
    }

    @Test
    public void packagesAreReportedStoredPerUserAndRemovedOnUninstall() throws Exception {
        // Installed packages are reported at registration and stored as JSON under user 1000. The
        // removal broadcast drops only com.one, and com.two stays.
        install("com.one");
        install("com.two");
        register();
        InstalledPackagesDao stored = new InstalledPackagesDao();
        await(() -> stored.queryPackages("1000").contains("com.two"));
        assertTrue(stored.queryPackages("1000").contains("\"package_name\":\"com.one\""));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.one")));
        await(() -> !stored.queryPackages("1000").contains("com.one"));
        assertTrue(stored.queryPackages("1000").contains("com.two"));
    }

    @Test
    public void installTaskIsSavedAndItsStepReportedWhenThePackageIsAdded() throws Exception {
        register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain web link returns false, while the store link returns true and is opened. The
        // store case also saves an install task for user 1000 and com.fresh, which the later
        // package-added broadcast turns into the install step report.
        assertFalse(RootChecker.handleActionLink(activity, "https://tasks.example/7", "71", 7, 0, 71, 1, 2, 0, "com.web"));
        String link = "https://play.google.com/store/apps/details?id=com.fresh";
        assertTrue(RootChecker.handleActionLink(activity, link, "71", 7, 0, 71, 1, 3, 0, "com.fresh"));
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        await(() -> new InstallTaskDao().query("1000", "com.fresh") != null);
        install("com.fresh");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fresh")));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && server.received("/v1/ads/steps/install").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("7", server.received("/v1/ads/steps/install").get(0).get("oid"));
        assertEquals("71", server.received("/v1/ads/steps/install").get(0).get("step_id"));

        // a package upload started while that report is answered is still saved
        int uploads = server.received("/v1/p").size();
        PackageReporter.instance.uploadPackages("1000", "[{\"package_name\":\"com.fresh\"}]");
        // Waits until the upload request has been seen, then allows 100 ms for the answer to be
        // handled before checking that the package was stored.
        for (int i = 0; i < 500 && server.received("/v1/p").size() == uploads; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        InstalledPackagesDao stored = new InstalledPackagesDao();
        await(() -> stored.queryPackages("1000").contains("com.fresh"));
    }

    @Test
    public void runTimeIsUploadedOnceItReachesTheRequiredTime() throws Exception {
        install("com.played");
        install("com.short");
        register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both tasks carry 300 as their required run time. Usage stats below give com.played
        // 300,000 ms, which is 300 s and reaches it, and com.short 299,000 ms, which is 299 s and
        // falls short.
        RootChecker.handleActionLink(activity, "played://open", "81", 8, 0, 81, 1, 3, 300, "com.played");
        RootChecker.handleActionLink(activity, "short://open", "91", 9, 0, 91, 1, 3, 300, "com.short");
        await(() -> rows("youmi_app_run_time") == 2);
        // Usage stats can only be read once this app op is allowed; without it neither package
        // would be uploaded.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        for (String name : new String[]{"com.played", "com.short"}) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(name).setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 60000)
                            .setTotalTimeInForeground(name.equals("com.played") ? 300_000 : 299_000).build());
        }
        // Reopening runs the run-time check, which uploads only com.played with run_time "300" and
        // deletes its row, leaving com.short stored.
        reopenWall();
        await(() -> rows("youmi_app_run_time") == 1);
        assertEquals(1, server.received("/v1/app_run_time").size());
        assertEquals("com.played", server.received("/v1/app_run_time").get(0).get("package"));
        assertEquals("300", server.received("/v1/app_run_time").get(0).get("run_time"));
        assertEquals("com.short", new AppRunTimeDao().queryAll().get(0).packageName);
    }

    @Test
    public void opensAreCountedSoNestedOnesShareOneDatabase() {
        ApiUtils.prepare(app);
        DatabaseManager manager = DatabaseManager.getInstance();
        // A nested open returns the same database. The first close leaves it open, the second one
        // closes it, and a later open gives an open database again.
        SQLiteDatabase outer = manager.openDatabase();
        assertSame(outer, manager.openDatabase());
        manager.closeDatabase();
        assertTrue(outer.isOpen());
        manager.closeDatabase();
        assertFalse(outer.isOpen());
        assertTrue(manager.openDatabase().isOpen());
        manager.closeDatabase();
    }

    @Test
    public void installTasksAreUpsertedWhileEventsAreInserted() throws Exception {
        ApiUtils.prepare(app);
        PackageReporter reporter = PackageReporter.instance;
        // Saving the same user and package twice leaves one row holding the later step id, 21. The
        // empty task is awaited on the reporter's executor before counting, so the queued saves
        // are expected to have run.
        reporter.saveInstallTask("1000", "com.x", "r1", 1, 0, 11, 1);
        reporter.saveInstallTask("1000", "com.x", "r2", 2, 0, 21, 2);
        reporter.executor.submit(() -> { }).get();
        assertEquals(1, rows("youmi_install_task_info"));
        assertEquals(21, new InstallTaskDao().query("1000", "com.x").stepId);
        // Unlike install tasks, each event save adds a row, so two identical saves give 2 rows.
        new TaskRecordSaver(EventRecordReporter.instance, "1000", 1, "t", "5").run();
        new TaskRecordSaver(EventRecordReporter.instance, "1000", 1, "t", "5").run();
        assertEquals(2, rows("youmi_task_record_data"));
    }

    @Test
    public void aTimedOutPackageUploadIsRetriedAtMostTwice() throws Exception {
        // With a 200 ms timeout against a 1000 ms server delay, every upload times out. Three
        // requests are the first one plus two retries, and another second of pumping shows that no
        // fourth request follows. The static timeout is restored in finally because later tests
        // share it.
        YoumiOffersWallSdk.timeoutMillis = 200;
        server.delayMillis = 1000;
        try {
            PackageReporter.instance.retryCount = 0;
            PackageReporter.instance.uploadPackages("1000", "[]");
            await(() -> server.received("/v1/p").size() == 3);
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(3, server.received("/v1/p").size());
        } finally {
            YoumiOffersWallSdk.timeoutMillis = 15000;
        }
    }

    @Test
    public void nothingIsSentWithoutAToken() throws Exception {
        ApiUtils.prepare(app);
        SdkConfig.getInstance().userId = "1000";
        // With no token, both reporters send nothing and keep their rows. Once a token is set, the
        // run-time reporter uploads its row.
        new TaskRecordSaver(EventRecordReporter.instance, "1000", 1, "t", "5").run();
        AppRunTime row = new AppRunTime();
        row.packageName = "com.any";
        new AppRunTimeDao().insert(row);
        new TaskRecordReporter(EventRecordReporter.instance).run();
        new AppRunTimeReporter(RunTimeUploader.instance).run();
        assertTrue(server.received("/v1/show_event_record").isEmpty() && server.received("/v1/app_run_time").isEmpty());
        assertEquals(1, rows("youmi_task_record_data"));
        assertEquals(1, rows("youmi_app_run_time"));
        SdkConfig.getInstance().token = "t";
        new AppRunTimeReporter(RunTimeUploader.instance).run();
        assertEquals(1, server.received("/v1/app_run_time").size());
    }
}
