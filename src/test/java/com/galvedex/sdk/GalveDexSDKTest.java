/*
 * Drives GalveDexSDK under Robolectric against a local GalveDexServer that serves the placement,
 * scene and event requests, then checks what the SDK reported and which activities it started.
 * setUp points EventReporter at that server, resets the SDK's static state and installs a listener
 * that appends one string per callback to calls, so tests assert on that list. Work finishing on
 * other threads is awaited by polling calls or server.events while draining the main looper. Most
 * tests first run initAndLoad, because the SDK throws Error on its public calls before init.
 */
package com.galvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galvedex.sdk.activity.GalveDexPreLoadWebViewActivity;
import com.galvedex.sdk.activity.GalveDexWebViewActivity;
import com.galvedex.sdk.activity.UrlOverrideWebViewClient;
import com.galvedex.sdk.server.dto.PlacementDtoV2;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bridge.JavascriptBridge;
import core.EventReporter;
import core.PlacementCache;
import standin.GalveDexServer;
import util.PreloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class GalveDexSDKTest {

    /**
     * Built fresh for each test with the placement sk and the preload sk the tests use; stopped in
     * tearDown.
     */
    private GalveDexServer server;
    private Application app;
    /**
     * A CopyOnWriteArrayList, so await can read it on the test thread while another thread is
     * appending a callback.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new GalveDexServer("icon_sk", "pre_sk");
        // Set before init so the click events the SDK reports land in server.events, where the
        // scene test looks for them.
        EventReporter.baseUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test in the same JVM, so each is reset here; otherwise an
        // earlier init, preloaded WebView or cached placement would change what a later test sees.
        GalveDexSDK.setSDKInit(false);
        GalveDexSDK.setPreloadSk(null);
        GalveDexPreLoadWebViewActivity.preloadWebView = null;
        PlacementCache.placements.clear();
        // Each callback is recorded as one string, e.g. onInteractiveAdsHidden("icon_sk", 1) adds
        // "hidden:icon_sk:1".
        GalveDexSDK.setListener(new GalveDexSDK.GalveDexSDKListener() {
            public void onInitSuccess() { calls.add("init"); }
            public void onInitFailed(Error error) { calls.add("failed"); }
            public void onInteractiveAdsDisplayed(String sk) { calls.add("displayed:" + sk); }
            public void onInteractiveAdsHidden(String sk, int jsBridge) { calls.add("hidden:" + sk + ":" + jsBridge); }
            public void onUserInteraction(String sk, String type) { calls.add("interaction:" + sk + ":" + type); }
            public void onPlacementLoadSuccess(String sk) { calls.add("loaded:" + sk); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tries up to 1000 times, each time draining queued main-looper tasks and sleeping 10 ms, so
     * about 10 s at most; the final assertTrue fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Init with the preload sk, then cache icon_sk with extra "icon" and size 120x90; each step
     * waits for its own callback before the next runs.
     */
    private void initAndLoad() throws InterruptedException {
        GalveDexSDK.init("pre_sk");
        await(() -> calls.contains("init"));
        GalveDexSDK.loadPlacement("icon_sk", "icon", 120, 90);
        await(() -> calls.contains("loaded:icon_sk"));
    }

    /**
     * Removes and returns the oldest activity intent the application started, or null when none is
     * queued.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initStoresDeviceIdAndWarmsUpPreloadPage() throws Exception {
        GalveDexSDK.init("pre_sk");
        await(() -> calls.contains("init"));

        String id = app.getSharedPreferences("galveDex_properties", Context.MODE_PRIVATE).getString("galveDex_2020_gaid", null);
        // The stored id is 32 lowercase hex characters and is the same value getGAID returns.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, GalveDexSDK.getGAID());
        assertTrue(GalveDexSDK.isSDKInit());
        // The preload URL is the server base plus /scene with the preload sk, the device id as
        // lzdid and preload=1, loaded into the static preloadWebView.
        assertEquals(server.url() + "/scene?sk=pre_sk&lzdid=" + id + "&preload=1",
                shadowOf(GalveDexPreLoadWebViewActivity.preloadWebView).getLastLoadedUrl());
        assertFalse(calls.contains("failed"));
    }

    @Test
    public void loadPlacementCachesWhatTheServerReturns() throws Exception {
        initAndLoad();

        assertTrue(GalveDexSDK.isPlacementReady("icon_sk"));
        PlacementDtoV2 placement = GalveDexSDK.getPlacementInCache("icon_sk");
        assertEquals("icon_sk", placement.sk);
        // The icon URL comes from the server's reply, while width, height and extra echo the
        // loadPlacement arguments.
        assertEquals(server.url() + "/icon?sk=icon_sk", placement.icon);
        assertEquals(120, placement.width);
        assertEquals(90, placement.height);
        assertEquals("icon", placement.extra);
    }

    @Test
    public void entranceIsShownAndHiddenOnTheActivity() throws Exception {
        initAndLoad();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        // Places a view tagged with the sk in the content frame at x 345, y 50, sized from the
        // cached placement's width of 120.
        GalveDexSDK.showInteractiveEntrance(activity, "icon_sk", 345, 50, 1);
        View entrance = content.findViewWithTag("icon_sk");
        assertEquals(345f, entrance.getX(), 0f);
        assertEquals(50f, entrance.getY(), 0f);
        assertEquals(120, entrance.getLayoutParams().width);
        assertTrue(calls.contains("displayed:icon_sk"));

        GalveDexSDK.hideInteractiveEntrance(activity, "icon_sk");
        assertNull(content.findViewWithTag("icon_sk"));
        // Hiding through the SDK reports jsBridge 0; closing from the page's bridge reports 1, as
        // the scene test shows.
        assertTrue(calls.contains("hidden:icon_sk:0"));
    }

    @Test
    public void tappedEntranceOpensScenePageWhoseBridgeReachesTheListener() throws Exception {
        initAndLoad();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalveDexSDK.showInteractiveEntrance(activity, "icon_sk", 0, 0, 1);
        // Discards whatever was queued before the click, so the next read returns the intent the
        // click started.
        nextStarted();
        ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag("icon_sk").performClick();

        Intent intent = nextStarted();
        assertEquals(GalveDexWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = server.url() + "/scene?sk=icon_sk&lzdid=" + GalveDexSDK.getGAID() + "&preload=1";
        assertEquals(url, intent.getStringExtra("url"));
        // The click is also reported to the server as an event with evt "click" and the sk.
        await(() -> server.events.stream().anyMatch(e -> "click".equals(e.get("evt")) && "icon_sk".equals(e.get("sk"))));

        GalveDexWebViewActivity page = Robolectric.buildActivity(GalveDexWebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        // Starting a download of an APK makes the page start an activity whose data is the
        // download URL.
        shadowOf(page.getWebView()).getDownloadListener().onDownloadStart("http://127.0.0.1/app.apk", "ua", "", "application/vnd.android.package-archive", 1);
        assertEquals(Uri.parse("http://127.0.0.1/app.apk"), nextStarted().getData());

        // The page exposes its bridge as GalveDexActivityInterface; userInteraction and close
        // forward to the listener, and close also finishes the page.
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(page.getWebView()).getJavascriptInterface("GalveDexActivityInterface");
        bridge.userInteraction("spin");
        bridge.close(1);
        await(page::isFinishing);
        assertTrue(calls.contains("interaction:icon_sk:spin"));
        assertTrue(calls.contains("hidden:icon_sk:1"));
    }

    @Test
    public void preloadedSkOpensThePreloadedPageAndCloseButtonCloses() throws Exception {
        initAndLoad();
        // The preload sk opens GalveDexPreLoadWebViewActivity rather than the plain scene page.
        GalveDexSDK.openInteractiveAds("pre_sk", 120, 90);

        Intent intent = nextStarted();
        assertEquals(GalveDexPreLoadWebViewActivity.class.getName(), intent.getComponent().getClassName());
        GalveDexPreLoadWebViewActivity page = Robolectric.buildActivity(GalveDexPreLoadWebViewActivity.class, intent).setup().get();
        WebView webView = page.getWebView();
        // The WebView warmed up during init is placed into this activity's layout, and the static
        // jsBridge now refers to this activity.
        assertSame(page.findViewById(com.galvedex.R$id.preloadWebviewActivity), webView.getParent());
        assertSame(page, GalveDexPreLoadWebViewActivity.jsBridge.activity);

        // The close button finishes the page and reports hidden with jsBridge 0.
        page.closeButton.performClick();
        assertTrue(page.isFinishing());
        assertTrue(calls.contains("hidden:pre_sk:0"));
    }

    /**
     * Replaces AdvertisingIdClient's lookup with one that counts how often it is asked and always
     * returns the same fixed id.
     */
    @Implements(AdvertisingIdClient.class)
    public static class ZeroAdvertisingId {
        static int asked;

        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            asked++;
            return new AdvertisingIdClient.Info("00000000-0000-0000-0000-000000000000", false);
        }
    }

    @Test
    @Config(shadows = ZeroAdvertisingId.class)
    public void allZeroAdvertisingIdGivesAStoredRandomIdThatIsReused() {
        ZeroAdvertisingId.asked = 0;
        // getDeviceId is called without init; the lookup is asked once and a 32-hex random id is
        // stored.
        String id = GalveDexSDK.getDeviceId();
        assertEquals(1, ZeroAdvertisingId.asked);
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertNotEquals("00000000000000000000000000000000", id);

        // The second call returns the stored id without asking the lookup again, so the count
        // stays at 1.
        assertEquals(id, GalveDexSDK.getDeviceId());
        assertEquals(1, ZeroAdvertisingId.asked);
    }

    @Test
    public void handleUrlOpensNonWebLinksOutside() throws Exception {
        // Ordinary https links return false and start nothing, leaving them to the WebView.
        assertFalse(PreloadHelper.handleUrl("https://example.test/page"));
        assertNull(nextStarted());

        assertTrue(PreloadHelper.handleUrl("market://details?id=com.example.game"));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());

        assertTrue(PreloadHelper.handleUrl("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent parsed = nextStarted();
        assertEquals("com.example.scanner", parsed.getPackage());
        assertEquals("zxing://scan/", parsed.getDataString());

        UrlOverrideWebViewClient client = new UrlOverrideWebViewClient();
        WebView webView = new WebView(app);
        // A malformed intent: URL is still consumed by the client, while https loads continue in
        // the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("intent:#Intent;S.broken")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.test/next")));
    }

    /**
     * Only the URL differs between requests; the rest describes a main-frame GET made with a user
     * gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void callsBeforeInitAreRefused() {
        // Before init each public call throws Error and no activity is started.
        assertThrows(Error.class, () -> GalveDexSDK.loadPlacement("icon_sk", "icon", 120, 90));
        assertThrows(Error.class, () -> GalveDexSDK.showInteractiveEntrance(null, "icon_sk", 0, 0, 1));
        assertThrows(Error.class, () -> GalveDexSDK.hideInteractiveEntrance(null, "icon_sk"));
        assertThrows(Error.class, () -> GalveDexSDK.openInteractiveAds("icon_sk", 120, 90));
        assertThrows(Error.class, () -> GalveDexSDK.getPlacementInCache("icon_sk"));
        assertNull(nextStarted());

        // Init itself throws Error when no listener is set.
        GalveDexSDK.setListener(null);
        assertThrows(Error.class, () -> GalveDexSDK.init("pre_sk"));
    }
}
