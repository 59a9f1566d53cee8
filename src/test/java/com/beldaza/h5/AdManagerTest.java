/*
 * Drives the shared AdManager through a full ad life cycle. It covers loading and showing
 * interstitial and rewarded ads, the reward JSON, error uploads to PlatformServer, banners in the
 * content root, app-open ads across launches and returns, load retries with growing delays, and
 * GalveDex entrance events. A proxy AdListener records each callback as "name" or "name:firstArg"
 * in calls, and count, last and codes read that list back. The main looper is run by hand with
 * idleUntil and idleFor, so timed retries can be checked to the millisecond. AdManager is one
 * shared instance, so tearDown calls onDestroy and stops both servers before the next test.
 */
package com.beldaza.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.ads.StandInAd;
import com.galvedex.sdk.GalveDexSDK;
import com.galvedex.sdk.activity.GalveDexPreLoadWebViewActivity;

import core.EventReporter;
import core.PlacementCache;
import standin.GalveDexServer;
import standin.PlatformServer;
import util.AppContextProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The two placement ids defined by GameApplication; GalveDexServer is given them to serve, and
     * entrance callbacks are matched on them.
     */
    private static final String ICON = GameApplication.GALVEDEX_PLACEMENT_ID;
    private static final String ACTIVE = GameApplication.ACTIVE_PLACEMENT_ID;

    private final List<String> calls = new ArrayList<>();
    private final AdListener listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
            new Class<?>[]{AdListener.class}, (proxy, method, args) -> {
                // Only the first argument is kept; the proxy returns null, as the void listener
                // methods need.
                calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                return null;
            });
    /**
     * getAdManager hands out the same instance to every test, so fields such as retryCount persist
     * unless reset.
     */
    private final AdManager ads = AdManager.getAdManager();
    private ActivityController<Activity> controller;
    private GalveDexServer server;
    private final PlatformServer platform = new PlatformServer();

    @Before
    public void setUp() throws Exception {
        // The platform host is published before any launch so error uploads reach this server.
        System.setProperty("ApiHost", platform.start());
    }

    @After
    public void tearDown() {
        ads.onDestroy(null);
        platform.stop();
        System.clearProperty("ApiHost");
        if (server != null) {
            server.stop();
        }
    }

    /** A launch as the game does it: initAdSdk in onCreate, then the activity comes up. */
    private Activity launch() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).create();
        // initAdSdk runs between create and start, the way a game calls it from onCreate.
        ads.initAdSdk(controller.get(), listener);
        controller.start().resume().visible();
        // With an always-true condition the loop runs zero times, but the final idle still runs
        // every posted task once.
        idleUntil(() -> true);
        return controller.get();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, before the assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Idles once more after the condition holds, so work posted by the last callback also
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private int count(String call) {
        // Exact match, so count("onRewardedLoaded") ignores entries that carry an argument.
        return Collections.frequency(calls, call);
    }

    private JSONObject last(String prefix) throws Exception {
        String found = null;
        for (String call : calls) {
            // Matching prefix plus ":" keeps "onRewarded" from matching "onRewardedLoaded"; the
            // last match wins, and its argument must be JSON.
            if (call.startsWith(prefix + ":")) {
                found = call.substring(prefix.length() + 1);
            }
        }
        return found == null ? null : new JSONObject(found);
    }

    /**
     * Searches only the direct children of the content root and returns the first of the given
     * type, or null.
     */
    private View child(Activity activity, Class<?> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void initLoadsInterstitialAndRewarded() throws Exception {
        launch();
        idleUntil(() -> calls.contains("onInterstitialAdLoaded") && calls.contains("onRewardedLoaded"));
        assertTrue(ads.isInterstitialReady() && ads.isRewardReady());
    }

    @Test
    public void interstitialShowsWhenReadyAndLoadsTheNext() throws Exception {
        launch();
        // launch alone already loaded the first interstitial.
        assertTrue(ads.isInterstitialReady());
        ads.showInterstitialAd("");
        assertFalse(ads.isInterstitialReady());
        // displayed and hidden each ask for the next one
        idleUntil(() -> count("onInterstitialAdLoaded") == 3 && ads.isInterstitialReady());
    }

    @Test
    public void rewardedAdGivesTheRewardJsonWithTheAccount() throws Exception {
        launch();
        ads.loadRewardAd("player-42");
        // loadRewardAd with the account triggers a second load after the one from init.
        idleUntil(() -> count("onRewardedLoaded") == 2);
        ads.showRewardAd("");
        idleUntil(() -> calls.stream().anyMatch(c -> c.startsWith("onRewarded:")));

        JSONObject reward = last("onRewarded");
        assertEquals("player-42", reward.getString("account"));
        assertEquals(AdConfig.GroMoreRewrdVideoAdUnitId, reward.getString("name"));
        assertEquals(1, reward.getInt("rewardAmount"));
        // The close callback carries exactly the same JSON as the reward.
        assertEquals(reward.toString(), last("onRewardAdClosed").toString());
        assertEquals("player-42", last("onRewardShow").getString("account"));
        assertEquals("player-42", last("onRewardedVideoCompleted").getString("account"));
        assertEquals(1, calls.stream().filter(c -> c.startsWith("onRewardAdClosed:")).count());

        // closed before the reward: the game still hears the close, and no reward
        MaxRewardedAd.closeNextEarly();
        // Waits for the reload that follows the first show before showing again.
        idleUntil(ads::isRewardReady);
        ads.showRewardAd("");
        idleUntil(() -> calls.stream().filter(c -> c.startsWith("onRewardAdClosed:")).count() == 2);
        // Still one reward in total: the early close gave none.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("onRewarded:")).count());
        assertEquals("player-42", last("onRewardAdClosed").getString("account"));
    }

    @Test
    public void rewardedDisplayFailureUploadsTheErrorData() throws Exception {
        // Fails only the next rewarded load, so launch records exactly one interstitial load and
        // one rewarded failure with 204.
        StandInAd.failNextLoads(AdConfig.GroMoreRewrdVideoAdUnitId, 1);
        launch();
        assertEquals("[onInterstitialAdLoaded, onRewardAdFailedToLoad:204]", calls.toString());
        // Showing with no rewarded ad loaded reports -24 to the listener and uploads the error
        // with that code and the unit id.
        ads.showRewardAd("");
        idleUntil(() -> platform.requests.stream().anyMatch(r -> r.startsWith("/sdk/upload/error")));
        assertTrue(calls.contains("onRewardAdFailedToShow:-24"));
        String upload = platform.requests.stream().filter(r -> r.startsWith("/sdk/upload/error")).findFirst().get();
        assertTrue(upload, upload.contains("ad_errorcode=-24") && upload.contains("ad_unitid=" + AdConfig.GroMoreRewrdVideoAdUnitId));
    }

    @Test
    public void bannerGoesInAndOutOfTheContentRoot() throws Exception {
        Activity activity = launch();
        ads.loadBannerAd();
        idleUntil(() -> calls.contains("onBannerAdLoaded"));

        ads.showBannerAd();
        idleUntil(() -> child(activity, MaxAdView.class) != null);
        View banner = child(activity, MaxAdView.class);
        // The banner is 50 dp tall in pixels, e.g. 75 px at density 1.5.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);

        ads.hideBannerAd();
        idleUntil(() -> child(activity, MaxAdView.class) == null);
    }

    @Test
    public void appOpenAdShowsOnLaterLaunchesAndOnReturnButNotOnATurn() throws Exception {
        server = new GalveDexServer(ICON);
        EventReporter.baseUrl = server.url();
        // A complete first launch, because the first launch never shows an app-open ad; only the
        // second GameActivity can show one.
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ads.showOpenAd();
        idleUntil(() -> splashesClosed() == 1);
        // Recreating the activity, as on a rotation, must not show another app-open ad, so the
        // count stays 1.
        game.recreate();
        idleUntil(() -> true);
        assertEquals(1, splashesClosed());
        game.pause().stop();
        // Coming back from the background shows it again, raising the count to 2.
        game.restart().resume();
        idleUntil(() -> splashesClosed() == 2);
        // Another second of idle time shows nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, splashesClosed());
    }

    /** The launcher's listener logs each callback it hears. */
    private static long splashesClosed() {
        // Counts the GameActivity log entries whose message is exactly the splash-closed callback.
        return ShadowLog.getLogsForTag("GameActivity").stream().filter(log -> log.msg.equals("AdListener.onSplashAdClosed")).count();
    }

    @Test
    public void firstLaunchNeverShowsAnAppOpenAd() throws Exception {
        launch();
        ads.showOpenAd();
        // Backgrounding and returning after the first launch still shows nothing.
        controller.pause().stop();
        controller.restart().resume();
        ads.showOpenAd();
        idleUntil(() -> true);
        assertFalse(calls.contains("onSplashAdClosed"));
    }

    @Test
    public void failedLoadRetriesAfter2And4And8SecondsCappedAt64() throws Exception {
        launch();
        // Three failures: the first load fails at once, the retries after 2 s and 4 s fail, and
        // the retry after 8 s loads.
        StandInAd.failNextLoads(AdConfig.GroMoreInterstitialAdUnitId, 3);
        ads.loadInterstitialAd();
        idleUntil(() -> count("onInterstitialAdFailed:204") == 1);
        for (int seconds : new int[]{2, 4, 8}) {
            int before = calls.size();
            // 1 ms before each delay nothing new has happened; at the delay exactly one callback
            // arrives, a failure or finally the load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 - 1));
            assertEquals(before, calls.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(before + 1, calls.size());
        }
        assertEquals(3, count("onInterstitialAdFailed:204"));
        assertTrue(ads.isInterstitialReady());

        // With retryCount forced to 6, the delay after the next failure is 64 s: not ready at 63
        // 999 ms, ready 1 ms later.
        ads.retryCount = 6;
        StandInAd.failNextLoads(AdConfig.GroMoreInterstitialAdUnitId, 1);
        ads.loadInterstitialAd();
        idleUntil(() -> count("onInterstitialAdFailed:204") == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(63999));
        assertFalse(ads.isInterstitialReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ads.isInterstitialReady());
    }

    @Test
    public void floatingEntranceReportsCodes1To5() throws Exception {
        // The server serves both placements, so init reports codes 1 and 2 for the entrance.
        server = new GalveDexServer(ICON, ACTIVE);
        EventReporter.baseUrl = server.url();
        Activity activity = launch();
        GalveDexSDK.init(ICON);
        idleUntil(() -> codes().equals("12"));

        ads.showFlowIconAd();
        idleUntil(() -> codes().equals("123"));
        View entrance = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(ICON);
        entrance.performClick();
        // Clicking the entrance starts the GalveDex page from the application context, so the page
        // is read off the application's started activities.
        Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(GalveDexPreLoadWebViewActivity.class, page).setup();
        // jsBridge is static, so the page's bridge can be called straight after setup.
        GalveDexPreLoadWebViewActivity.jsBridge.userInteraction("spin");
        // Codes arrive in the order shown, then display (3), interaction (5) and, on close, 4.
        idleUntil(() -> codes().equals("1235"));
        // ext is a JSON string nested inside the callback's JSON.
        JSONObject ext = new JSONObject(last("onGalvedexAdListener").getString("ext"));
        assertEquals(ICON, ext.getString("placementId"));
        assertEquals("spin", ext.getString("interaction"));
        GalveDexPreLoadWebViewActivity.jsBridge.close(1);
        idleUntil(() -> codes().equals("12354"));
    }

    private String codes() {
        StringBuilder codes = new StringBuilder();
        for (String call : calls) {
            if (call.startsWith("onGalvedexAdListener:")) {
                // Keeps the single digit after "code": in each GalveDex callback, in arrival
                // order, e.g. codes 1, 2, 3 give "123".
                codes.append(call.replaceAll(".*\"code\":(\\d).*", "$1"));
            }
        }
        return codes.toString();
    }

    @Test
    public void entranceCallbacksAreMatchedToBothPlacementIds() throws Exception {
        launch();
        calls.clear();
        // The SDK listener is called directly, so each event is delivered synchronously and its
        // callbacks can be checked at once.
        GalveDexSDK.GalveDexSDKListener sdkListener = GalveDexSDK.getListener();
        sdkListener.onPlacementLoadSuccess(ACTIVE);
        sdkListener.onInteractiveAdsDisplayed(ACTIVE);
        sdkListener.onUserInteraction(ACTIVE, "tap");
        sdkListener.onInteractiveAdsHidden(ACTIVE, 0);
        // Events for ACTIVE map to the onActive callbacks, and its load success to
        // onRewardDownloadPause with an empty argument; none of them produces a GalveDex code.
        assertEquals("[onRewardDownloadPause:, onActiveAdStart:" + ACTIVE + ", onActiveInteraction:" + ACTIVE
                + ", onActiveAdClosed:" + ACTIVE + "]", calls.toString());
        assertEquals("", codes());

        sdkListener.onUserInteraction(ICON, "spin");
        // The same interaction on ICON gives code 5 instead of onActiveInteraction.
        assertEquals("5", codes());
        assertFalse(calls.contains("onActiveInteraction:" + ICON));
    }

    @Test
    public void launcherComesUpWithGameApplication() throws Exception {
        server = new GalveDexServer(ICON);
        EventReporter.baseUrl = server.url();
        // Clears the placement cache so this launch begins with no placements cached.
        PlacementCache.placements.clear();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // The package's launch intent must resolve to GameActivity, the manifest's launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        // The launched GameActivity becomes the activity AppContextProvider returns.
        assertEquals(game, AppContextProvider.getActivity());
        idleUntil(() -> ads.isInterstitialReady() && GalveDexSDK.isPlacementReady(ICON));
    }
}
