/*
 * Tests the offer wall presenters end to end against the local HTTP server the base class starts.
 * Each view is a recording proxy that stores its callbacks by method name in got. Each test drives
 * a presenter (SdkPresenter through register(), AdPresenter, AdPointPresenter or
 * TaskRecordPresenter), polls with await until the expected callback or server request appears,
 * and then checks both what the view received and the form fields the server recorded. Most tests
 * register first, because registration fills SdkConfig with the user id, app id and token that
 * later requests carry. The failure test loads ads before registering so that it gets an error
 * code. The last test checks ApiUtils.getNetworkType against Robolectric's connectivity shadow
 * alone.
 */
package ad.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

import ad.view.AdPointView;
import ad.view.TaskListView;
import ad.view.TaskRecordListView;
import app.core.SdkConfig;
import app.offers.wall.core.utils.ApiUtils;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

@RunWith(RobolectricTestRunner.class)
public class OfferWallDataTest extends OfferWallTestBase {

    @Test
    public void registrationChainReachesTheView() throws Exception {
        // Set before anything registers, so that the registration answer carries the flag that
        // SdkConfig reports below as checkVpn true, while checkProxy stays false.
        server.checkVpn = 1;
        // openOffersWall, called in the base setup, starts an activity, and it is only seen once
        // the main looper has been idled, so the test waits for it before naming its class.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        register();
        // The base setup opened the wall with "42" and "host-7", and these must come back
        // unchanged as the aid and third_uid fields of the registration request.
        Map<String, String> sent = server.received("/v1/sdk_register").get(0);
        assertEquals("42", sent.get("aid"));
        assertEquals("host-7", sent.get("third_uid"));
        SdkConfig config = SdkConfig.getInstance();
        assertEquals("1000", config.userId);
        assertEquals("app-42", config.appId);
        assertTrue(config.isNewUser && config.checkVpn && !config.checkProxy);
        assertEquals("Try your first task", config.newUserGuidePopup);
        // Currency name, service URL and agreement URL reach the view through the registration
        // chain's callbacks; the record list is empty because no task has been started yet.
        assertEquals("Coins", got.get("showCurrencyName")[0]);
        assertEquals(server.serviceUrl, got.get("showCustomerServiceUrl")[0]);
        assertEquals(server.agreementUrl, got.get("showUserAgreementUrl")[0]);
        assertTrue(((List<?>) got.get("showTaskRecords")[0]).isEmpty());
        // These reports, and the device and user info ones below, are sent after registration
        // returns, so each must be awaited rather than read at once.
        await(() -> !server.received("/v1/yy").isEmpty() && !server.received("/v1/p").isEmpty());
        assertEquals(app.getPackageName(), server.received("/v1/p").get(0).get("up"));
        assertTrue(server.received("/v1/p").get(0).get("xpkgs").contains(app.getPackageName()));
        await(() -> !server.received("/v1/device_info").isEmpty() && !server.received("/v1/user_info").isEmpty());
        assertEquals("host-7", server.received("/v1/user_info").get(0).get("third_uid"));
    }

    @Test
    public void adsArePagedWithoutInstalledApps() throws Exception {
        // Creates 25 ads with ids 1 to 25; installing com.ad3 removes ad 3, which leaves 24. Page
        // 1 then holds 20 ads, with id 3 skipped, so index 2 holds id 4, and page 2 holds the
        // other 4.
        for (int i = 1; i <= 25; i++) {
            server.addAd(i, "Ad " + i, "com.ad" + i, "https://play.google.com/store/apps/details?id=com.ad" + i, null, 3, 0, 0, 10);
        }
        install("com.ad3");
        register();
        AdPresenter presenter = new AdPresenter();
        presenter.view = view(TaskListView.class);
        presenter.loadAds(1);
        await(() -> got.containsKey("showTaskListSuccess"));
        // Removed rather than read, so the next await waits for a fresh callback instead of
        // passing at once on this one.
        List<TaskEntity> first = (List<TaskEntity>) got.remove("showTaskListSuccess")[0];
        assertEquals(20, first.size());
        assertEquals(4, first.get(2).getId());
        presenter.loadAds(2);
        await(() -> got.containsKey("showTaskListSuccess"));
        assertEquals(4, ((List<?>) got.get("showTaskListSuccess")[0]).size());
    }

    @Test
    public void detailThenStepStartThenPointsAndRecords() throws Exception {
        // The trailing values 30 and 20 match the two steps in the detail and the total payout of
        // 50 asserted below.
        server.addAd(7, "Seven", "com.seven", "seven://open", null, 1, 0, 0, 30, 20);
        register();
        AdPointPresenter presenter = new AdPointPresenter();
        presenter.view = view(AdPointView.class);
        presenter.loadTaskDetail(7);
        await(() -> got.containsKey("showTaskDetailSuccess"));
        TaskDetailEntity detail = (TaskDetailEntity) got.get("showTaskDetailSuccess")[0];
        assertEquals(1, detail.getCurrentStep());
        assertEquals(2, detail.getTaskStepList().size());
        assertEquals("50", detail.getTotPayout());
        // Starting step one turns it into an ongoing record worth 30 points, which the records
        // presenter then lists.
        presenter.startStep(7, detail.getTaskStepList().get(0).getId());
        await(() -> got.containsKey("showStepStartSuccess"));
        TaskRecordPresenter records = new TaskRecordPresenter();
        records.view = view(TaskRecordListView.class);
        records.loadTaskRecords(1, TaskRecordEntity.STATUS_ONGOING);
        await(() -> got.containsKey("showTaskRecordListSuccess"));
        List<TaskRecordEntity> ongoing = (List<TaskRecordEntity>) got.remove("showTaskRecordListSuccess")[0];
        assertEquals(1, ongoing.size());
        assertEquals(30, ongoing.get(0).getPoints());
        // The points answer gives 30 as an int and as a string with two decimals, "30.00".
        presenter.loadAdSuccess();
        await(() -> got.containsKey("getAdPointSuccess"));
        GetAdSuccessEntity points = (GetAdSuccessEntity) got.get("getAdPointSuccess")[0];
        assertEquals(30, points.getPoints());
        assertEquals("30.00", points.getPointsFloatStr());
        // Once the points have been fetched, the same step is listed among the rewarded records
        // under its title.
        records.loadTaskRecords(1, TaskRecordEntity.STATUS_REWARDED);
        await(() -> got.containsKey("showTaskRecordListSuccess"));
        assertEquals("Seven step 1", ((List<TaskRecordEntity>) got.get("showTaskRecordListSuccess")[0]).get(0).getStepTitle());
        presenter.reportStepStart("1000", "42", 7, 1, "com.seven", "2024-01-02 03:04:05");
        await(() -> !server.received("/v1/step_report").isEmpty());
        assertEquals("com.seven", server.received("/v1/step_report").get(0).get("package"));
    }

    @Test
    public void failureCodesAreReportedAndPassedOn() throws Exception {
        // No registration has happened yet, so the server rejects the request with -1002. The code
        // reaches the view, and a report goes to /v1/sdk_error holding the path, a "code: X,
        // message: Y" text and the request params as JSON.
        AdPresenter ads = new AdPresenter();
        ads.view = view(TaskListView.class);
        ads.loadAds(1);
        await(() -> got.containsKey("showTaskListError") && !server.received("/v1/sdk_error").isEmpty());
        assertEquals(-1002, got.get("showTaskListError")[0]);
        Map<String, String> report = server.received("/v1/sdk_error").get(0);
        assertEquals("/v1/ads", report.get("path"));
        assertEquals("code: -1002, message: unknown token", report.get("message"));
        assertTrue(report.get("params").contains("\"page\":\"1\""));

        // With registration done, the server answers this points call with -4001, and that code is
        // passed to getAdPointFail.
        SdkPresenter sdk = register();
        AdPointPresenter points = new AdPointPresenter();
        points.view = view(AdPointView.class);
        points.loadAdSuccess();
        await(() -> got.containsKey("getAdPointFail"));
        assertEquals(-4001, got.get("getAdPointFail")[0]);

        // Failures on the two popup paths reach the view but must not be reported; the 200 ms
        // pause gives any such report time to arrive before the check.
        sdk.loadNoReminderState();
        await(() -> !server.received("/v1/popup_ads/no_reminder").isEmpty());
        sdk.loadPopupAds();
        await(() -> got.containsKey("showTaskListFail"));
        assertEquals(-6001, got.get("showTaskListFail")[0]);
        Thread.sleep(200);
        for (Map<String, String> sent : server.received("/v1/sdk_error")) {
            assertFalse(sent.get("path").equals("/v1/popup_ads") || sent.get("path").equals("/v1/popup_ads/no_reminder"));
        }
    }

    @Test
    public void signatureAndCommonParamsAreChecked() throws Exception {
        register();
        // Registration also loads task records, and that request shows the common params: user id,
        // token, app id, a 32-character sign and a timestamp in seconds within a minute of now.
        Map<String, String> sent = server.received("/v1/task_records").get(0);
        assertEquals("1000", sent.get("sdk_uid"));
        assertEquals(SdkConfig.getInstance().token, sent.get("token"));
        assertEquals("app-42", sent.get("app_id"));
        assertEquals(32, sent.get("sign").length());
        assertTrue(Math.abs(Long.parseLong(sent.get("timestamp")) - System.currentTimeMillis() / 1000) < 60);
        // Changing signKey makes every later sign wrong, and the server answers -1001.
        SdkConfig.getInstance().signKey = "not the key";
        AdPresenter ads = new AdPresenter();
        ads.view = view(TaskListView.class);
        ads.loadAds(1);
        await(() -> got.containsKey("showTaskListError"));
        assertEquals(-1001, got.get("showTaskListError")[0]);
    }

    @Test
    public void aDetachedViewGetsNothing() throws Exception {
        server.addAd(7, "Seven", "com.seven", "seven://open", null, 1, 0, 0, 30);
        SdkPresenter sdk = new SdkPresenter();
        sdk.view = view(ad.view.TaskHistoryView.class);
        // Each presenter is detached right after its calls, before any answer can arrive; pumping
        // the looper for about 300 ms then proves that late answers reach no view and that
        // detach() clears sdk.view.
        sdk.registerDevice();
        sdk.detach();
        AdPointPresenter points = new AdPointPresenter();
        points.view = view(AdPointView.class);
        points.loadTaskDetail(7);
        points.loadAdSuccess();
        points.detachView();
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(got.isEmpty());
        assertNull(sdk.view);
    }

    @Test
    public void networkTypeIsMappedFromTheActiveConnection() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair is a connection type and a mobile subtype. The expected results run WIFI, then
        // 2G, 3G, 4G and 5G by subtype, then plain MOBILE for an unknown subtype and UNKNOWN for
        // ethernet; with no active network the result is null.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN},
                {ConnectivityManager.TYPE_ETHERNET, 0}};
        NetworkTypeEnum[] expected = {NetworkTypeEnum.WIFI, NetworkTypeEnum.MOBILE_2G, NetworkTypeEnum.MOBILE_3G, NetworkTypeEnum.MOBILE_4G,
                NetworkTypeEnum.MOBILE_5G, NetworkTypeEnum.MOBILE, NetworkTypeEnum.UNKNOWN};
        for (int i = 0; i < cases.length; i++) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, cases[i][0], cases[i][1],
                    true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], ApiUtils.getNetworkType(app));
        }
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(ApiUtils.getNetworkType(app));
    }
}
