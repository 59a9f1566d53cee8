package com.beldaza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.utils.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.PlatformServer;
import standin.SignInService;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkMainApplication.class)
public class ChannelSdkTest {

    /** The game's start activity. */
    public static class GameActivity extends StartBaseActivity {
    }

    /** An application a plugin names as its proxy. */
    public static class ProxyApp extends Application {
        @Override
        public Object getSystemService(String name) {
            return "proxy.marker".equals(name) ? "from proxy" : super.getSystemService(name);
        }
    }

    private final PlatformServer server = new PlatformServer();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private String host;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private PlainChannel sdk;

    @Before
    public void setUp() throws Exception {
        host = server.start();
        System.setProperty("ApiHost", host);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MainApplication.getInstance().setZqgameSdkListener((ZqgameSdkListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ZqgameSdkListener.class},
                (p, m, a) -> heard.add(m.getName() + (a == null ? "" : ":" + a[0]))));
    }

    @After
    public void tearDown() throws InterruptedException {
        drain();
        server.stop();
        System.clearProperty("ApiHost");
        System.clearProperty("PlatformId");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the SDK's background thread has run what was queued so far and what that queued. */
    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(() -> TaskExecutor.getInstance().execute(done::countDown));
        waitFor(() -> done.getCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    private String heard(String prefix) {
        for (int i = heard.size() - 1; i >= 0; i--) if (heard.get(i).startsWith(prefix)) return heard.get(i);
        return null;
    }

    private String request(String part) {
        for (int i = server.requests.size() - 1; i >= 0; i--) if (server.requests.get(i).contains(part)) return server.requests.get(i);
        return null;
    }

    private long count(String part) {
        return server.requests.stream().filter(r -> r.contains(part)).count();
    }

    /** The game creates the channel and inits it; the user answers the privacy dialog (and grants the permissions). */
    private void init(boolean agree) throws Exception {
        heard.clear();
        sdk = new PlainChannel();
        sdk.initCommonSdkObject(activity);
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        if (agree) {
            ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
            activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        }
        waitFor(() -> heard("onInitComplete") != null);
        drain();
    }

    private void login(String userId) {
        SignInService.give(userId, "Nick");
        sdk.login();
    }

    private void ageStatus(String msg) {
        sdk.onRequest("", "{\"code\":29,\"msg\":\"" + msg + "\"}");
    }

    private PayData order(int price) {
        PayData d = new PayData();
        d.setMyOrderId("o" + price);
        d.setProductName("gems");
        d.setProductRealPrice(price);
        d.getEx().put("GameMoneyAmount", "60");
        return d;
    }

    @Test
    public void applicationStartReadsTheSettingsAndUsesTheProxyThePluginNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", MainApplication.getInstance().getPropertiesByKey("PlatformId"));
        assertNull(app.getSystemService("proxy.marker"));
        System.setProperty("PlatformId", "277");
        Bundle meta = new Bundle();
        meta.putString("ZQ_APPLICATION_PROXY_OTHER_NAME", ProxyApp.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("from proxy", app.getSystemService("proxy.marker"));
    }

    @Test
    public void initAfterAgreeAndGrantReportsActivationFetchesConfigAndCompletes() throws Exception {
        init(true);
        assertTrue(heard("onInitComplete").contains("\"code\":1"));
        assertTrue(request("/sdk/upload/act ").contains("\"act_unique_id\":\"860000000000001\""));
        assertTrue(request("do=SearchAppConfig") != null && request("ChannelManager.init") != null);
        assertEquals(1, activity.getSharedPreferences("protocol_sp", 0).getInt("SP_PROTOCOL_KEY", 0));
    }

    @Test
    public void privacyCancelStillActivatesWithoutAskingPermissions() throws Exception {
        init(false);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(request("/sdk/upload/act ").contains("\"act_unique_id\":\"unknown\""));
        assertEquals(0, activity.getSharedPreferences("protocol_sp", 0).getInt("SP_PROTOCOL_KEY", 0));
    }

    @Test
    public void getOAIDAnswersCode33WithTheIds() throws Exception {
        init(true);
        MainApplication.getInstance().getOAID();
        String r = heard("onResult");
        assertTrue(r, r.contains("\"code\":33") && r.contains("860000000000001") && r.contains("a1b2c3"));
    }

    @Test
    public void loginLogoutAndSwitchAccountReachTheGame() throws Exception {
        init(true);
        login("u1");
        assertTrue(heard("onLoginResult").contains("\"UserId\":\"u1\"") && heard("onLoginResult").contains("\"status\":\"4\""));
        waitFor(() -> request("/sdk/upload/login") != null);
        assertTrue(request("/sdk/upload/login").contains("\"act_account_id\":\"u1\""));
        login(null);
        assertTrue(heard("onLoginResult").contains("\"status\":\"5\""));
        sdk.onLogoutRequest(6);
        assertEquals("onLogoutResult:6", heard("onLogoutResult"));
        LoginData other = new LoginData();
        other.setUserId("u2");
        sdk.onChangeAccountRequest(other, 4);
        assertTrue(heard("onChangeAccountResult").contains("\"UserId\":\"u2\""));
    }

    @Test
    public void rolesAreReportedAndAMinorIsWarnedAndBeatsOnResume() throws Exception {
        init(true);
        login("u1");
        PlayerData p = new PlayerData();
        p.setServerNo("s1");
        p.setRoleIdStr("r1");
        p.setLevel(3);
        p.getEx().put("roleCTime", "1700000000");
        sdk.createRole(p);
        drain();
        assertTrue(request("/sdk/upload/role").contains("\"act_time\":\"1700000000000\""));
        assertTrue(request("/sdk/upload/active").contains("\"act_role_id\":\"r1\""));
        sdk.enterGame(p);
        assertEquals("onResult:{\"code\":29,\"msg\":\"19\"}", heard("onResult"));
        p.setLevel(4);
        sdk.userUpLevel(p);
        drain();
        assertTrue(request("\"ChannelManager.level\",\"args\":[4]") != null);

        ageStatus("12");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未成年"));
        drain();
        long beats = count("do=AccountHeartBeat");
        assertTrue(beats == 1);
        controller.pause().resume();
        waitFor(() -> count("do=AccountHeartBeat") == beats + 2);
        controller.pause();
    }

    @Test
    public void exitDialogConfirmReachesTheGame() {
        sdk = new PlainChannel();
        sdk.setCurrentActivity(activity);
        sdk.defaultOnkeyBack();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("onExitAppResult", heard("onExit"));
    }

    @Test
    public void shareImageFromBytesFileResourceAndUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShareParams share = new ShareParams(activity);
        share.setImageForBytes(png.toByteArray());
        assertEquals(3, share.getImage().getWidth());
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        share.setImageForLocalPath(file.getPath());
        assertEquals(2, share.getImage().getHeight());
        share.setImageForResId(android.R.drawable.ic_dialog_alert);
        assertTrue(share.getImage() != null);
        share.setImageForBitmap(null);
        server.files.put("a.png", png.toByteArray());
        share.setImageForUrl(host + "/files/a.png");
        waitFor(() -> share.getImage() != null && share.getImage().getWidth() == 3);
    }

    @Test
    public void payKeepsToTheAgeBounds() throws Exception {
        server.pflag = 0;
        init(false);
        Object[][] cases = {{"0", 100, true, null}, {"7", 100, false, "小朋友"}, {"10", 5000, false, "单笔"},
                {"10", 4999, true, null}, {"17", 10000, false, "单笔"}, {"17", 9999, true, null}, {"18", 99999, true, null}};
        for (Object[] c : cases) {
            ageStatus((String) c[0]);
            sdk.pay(order((Integer) c[1]));
            drain();
            assertEquals(c[0] + "/" + c[1], c[2], sdk.isCreated(null));
            if (c[3] != null) assertTrue(ShadowToast.getTextOfLatestToast().contains((String) c[3]));
        }
        server.recharge = 40000;
        ageStatus("16");
        sdk.pay(order(100));
        drain();
        assertFalse(sdk.isCreated(null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("当月充值已达上限"));
        ageStatus("-1");
        sdk.pay(order(100));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未实名"));
        assertEquals("onResult:{\"code\":29,\"msg\":\"19\"}", heard("onResult"));
    }

    @Test
    public void heartbeatLogsOutOnlyWithoutLoginLimitOrOnAGuestDeviceLimit() throws Exception {
        server.played = server.limit;
        init(false);
        ageStatus("12");
        drain();
        assertTrue(count("do=AccountHeartBeat") == 1 && heard("onLogoutResult") == null);
        server.dflag = 1;
        init(false);
        ageStatus("-1");
        waitFor(() -> heard("onLogoutResult") != null);
        server.dflag = 0;
        server.lflag = 0;
        init(false);
        ageStatus("12");
        waitFor(() -> "onLogoutResult:6".equals(heard("onLogoutResult")));
    }

    @Test
    public void signSortsKeysSkipsEmptyValuesAndAddsTheAppKey() {
        sdk = new PlainChannel();
        sdk.setCurrentActivity(activity);
        TreeMap<String, String> m = new TreeMap<>();
        m.put("b", "2");
        m.put("c", "");
        m.put("a", "1");
        assertEquals("20647a8d8bbbe93fbd07468e1849916b", sdk.getSign(m));
    }

    @Test
    public void adcodeComesFromTheApkEntryNames() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/adcode_7788"));
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("7788", new PlainChannel().getAdCode(activity));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        assertEquals("", new PlainChannel().getAdCode(activity));
    }
}
