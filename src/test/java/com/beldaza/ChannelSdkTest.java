/*
 * Tests the channel SDK as a game would use it: application start, init after privacy agree or
 * cancel, login, logout and account switch, role reports, age limits on pay, heartbeats, the exit
 * dialog, image sharing, request signing and the ad code read from the APK. The ChannelTestBase
 * helpers are used as follows: heard(name) reads the last callback text the game received,
 * request(text) finds a server request containing the text and count counts such requests, drain
 * and waitFor pump the looper, and ageStatus and order set the account's age and build an order.
 * sdk, activity, controller, server and host also come from that base.
 */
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

import com.beldaza.models.PlayerData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.SignInService;

public class ChannelSdkTest extends ChannelTestBase {

    /** An application a plugin names as its proxy. */
    public static class ProxyApp extends Application {
        @Override
        public Object getSystemService(String name) {
            // Answers a marker name that no system service uses, so the test can tell whether
            // getSystemService went through this application.
            return "proxy.marker".equals(name) ? "from proxy" : super.getSystemService(name);
        }
    }

    @Test
    public void applicationStartReadsTheSettingsAndUsesTheProxyThePluginNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", MainApplication.getInstance().getPropertiesByKey("PlatformId"));
        // Before the meta-data names ProxyApp the marker is unknown; afterwards the application
        // hands the call on to ProxyApp.
        assertNull(app.getSystemService("proxy.marker"));
        System.setProperty("PlatformId", "277");
        Bundle meta = new Bundle();
        meta.putString("ZQ_APPLICATION_PROXY_OTHER_NAME", ProxyApp.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("from proxy", app.getSystemService("proxy.marker"));
    }

    @Test
    public void initAfterAgreeAndGrantReportsActivationFetchesConfigAndCompletes() throws Exception {
        // Agreeing and granting leads to an activation upload carrying the device id, a config
        // fetch, init completion with code 1 and a stored protocol flag of 1.
        init(true);
        assertTrue(heard("onInitComplete").contains("\"code\":1"));
        assertTrue(request("/sdk/upload/act ").contains("\"act_unique_id\":\"860000000000001\""));
        assertTrue(request("do=SearchAppConfig") != null && request("ChannelManager.init") != null);
        assertEquals(1, activity.getSharedPreferences("protocol_sp", 0).getInt("SP_PROTOCOL_KEY", 0));
    }

    @Test
    public void privacyCancelStillActivatesWithoutAskingPermissions() throws Exception {
        // On cancel no permission is requested, the activation id is sent as "unknown" and the
        // protocol flag stays 0.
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
        // A login gives status 4 with the user id and an upload naming the account. Logout is
        // heard exactly once, with 6, and a later login gives status 5, while changing to another
        // account gives that account with status 4.
        login("u1");
        assertTrue(heard("onLoginResult").contains("\"UserId\":\"u1\"") && heard("onLoginResult").contains("\"status\":\"4\""));
        waitFor(() -> request("/sdk/upload/login") != null);
        assertTrue(request("/sdk/upload/login").contains("\"act_account_id\":\"u1\""));
        sdk.logout();
        assertEquals(1, heard.stream().filter(h -> h.equals("onLogoutResult:6")).count());
        sdk.login();
        assertTrue(heard("onLoginResult").contains("\"status\":\"5\""));
        SignInService.give("u2", "Nick", null);
        sdk.changeAccount();
        assertTrue(heard("onChangeAccountResult").contains("\"UserId\":\"u2\"") && heard("onChangeAccountResult").contains("\"status\":\"4\""));
    }

    @Test
    public void rolesAreReportedAndAMinorIsWarnedAndBeatsOnResume() throws Exception {
        init(true);
        SignInService.give("u1", "Nick", 12);
        sdk.login();
        PlayerData p = new PlayerData();
        p.setServerNo("s1");
        p.setRoleIdStr("r1");
        p.setLevel(3);
        // roleCTime is in seconds: 1700000000 becomes act_time 1700000000000 once multiplied by
        // 1000.
        p.getEx().put("roleCTime", "1700000000");
        sdk.createRole(p);
        drain();
        assertTrue(request("/sdk/upload/role").contains("\"act_time\":\"1700000000000\""));
        assertTrue(request("/sdk/upload/active").contains("\"act_role_id\":\"r1\""));
        sdk.enterGame(p);
        // A 12-year-old account entering the game is told through code 29, with the age as msg.
        assertEquals("onResult:{\"code\":29,\"msg\":\"12\"}", heard("onResult"));
        p.setLevel(4);
        sdk.userUpLevel(p);
        drain();
        assertTrue(request("\"ChannelManager.level\",\"args\":[4]") != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未成年"));
        drain();
        // After the level report there is one heartbeat, and a pause followed by a resume must add
        // two more; the final pause ends the resumed activity.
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
        // The back key opens the exit dialog, and its positive button is what sends
        // onExitAppResult to the game.
        sdk.defaultOnkeyBack();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("onExitAppResult", heard("onExit"));
    }

    @Test
    public void shareImageFromBytesFileResourceAndUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG lets each source be checked by its width or height once it is decoded.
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
        // Cleared so that the wait below only passes once the downloaded image has been set.
        share.setImageForBitmap(null);
        server.files.put("a.png", png.toByteArray());
        share.setImageForUrl(host + "/files/a.png");
        waitFor(() -> share.getImage() != null && share.getImage().getWidth() == 3);
    }

    @Test
    public void payKeepsToTheAgeBounds() throws Exception {
        server.pflag = 0;
        init(false);
        // Each row gives an age, an amount, whether isCreated(null) should be true after paying,
        // and the toast text expected when the order is refused. Ages 10 and 17 are tested on both
        // sides of their single-order bounds: 4999 is allowed and 5000 refused, 9999 allowed and
        // 10000 refused.
        Object[][] cases = {{"0", 100, true, null}, {"7", 100, false, "小朋友"}, {"10", 5000, false, "单笔"},
                {"10", 4999, true, null}, {"17", 10000, false, "单笔"}, {"17", 9999, true, null}, {"18", 99999, true, null}};
        for (Object[] c : cases) {
            ageStatus((String) c[0]);
            sdk.pay(order((Integer) c[1]));
            drain();
            assertEquals(c[0] + "/" + c[1], c[2], sdk.isCreated(null));
            if (c[3] != null) assertTrue(ShadowToast.getTextOfLatestToast().contains((String) c[3]));
        }
        // With 40000 already recharged, even 100 is refused at age 16; age -1 is refused before
        // any order is made, and code 29 with msg 19 is sent.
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
        // Three inits with different server flags: the first, at age 12, gets one heartbeat and no
        // logout; dflag 1 at age -1 logs out; lflag 0 at age 12 logs out with 6, and only one
        // logout is heard after it.
        server.interval = server.limit;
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
        drain();
        assertEquals(1, heard.stream().filter(h -> h.startsWith("onLogoutResult")).count());
    }

    @Test
    public void signSortsKeysSkipsEmptyValuesAndAddsTheAppKey() {
        sdk = new PlainChannel();
        sdk.setCurrentActivity(activity);
        TreeMap<String, String> m = new TreeMap<>();
        m.put("b", "2");
        m.put("c", "");
        m.put("a", "1");
        // The expected 32-hex-digit value fixes the exact signed string, so changing key order,
        // skipping empty values or the appended app key would change it.
        assertEquals("20647a8d8bbbe93fbd07468e1849916b", sdk.getSign(m));
    }

    @Test
    public void adcodeComesFromTheApkEntryNames() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            // The code is taken from the META-INF/adcode_ entry name, so "7788" comes back; the
            // rewritten APK has no such entry and gives an empty string.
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
