/*
 * Opens the offer wall as a host would and walks its screens through real clicks, checking both
 * what they display and which requests the server received. The base class supplies the server,
 * the app, register, view, got and await; ads() seeds 25 ads so the list fills one page of 20 and
 * part of a second. Tests that expect paid points register this object on EventBus so onPoints
 * captures the posted OfferWallCallbackEntity, and they always unregister in finally. Native
 * graphics on a fixed 360x640 dp hdpi screen lets shot render each dialog or activity to a PNG.
 */
package net.youmi.overseas.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import ad.presenter.AdPointPresenter;
import ad.presenter.OfferWallTestBase;
import ad.view.AdPointView;
import app.core.SdkConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import net.youmi.overseas.android.R;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.base.YoumiWebActivity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;
import net.youmi.overseas.android.ui.fragment.YoumiUserTaskRecordFragment;
import standin.OfferWallServer;
import ui.dialog.GetPointDialog;
import ui.dialog.NetErrorDialog;
import ui.dialog.TaskGuideDialog;
import ui.dialog.ToastDialog;
import ui.dialog.UnfinishedTaskDialog;
import ui.dialog.VpnCheckDialog;

/**
 * The offer wall's screens as the host opens them (YoumiOffersWallSdk) against the stand-in
 * server; each job writes a PNG of its screens under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OffersWallScreensTest extends OfferWallTestBase {
    /**
     * Set by openWallWithoutWaiting; tests that never open the wall leave it null.
     */
    private YoumiOffersWallActivity wall;
    /**
     * The last entity received through onPoints; it stays null until a paid step is posted while
     * this object is registered.
     */
    private OfferWallCallbackEntity posted;

    @Before
    public void ads() {
        // Twenty-five ads: openWall waits for a first page of 20, and scrolling brings the
        // remaining 5 in on page 2.
        for (int i = 1; i <= 25; i++) {
            server.addAd(i, "Ad " + i, "com.ad" + i, "https://ads.example/" + i, null, 1, 0, 0, 10, 20);
        }
    }

    @Subscribe
    public void onPoints(OfferWallCallbackEntity entity) {
        posted = entity;
    }

    /** A step of ad oid started (not yet paid) by this device before the wall opens: unfinished. */
    private void startStepFirst(long oid) throws Exception {
        // The step id is derived from the ad id, so ad 3 starts step 31; the wait ends once the
        // presenter's view reports showStepStartSuccess.
        register();
        AdPointPresenter presenter = new AdPointPresenter();
        presenter.view = view(AdPointView.class);
        presenter.startStep(oid, oid * 10 + 1);
        await(() -> got.containsKey("showStepStartSuccess"));
    }

    /** Opens the wall from the host's entry and waits for the ads, the records and the popup. */
    private void openWall() throws Exception {
        // Counts are taken first because these paths may already have been requested earlier in
        // the test; waiting for a higher count means the requests from this opening have arrived.
        int popups = server.received("/v1/popup_ads").size(), records = server.received("/v1/task_records").size();
        openWallWithoutWaiting();
        await(() -> wall.mAdsListFragment != null && wall.mAdsListFragment.tasks.size() == 20
                && server.received("/v1/popup_ads").size() > popups && server.received("/v1/task_records").size() > records);
        // About 200 ms of looper draining so layout and posted UI work finish before anything is
        // read or drawn.
        idle(20);
    }

    private void openWallWithoutWaiting() throws Exception {
        // Builds the wall from the intent the host entry queued, consuming it, rather than from a
        // hand-made intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        wall = Robolectric.buildActivity(YoumiOffersWallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private RecyclerView adsList() {
        return wall.findViewById(R.id.rv_task_list);
    }

    /**
     * Unlike getNextStartedActivity alone, this waits up to await's limit for an intent, since
     * some screens start activities after asynchronous work.
     */
    private Intent nextStarted() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Draws the view at its laid-out size into an ARGB bitmap and writes a PNG under
     * target/screens relative to the working directory; createBitmap throws if the view has zero
     * width or height, so it must be laid out first.
     */
    private static void shot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    private static void shot(Dialog dialog, String name) throws Exception {
        shot(dialog.getWindow().getDecorView(), name);
    }

    @Test
    public void wallOpensWithTitleDrawerAdsRedDotsAndPopup() throws Exception {
        // Starting a step of ad 3 before opening leaves an unfinished task, which is what lights
        // both red dots and brings up the UnfinishedTaskDialog.
        startStepFirst(3);
        openWall();
        assertEquals("Earn Coins", wall.titleView.getText().toString());
        assertEquals(View.VISIBLE, wall.serviceNavLayout.getVisibility());
        assertEquals(View.VISIBLE, wall.agreementNavLayout.getVisibility());
        assertEquals(View.VISIBLE, wall.menuRedPoint.getVisibility());
        assertEquals(View.VISIBLE, wall.recordRedPoint.getVisibility());
        assertEquals(View.GONE, wall.emptyView.getVisibility());
        assertEquals("Ad 1", text(adsList().getChildAt(0), R.id.tv_task_name));
        await(() -> ShadowDialog.getLatestDialog() instanceof UnfinishedTaskDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        shot(popup, "wall_popup");
        popup.dismiss();
        shot(wall, "wall");
        wall.findViewById(R.id.iv_nav_menu).performClick();
        for (int i = 0; i < 40 && !wall.mDrawerLayout.isDrawerOpen(Gravity.START); i++) {
            shot(wall, "wall_drawer"); // drawing runs the drawer's slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(wall.mDrawerLayout.isDrawerOpen(Gravity.START));
        shot(wall, "wall_drawer");
    }

    @Test
    public void adsPageByPageNewUserGuideThenDetail() throws Exception {
        openWall();
        RecyclerView list = adsList();
        // Position 19 is the last row of the first page; reaching it makes the list request page
        // 2, so the second /v1/ads request carries page=2 and the adapter grows to 25.
        list.scrollToPosition(19);
        await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("2", server.received("/v1/ads").get(1).get("page"));
        View row = list.getChildAt(0);
        // The ad id is read through the adapter position, because after scrolling the first
        // visible child need not be ad 1.
        long id = wall.mAdsListFragment.tasks.get(list.getChildAdapterPosition(row)).getId();
        // As a new user the first tap shows TaskGuideDialog instead of opening the detail.
        row.performClick();
        TaskGuideDialog guide = (TaskGuideDialog) ShadowDialog.getLatestDialog();
        idle(5);
        assertEquals("Try your first task", guide.guideTitleText.getText().toString());
        assertEquals("Ad " + id, guide.titleText.getText().toString());
        shot(guide, "guide");
        // The guide's action opens the detail with fromType 2 and clears isNewUser, so the next
        // tap opens the detail directly with fromType 1 and no new dialog.
        guide.actionText.performClick();
        Intent detail = nextStarted();
        assertEquals(YoumiTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("oid", 0));
        assertEquals(2, detail.getIntExtra("fromType", 0));
        assertFalse(SdkConfig.getInstance().isNewUser);
        row.performClick();
        assertEquals(1, nextStarted().getIntExtra("fromType", 0));
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordsTabPagesByStatus() throws Exception {
        startStepFirst(3);
        openWall();
        ShadowDialog.getLatestDialog().dismiss();
        wall.recordNavLayout.performClick();
        YoumiUserTaskRecordFragment records = wall.mUserTaskRecordFragment;
        // The one record is ad 3's started step 1, shown as ongoing with +10, and the title
        // switches to the user id.
        await(() -> records.records.size() == 1);
        idle(5);
        assertEquals("User ID: 1000", wall.titleView.getText().toString());
        RecyclerView list = wall.findViewById(R.id.rv_task_record);
        assertEquals("Ad 3 step 1", text(list.getChildAt(0), R.id.tv_record_title));
        assertEquals("+10", text(list.getChildAt(0), R.id.tv_record_points));
        assertEquals("ongoing", text(list.getChildAt(0), R.id.tv_record_status));
        shot(wall, "records");
        // The done tab requests records with status 2; here that is the fourth records request,
        // and it returns none, so the empty view shows.
        records.doneTab.performClick();
        await(() -> records.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("2", server.received("/v1/task_records").get(3).get("status"));
        assertEquals("No records yet", records.emptyView.statusText.getText().toString());
    }

    @Test
    public void detailStepOpensLinkThenPointsDialogAndEventBus() throws Exception {
        register();
        // Discards the activity queued after register, so the next reads return intents from the
        // detail screen.
        nextStarted();
        ActivityController<YoumiTaskDetailActivity> controller = Robolectric.buildActivity(YoumiTaskDetailActivity.class,
                new Intent(app, YoumiTaskDetailActivity.class).putExtra("oid", 5L).putExtra("fromType", 1)).setup();
        YoumiTaskDetailActivity detail = controller.get();
        RecyclerView steps = detail.findViewById(R.id.rv_task_step);
        await(() -> steps.getChildCount() == 2 && !detail.progressDialog.isShowing());
        // the opening points request and its three retries end before the step starts
        await(() -> server.received("/v1/ad/success").size() == 4);
        assertEquals("Ad 5 step 2", text(steps.getChildAt(1), R.id.tv_step_title));
        // The button offers 30 coins for the next step, and the step list has two rows.
        assertEquals("Earn 30Coins", detail.doTaskButton.getText().toString());
        shot(detail, "detail");

        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With usage access denied, tapping the button shows a ToastDialog with the permission
        // tips, and dismissing it opens the usage access settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        detail.doTaskButton.performClick();
        ToastDialog tips = (ToastDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.task_detail_request_permissions_tips), tips.tipsText.getText().toString());
        idle(2);
        shot(tips, "permission");
        tips.dismiss();
        idle(2);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());

        // With usage access allowed, the same tap starts step 51 on the server (ad 5 times 10 plus
        // 1) and opens YoumiWebActivity on ad 5's link, titled with step 1.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        detail.doTaskButton.performClick();
        Intent page = nextStarted();
        assertEquals(YoumiWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("51", server.received("/v1/ads/steps/start").get(0).get("step_id"));
        YoumiWebActivity web = Robolectric.buildActivity(YoumiWebActivity.class, page).setup().get();
        assertEquals("https://ads.example/5", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Ad 5 step 1", text(web.getWindow().getDecorView(), R.id.tv_title));
        shot(web, "web");

        EventBus.getDefault().register(this);
        try {
            // A 500 ms reply delay keeps the requesting dialog up long enough for its loading GIF
            // to be drawn; pausing and resuming the detail is what triggers the points request.
            server.delayMillis = 500;
            controller.pause().resume();
            await(() -> ((ImageView) detail.requestingDialog.findViewById(R.id.iv_loading)).getDrawable() instanceof GifDrawable);
            shot(detail.requestingDialog, "requesting");
            // With the delay removed the reply arrives, the points dialog shows 10.00, and the
            // callback carries the host's user id host-7 and 10 points.
            server.delayMillis = 0;
            await(() -> posted != null);
            GetPointDialog points = detail.adPointDialog;
            assertTrue(points.isShowing());
            assertEquals("10.00", points.pointText.getText().toString());
            assertEquals(View.VISIBLE, points.pointLayout.getVisibility());
            assertEquals("host-7", posted.thirdUid);
            assertEquals(10, posted.points);
            idle(30);
            shot(points, "points");
        } finally {
            // EventBus.getDefault is shared by the whole process, so this object must leave it
            // even when an assertion fails.
            EventBus.getDefault().unregister(this);
        }

        // an ad with no steps yet: the detail stays, with no button to tap
        server.addAd(40, "Forty", "com.forty", "https://ads.example/40", null, 1, 0, 0);
        YoumiTaskDetailActivity empty = Robolectric.buildActivity(YoumiTaskDetailActivity.class,
                new Intent(app, YoumiTaskDetailActivity.class).putExtra("oid", 40L)).setup().get();
        await(() -> empty.taskDetail != null && !empty.progressDialog.isShowing());
        // An empty step list is not counted as a network error: the error count stays 0 and only
        // the button is hidden.
        assertEquals(0, empty.netErrorCount);
        assertEquals(View.GONE, empty.doTaskButton.getVisibility());
    }

    @Test
    public void backFromAStartedStepTheWallShowsItsPoints() throws Exception {
        server.guidePopup = "";
        openWall();
        adsList().getChildAt(0).performClick();
        Intent opened = nextStarted();
        YoumiTaskDetailActivity detail = Robolectric.buildActivity(YoumiTaskDetailActivity.class, opened).setup().get();
        await(() -> detail.taskDetail != null && server.received("/v1/ad/success").size() == 4);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        detail.doTaskButton.performClick();
        nextStarted();
        // Backing out of the detail finishes it with a result code, which is then handed to the
        // wall as an activity result, making it fetch and show the points dialog.
        detail.findViewById(R.id.fl_back).performClick();

        EventBus.getDefault().register(this);
        try {
            shadowOf(wall).receiveResult(opened, shadowOf(detail).getResultCode(), null);
            await(() -> posted != null);
            GetPointDialog points = (GetPointDialog) ShadowDialog.getLatestDialog();
            assertTrue(points.isShowing());
            assertEquals("10.00", points.pointText.getText().toString());
            assertEquals("host-7", posted.thirdUid);
            assertEquals(10, posted.points);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void popupTaskOpensDetailAndDontRemindSendsNoReminder() throws Exception {
        startStepFirst(3);
        openWall();
        await(() -> ShadowDialog.getLatestDialog() instanceof UnfinishedTaskDialog);
        UnfinishedTaskDialog popup = (UnfinishedTaskDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.rv_unfinished_task);
        // The popup lists just the one unfinished ad, 3, and tapping it opens that detail with
        // fromType 3.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(3, detail.getLongExtra("oid", 0));
        assertEquals(3, detail.getIntExtra("fromType", 0));
        // Ticking don't remind before confirming closes the popup and sends exactly one
        // no_reminder request.
        popup.noReminderCheck.performClick();
        popup.findViewById(R.id.tv_confirm_task).performClick();
        assertFalse(popup.isShowing());
        await(() -> server.received("/v1/popup_ads/no_reminder").size() == 1);
    }

    @Test
    public void serviceAndAgreementLinksOpenInTheBrowser() throws Exception {
        openWall();
        wall.serviceNavLayout.performClick();
        Intent service = nextStarted();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        // Both drawer links start ACTION_VIEW intents with the URLs the server configured.
        assertEquals(server.serviceUrl, service.getDataString());
        wall.agreementNavLayout.performClick();
        assertEquals(server.agreementUrl, nextStarted().getDataString());
    }

    @Test
    public void countdownShowsRemainingTimeThenEnablesTheBlueButton() throws Exception {
        // Ad 30 is given a one-hour interval so that, once its step is started, the button counts
        // down instead of being available.
        server.addAd(30, "Thirty", "com.thirty", "https://ads.example/30", null, 1, 0, 3600, 30);
        startStepFirst(30);
        TestScheduler clock = new TestScheduler();
        // Computation work runs on a TestScheduler so countdown ticks only when the test advances
        // the clock, and IO work runs on the calling thread; the handlers are reset once the
        // detail is loaded, after the countdown has already taken its scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        YoumiTaskDetailActivity detail;
        try {
            detail = Robolectric.buildActivity(YoumiTaskDetailActivity.class,
                    new Intent(app, YoumiTaskDetailActivity.class).putExtra("oid", 30L)).setup().get();
            await(() -> detail.taskDetail != null);
        } finally {
            RxJavaPlugins.reset();
        }
        long remain = detail.taskDetail.getTaskStepList().get(0).getRemainClickInterval();
        // A few seconds may pass between starting the step and loading the detail, so the
        // remainder is just under 3600.
        assertTrue(remain > 3590 && remain <= 3600);
        assertEquals(R.drawable.shape_gray_dd_rad_8, shadowOf(detail.doTaskButton.getBackground()).getCreatedFromResId());
        assertTrue(detail.lastClickTimeView.getText().toString().startsWith("Last click: "));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle(2);
        // For example remain 3598 gives 3597 s, so 3597 / 60 = 59 min and 3597 % 60 = 57 s, shown
        // as Available again in 00:59:57 on a disabled gray button.
        assertEquals(String.format("Available again in 00:%02d:%02d", (remain - 1) / 60, (remain - 1) % 60), detail.doTaskButton.getText().toString());
        assertFalse(detail.doTaskButton.isEnabled());
        shot(detail, "countdown");
        // Advancing the rest of the interval ends the countdown; the button is enabled, offers 30
        // coins and turns blue.
        clock.advanceTimeBy(remain - 1, TimeUnit.SECONDS);
        idle(2);
        assertTrue(detail.doTaskButton.isEnabled());
        assertEquals("Earn 30Coins", detail.doTaskButton.getText().toString());
        assertEquals(R.drawable.shape_blue_rad_8, shadowOf(detail.doTaskButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void networkFailuresShowTheErrorDialogAndTheFourthClosesTheDetail() throws Exception {
        register();
        OfferWallServer down = new OfferWallServer();
        down.stop();
        // Points the SDK at a server that has already stopped, so every request fails to connect.
        YoumiOffersWallSdk.apiBaseUrl = down.url();
        openWallWithoutWaiting();
        await(() -> ShadowDialog.getLatestDialog() instanceof NetErrorDialog);
        idle(5);
        shot(ShadowDialog.getLatestDialog(), "net_error");
        YoumiTaskDetailActivity detail = Robolectric.buildActivity(YoumiTaskDetailActivity.class,
                new Intent(app, YoumiTaskDetailActivity.class).putExtra("oid", 5L)).setup().get();
        // The detail counts each failed attempt and finishes after the fourth, showing the
        // no-network toast.
        await(detail::isFinishing);
        assertEquals(4, detail.netErrorCount);
        assertEquals(app.getString(R.string.youmi_common_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCodesShowTheirTextsAndTheEmptyViewReturnsWithTheAdsTab() throws Exception {
        openWall();
        // Code -5003 has its own message string, shown in the empty view over the ads list.
        wall.mAdsListFragment.showTaskListError(-5003, "region");
        assertEquals(View.VISIBLE, wall.emptyView.getVisibility());
        assertEquals(app.getString(R.string.youmi_net_err_code_5003), wall.emptyView.statusText.getText().toString());
        idle(2);
        shot(wall, "error_5003");
        // The empty view belongs to the ads tab: it hides on the records tab and returns with the
        // ads tab.
        wall.recordNavLayout.performClick();
        assertEquals(View.GONE, wall.emptyView.getVisibility());
        wall.taskNavLayout.performClick();
        assertEquals(View.VISIBLE, wall.emptyView.getVisibility());
        // A code without its own string shows the server's message; showLocaleSetupFail leaves it
        // unchanged for -502 but replaces it for -501.
        wall.showTaskListError(-7, "server says no");
        assertEquals("server says no", wall.emptyView.statusText.getText().toString());
        wall.showLocaleSetupFail(-502);
        assertEquals("server says no", wall.emptyView.statusText.getText().toString());
        wall.showLocaleSetupFail(-501);
        assertEquals(app.getString(R.string.youmi_net_err_code_501), wall.emptyView.statusText.getText().toString());
    }

    @Test
    public void tabSwitchingKeepsOneFragmentOfEach() throws Exception {
        openWall();
        wall.recordNavLayout.performClick();
        idle(2);
        YoumiUserTaskRecordFragment records = wall.mUserTaskRecordFragment;
        for (int i = 0; i < 2; i++) {
            wall.taskNavLayout.performClick();
            idle(2);
            assertTrue(records.isHidden() && !wall.mAdsListFragment.isHidden());
            assertEquals("Earn Coins", wall.titleView.getText().toString());
            wall.recordNavLayout.performClick();
            idle(2);
            assertTrue(!records.isHidden() && wall.mAdsListFragment.isHidden());
        }
        // Switching back and forth reuses the same two fragments, shows one and hides the other,
        // and never reloads the ads list, so there is a single /v1/ads request.
        assertSame(records, wall.mUserTaskRecordFragment);
        assertEquals(2, wall.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f == records || f == wall.mAdsListFragment).count());
        assertEquals(2, wall.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_content).count());
        assertEquals(1, server.received("/v1/ads").size());
    }

    @Test
    public void vpnCheckDialogShowsWhenTheConfigAsksAndAVpnIsOn() throws Exception {
        // The server config asks for a VPN check, and the active network is given a VPN transport,
        // so opening the wall shows VpnCheckDialog.
        server.checkVpn = 1;
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        openWall();
        VpnCheckDialog dialog = (VpnCheckDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shot(dialog, "vpn_check");
        // Confirming finishes the wall with RESULT_OK.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
    }
}
