/*
 * Static entry point for an interactive ad flow. init stores the preload key, then on a background
 * thread resolves a device identifier and a host activity before warming up placements through
 * PreloadHelper; later calls load, show, hide and open placements through PlacementCache. Most
 * public actions throw an Error while SDKInit is false, and that flag changes only through
 * setSDKInit. Opening a placement reuses the shared preloaded WebView when the key matches
 * preloadSk, and otherwise launches GalveDexWebViewActivity with a built URL. All state is held in
 * static fields, and only init and showInteractiveEntrance are synchronized on the class.
 */
package com.galvedex.sdk;

import core.EventReporter;
import core.PlacementCache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Keep;

import util.AppContextProvider;
import util.PreloadHelper;

import com.galvedex.sdk.activity.GalveDexPreLoadWebViewActivity;
import com.galvedex.sdk.activity.GalveDexWebViewActivity;
import com.galvedex.sdk.server.dto.PlacementDtoV2;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.utils.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 插屏SDK
 */
@Keep
public class GalveDexSDK {

    // SDK是否初始化成功
    private static boolean SDKInit = false;
    // 插屏广告监听器
    private static GalveDexSDKListener listener;
    // 启动插屏广告的context
    private static Activity startActivity;
    // 当前入口场景
    private static String currentPlacement;
    // 已加载的场景
    private static final Set<String> LOADED_PLACEMENT = new HashSet<>();
    // GAID
    private static String GAID;
    // 预加载 sk
    private static String preloadSk;

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private GalveDexSDK() {
    }

    /**
     * 初始化SDK
     */
    public static synchronized void init(String preloadSk) {
        // setListener must be called before init, because init's failure path reports to the
        // listener.
        if (listener == null) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        try {
            // The identifier lookup can block, since it may query AdvertisingIdClient and commit
            // preferences, so setup runs on a new thread and init returns before that work
            // finishes.
            new Thread(() -> {
                setPreloadSk(preloadSk);
                setGAID(getDeviceId());
                initStartActivity();
                // Runs after setGAID so that warmUp receives the resolved identifier instead of
                // null.
                PreloadHelper.warmUp(LOADED_PLACEMENT,preloadSk, GAID);
            }).start();

        } catch (Error e) {
            // Only an Error thrown while creating or starting the thread reaches this handler;
            // failures inside the thread's body are not passed to onInitFailed.
            listener.onInitFailed(e);
        }
    }

    private static void initStartActivity(){
        // startActivity is filled only once; later calls keep the first non-null activity that
        // AppContextProvider returned.
        if (startActivity == null) {
            startActivity = AppContextProvider.getActivity();
        }
    }

    /**
     * 加载场景
     */
    public static void loadPlacement(String sk, String extra, final int width, final int height) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        initStartActivity();
        // The cached GAID is passed through as it is, so it is still null if init's background
        // thread has not stored it yet.
        PlacementCache.load(sk, getGAID(), extra, width, height);
    }

    /**
     * 显示入口
     */
    public synchronized static void showInteractiveEntrance(Activity activity, String sk, float x, float y, int duration) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        initStartActivity();
        PlacementCache.show(activity,sk, x, y);
    }

    /**
     * 隐藏入口
     */
    public static void hideInteractiveEntrance(Activity activity, String sk) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        PlacementCache.hide(activity, sk);
    }

    /**
     * 是否存在入口缓存
     */
    public static boolean isPlacementReady(String sk) {
        // Skips the SDKInit check and only reports whether PlacementCache already holds an entry
        // under sk.
        return PlacementCache.placements.containsKey(sk);
    }

    /**
     * 手动打开入口
     */
    public static void openInteractiveAds(String sk, int width, int height) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        currentPlacement = sk;
        openInteractiveAdsWithoutReport(sk, width, height);

        // The click is reported with element type "-1" after the launch intent has been sent.
        reportPlacementEvent(sk, "-1", "click", getGAID());
    }

    /**
     * 使用webview打开入口
     */
    public static void openInteractiveAdsWithoutReport(String sk, int width, int height) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        currentPlacement = sk;
        // The preloaded WebView is reused only when preloadSk is non-empty, equals sk, and the
        // static view exists; for example, preloadSk "a" with sk "b" builds a fresh URL and opens
        // a new activity instead.
        if (StringUtils.isNotEmpty(preloadSk) && StringUtils.equals(preloadSk, sk) && GalveDexPreLoadWebViewActivity.preloadWebView != null) {
            openUrlWithPreloadWebView(width, sk, height);
        } else {
            //当loadPlacement加载的sk和预加载还的sk不一样
            openUrl(String.format(getPreloadPlacementUrl(), sk, getGAID()), width, sk, height);
        }
    }

    /**
     * 打开指定url的webview
     */
    public static void openUrl(String url, int width, String sk, int height) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        initStartActivity();
        Context appContext = AppContextProvider.getContext();
        Intent intent = new Intent(appContext, GalveDexWebViewActivity.class);
        intent.putExtra("url", url);
        // width and height are stored under the extra keys "mode" and "times", so anything reading
        // this intent has to use those keys.
        intent.putExtra("mode", width);
        intent.putExtra("sk", sk);
        intent.putExtra("times", height);
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithLog(appContext, intent);
    }

    /**
     * 打开预加载webview
     */
    public static void openUrlWithPreloadWebView(int width, String sk, int height) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        Context appContext = AppContextProvider.getContext();
        // No URL extra is added, because this activity shows the static WebView, which already
        // holds its page.
        Intent intent = new Intent(appContext, GalveDexPreLoadWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", width);
        intent.putExtra("sk", sk);
        intent.putExtra("times", height);
        startActivityWithLog(appContext, intent);
    }

    /**
     * 获取插屏入口缓存
     */
    public static PlacementDtoV2 getPlacementInCache(String sk) {
        if (!SDKInit) {
            throw new Error("GalveDexSDK init error, listener can not be null.");
        }
        return PlacementCache.placements.get(sk);
    }

    /**
     * 上报入口相关事件
     */
    public static void reportPlacementEvent(String sk, String elementType, String evt, String gaid) {
        // Sends the event straight to EventReporter without the SDKInit check that guards the
        // other actions.
        EventReporter.report(sk, elementType, evt, gaid);
    }

    @Keep
    public interface GalveDexSDKListener {
        /**
         * SDK初始化成功
         */
        void onInitSuccess();

        /**
         * SDK初始化失败
         */
        void onInitFailed(Error error);

        /**
         * 插屏入口展示
         */
        void onInteractiveAdsDisplayed(String sk);

        /**
         * 插屏入口隐藏
         */
        void onInteractiveAdsHidden(String sk, int jsBridge);

        /**
         * 用户互动事件
         */
        void onUserInteraction(String sk, String interactionType);

        /**
         * sk已经加载成功
         */
        void onPlacementLoadSuccess(String sk);


    }

    /**
     * Fills startActivity lazily before returning it, and can still return null.
     */
    public static Activity getStartActivity() {
        initStartActivity();
        return startActivity;
    }

    public static String getCurrentPlacement() {
        return currentPlacement;
    }

    public static String getDeviceId() {
        // A stored identifier in private preferences is checked first, so the advertising ID is
        // fetched only while that stored value is blank.
        SharedPreferences sharedPreferences = AppContextProvider.getAppContext().getSharedPreferences("galveDex_properties", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("galveDex_2020_gaid", null);
        Log.e("GalveDexSDK", "get id: " + id);
        if (StringUtils.isBlank(id)) {
            try {
                // Any failure while getting the advertising ID is logged and swallowed, so the
                // UUID fallback below can take over.
                id = AdvertisingIdClient.getAdvertisingIdInfo(AppContextProvider.getAppContext()).getId();
                Log.e("GalveDexSDK", "get gaid: " + id);
            } catch (Throwable t) {
                Log.e("GalveDexSDK", "get gaid error,", t);
            }

            // A blank or all-zero ID is replaced by a random UUID with its dashes removed, which
            // gives 32 hex characters.
            if (StringUtils.isBlank(id) || StringUtils.equals(id, "00000000-0000-0000-0000-000000000000")) {
                id = UUID.randomUUID().toString().replaceAll("-", "");
            }

            // commit() writes synchronously, so the next call finds the stored value and skips the
            // lookup.
            sharedPreferences.edit().putString("galveDex_2020_gaid", id).commit();
        }
        return id;
    }

    public static void setListener(GalveDexSDKListener listener) {
        GalveDexSDK.listener = listener;
    }

    public static GalveDexSDKListener getListener() {
        return listener;
    }

    public static boolean isSDKInit() {
        return SDKInit;
    }

    public static void setSDKInit(boolean SDKInit) {
        GalveDexSDK.SDKInit = SDKInit;
    }

    public static void setCurrentPlacement(String currentPlacement) {
        GalveDexSDK.currentPlacement = currentPlacement;
    }

    public static void setGAID(String GAID) {
        GalveDexSDK.GAID = GAID;
    }

    public static String getGAID() {
        return GAID;
    }

    public static void setPreloadSk(String preloadSk) {
        GalveDexSDK.preloadSk = preloadSk;
    }

    public static String getPreloadSk() {
        return preloadSk;
    }

    public static String getPreloadPlacementUrl() {
        // The two %s slots take the placement key and then the device identifier; for example, sk
        // "abc" with id "123" gives baseUrl + "/scene?sk=abc&lzdid=123&preload=1".
        return EventReporter.baseUrl + "/scene?sk=%s&lzdid=%s&preload=1";
    }

    public static void startActivityWithLog(Context context, Intent intent) {
        // The log line is written before the null check, so a null intent is logged but never
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
