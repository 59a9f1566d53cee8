/*
 * Gives each channel SDK test a local PlatformServer, a started GameActivity with a fixed IMEI and
 * ANDROID_ID, and a proxy listener that records every SDK callback into heard. The server's host
 * is published through the ApiHost and PayMonitorHost system properties. Tests drive the SDK with
 * init, login, ageStatus and order. They wait and inspect with waitFor, drain, heard, request and
 * count. tearDown drains queued background work before stopping the server, then resets the
 * properties, the billing answer and the login so no state reaches the next test.
 */
package com.beldaza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldaza.a.LoginManager;
import com.beldaza.models.PayData;
import com.beldaza.utils.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.BillingService;
import standin.PlatformServer;
import standin.SignInService;

/** The game's side for the channel SDK's tests: its activity and listener, the platform stand-in, and waits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkMainApplication.class)
public abstract class ChannelTestBase {

    /** The game's start activity. */
    public static class GameActivity extends StartBaseActivity {
    }

    /**
     * Requests the server received, newest last; request and count search them by substring.
     */
    final PlatformServer server = new PlatformServer();
    /**
     * A copy-on-write list, so the test thread's scans never throw ConcurrentModificationException
     * while a callback appends.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    String host;
    ActivityController<GameActivity> controller;
    GameActivity activity;
    PlainChannel sdk;

    @Before
    public void setUp() throws Exception {
        // start returns the host, so the server must run before the two properties can point at
        // it.
        host = server.start();
        System.setProperty("ApiHost", host);
        System.setProperty("PayMonitorHost", host);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Each listener call is stored as its method name, plus ":" and the first argument if
        // there are any, e.g. "onInitComplete" or "onPayResult:{...}"; later arguments are
        // dropped.
        MainApplication.getInstance().setZqgameSdkListener((ZqgameSdkListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ZqgameSdkListener.class},
                (p, m, a) -> heard.add(m.getName() + (a == null ? "" : ":" + a[0]))));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Draining first lets queued background work finish while the server and properties still
        // exist.
        drain();
        server.stop();
        System.clearProperty("ApiHost");
        // PlatformId and gid are not set here but may be set by tests, such as PayTest setting
        // gid, so they are cleared too.
        System.clearProperty("PlatformId");
        System.clearProperty("PayMonitorHost");
        System.clearProperty("gid");
        BillingService.answerPaid(false);
        LoginManager.getInstance().logout();
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 seconds in
        // all; the assert after the loop fails the test on timeout.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the SDK's background thread has run what was queued so far and what that queued. */
    void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The outer task runs after everything already queued and then queues countDown, which
        // lands behind whatever those tasks queued in turn.
        TaskExecutor.getInstance().execute(() -> TaskExecutor.getInstance().execute(done::countDown));
        waitFor(() -> done.getCount() == 0);
        // Idling once more delivers anything the background tasks posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    String heard(String prefix) {
        // Scans newest first, so it returns the latest matching callback, or null if none matches.
        for (int i = heard.size() - 1; i >= 0; i--) if (heard.get(i).startsWith(prefix)) return heard.get(i);
        return null;
    }

    String request(String part) {
        for (int i = server.requests.size() - 1; i >= 0; i--) if (server.requests.get(i).contains(part)) return server.requests.get(i);
        return null;
    }

    long count(String part) {
        // Counts every matching request, repeats included.
        return server.requests.stream().filter(r -> r.contains(part)).count();
    }

    /** The game creates the channel and inits it; the user answers the privacy dialog (and grants the permissions). */
    void init(boolean agree) throws Exception {
        // Clearing first makes the onInitComplete wait see only this init's callback.
        heard.clear();
        sdk = new PlainChannel();
        sdk.initCommonSdkObject(activity);
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        if (agree) {
            ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
            // Answers with two results, each 0 (PackageManager.PERMISSION_GRANTED), whatever
            // permissions were requested.
            activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        }
        waitFor(() -> heard("onInitComplete") != null);
        // Drains after onInitComplete so work queued during init ends before the test goes on.
        drain();
    }

    void login(String userId) {
        // The sign-in answer is set before login so the login flow receives it.
        SignInService.give(userId, "Nick", null);
        sdk.login();
    }

    void ageStatus(String msg) {
        // msg is pasted into the JSON unescaped, so it must not contain a quote or backslash.
        sdk.onRequest("", "{\"code\":29,\"msg\":\"" + msg + "\"}");
    }

    PayData order(int price) {
        PayData d = new PayData();
        // The order id comes from the price, e.g. order(600) has id "o600"; two orders with the
        // same price share an id.
        d.setMyOrderId("o" + price);
        d.setProductName("gems");
        d.setProductRealPrice(price);
        d.getEx().put("GameMoneyAmount", "60");
        return d;
    }
}
