/*
 * Connects the AppLovin MAX interstitial, rewarded, banner and app-open units and the GalveDex
 * entrance to a single AdListener, turning their SDK callbacks into listener calls, often with a
 * JSON string payload. initAdSdk must run first: it stores the Activity and listener, creates
 * every ad object, starts the first loads and registers the GalveDex listener. Most other public
 * methods then post work to that Activity's UI thread. Failed interstitial and rewarded loads
 * retry with exponential backoff, and each shown ad triggers a reload. The userRewarded flag makes
 * sure each rewarded ad reports its close to the listener once.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.galvedex.sdk.GalveDexSDK;
import com.safedk.android.internal.special.SpecialsBridge;
import com.beldaza.MainApplication;
import com.beldaza.upload.ErrorUploader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton wrapping the AppLovin MAX interstitial, rewarded, banner and app-open
 * units and the GalveDex entrance. UI work is posted to the last Activity passed in.
 */
public class AdManager {
    private FrameLayout splashLayout;
    private FrameLayout placeholderLayout;
    private MaxInterstitialAd interstitialAd;
    private MaxAdView bannerAd;
    private MaxRewardedAd rewardedAd;
    private MaxAppOpenAd openAd;

    public static boolean isLoadBanner = false;
    public static boolean isLoadInterstitial = false;
    public static boolean isLoadVideoInterstitial = false;
    public static boolean isLoadNative = false;
    /**
     * Set to true in onPlacementLoadSuccess for any placement id, and nothing here sets it back to
     * false.
     */
    public static boolean isLoadFlow = false;


    /**
     * Holds the last Activity passed to initAdSdk, addAdView or removeAdView; every runOnUiThread
     * post goes through it, so it must be set before any show or hide call.
     */
    private Activity activity;
    /**
     * Assigned only by initAdSdk; every ad callback reports through it.
     */
    private AdListener listener;
    /**
     * Set by loadRewardAd and read when each rewarded event is built, so events carry the latest
     * value; until it is set it is null, and JSONObject.put with a null value leaves the "account"
     * key out.
     */
    private String account;

    private boolean splashLoaded = false;
    /**
     * Set by showSplashAd and consumed by hideSplashAd, which clears it and calls loadSplashAd
     * again.
     */
    private boolean pendingSplash = false;
    /**
     * Set by showNativeAd on the UI thread and consumed by hideNativeAd, which clears it and calls
     * loadNativeAd.
     */
    private boolean pendingNative = false;
    /**
     * Set to true by showBannerAd; nothing here clears it.
     */
    private boolean bannerShown = false;
    // Set when the rewarded ad showing now has rewarded its user
    private boolean userRewarded = false;
    private Handler mainHandler;
    private int flowCounter = 0;
    // Load retry counter shared by the interstitial and rewarded ads
    int retryCount;

    private static final String logTag = AdManager.class.getSimpleName();

    public static boolean canShowInterstitial = true;
    public static boolean canShowVideoInterstitial = true;
    /**
     * volatile lets a thread that skips the lock in getAdManager see a fully built instance.
     */
    private static volatile AdManager instance;

    /**
     * mainHandler is always null when the constructor starts, so a main-looper Handler is always
     * created here.
     */
    private AdManager() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building one.
     */
    public static AdManager getAdManager() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Joins entries as key=value pairs separated by "&" in HashMap iteration order, with no URL
     * encoding; for example {a=1, b=2} can give "a=1&b=2", an empty map gives "", and a null value
     * is appended as the text "null".
     */
    private String buildQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Detaches the view from whatever ViewGroup holds it so it can be added again; does nothing
     * for null or an unattached view.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Returns without doing anything if any argument is null; otherwise it records the activity
     * and adds the view to the content root on the UI thread. A view that already has a parent
     * makes addView throw IllegalStateException, so callers detach it first, for example with
     * removeFromParent.
     */
    public void addAdView(final Activity activity, final View view, final FrameLayout.LayoutParams layoutParams) {
        if (activity == null || view == null || layoutParams == null) {
            return;
        }
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout node = getRootLayout(activity);
                if (null == node) {
                    return;
                }
                node.addView(view, layoutParams);
            }
        });
    }

    /**
     * Destroys the app-open unit created by initAdSdk, posted to the UI thread of the stored
     * activity.
     */
    public void destroyOpenAd() {
        Log.i(logTag, "showOpenAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

                openAd.destroy();
            }
        });
    }

    public void dimissFlowIconAd() {
        Log.i(logTag, "dimissFlowIconAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * android.R.id.content is the FrameLayout that holds the activity's content view, so ad views
     * added here draw over the app's own layout.
     */
    public FrameLayout getRootLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Goes through removeAdView, which posts again, so the banner is detached on a later UI-thread
     * pass; removeView does nothing if the banner is not a direct child of the content root.
     */
    public void hideBannerAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                removeAdView(activity, bannerAd);
            }
        });
    }

    public void hideFlowIconAd() {
        Log.i(logTag, "hideFlowIconAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public void hideIconGameAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public void hideIconWithdrawalAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Tells the listener first, then starts a native load only if showNativeAd was called since
     * the last hide.
     */
    public void hideNativeAd() {
        Log.i(logTag, "hideNativeAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

                listener.onNativeAdClosed();
                if (pendingNative) {
                    pendingNative = false;
                    loadNativeAd();
                }
            }
        });
    }

    /**
     * Removes the splash view from the content root, reports the close, and reloads only if
     * showSplashAd asked for it.
     */
    public void hideSplashAd() {
        Log.i(logTag, "hideSplashAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

                removeAdView(activity, splashLayout);
                listener.onSplashAdClosed();
                if (pendingSplash) {
                    pendingSplash = false;
                    loadSplashAd();
                }
            }
        });
    }

    /**
     * Order matters: activity and listener are stored before any ad object is built, because the
     * listeners below call into them as soon as the first loads finish.
     */
    public void initAdSdk(Activity activity, AdListener adListener) {
        this.listener = adListener;
        this.activity = activity;
        openAd = new MaxAppOpenAd("YOUR_APPLOVIN_OPEN_AD_UNIT_ID", activity);

        // The flag is read before it is written, so the first call on a device without a stored
        // value sees false and skips the app-open manager; every later call, including those on
        // later launches, creates one. commit writes synchronously.
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("OpenType", Context.MODE_PRIVATE);
        boolean opened = sharedPreferences.getBoolean("isOPened", false);
        Log.i(logTag, "isOPened:" + opened);
        if (opened) {
            // The new object is not kept; nothing here references it later.
            new ExampleAppOpenManager(this.activity, openAd, this.listener);
        }
        sharedPreferences.edit().putBoolean("isOPened", true).commit();

        placeholderLayout = new FrameLayout(this.activity);

        // The listener is attached before the first loadAd so no load result is missed.
        interstitialAd = new MaxInterstitialAd(AdConfig.GroMoreInterstitialAdUnitId, this.activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(logTag, "MaxInterstitialAd onAdClicked:");

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(logTag, "MaxInterstitialAd onAdDisplayFailed:" + error.getMessage());
                // After a failed display the ad is loaded again so a fresh one is available.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(logTag, "MaxInterstitialAd onAdDisplayed:");
                // Loads the next interstitial as soon as this one is on screen, so one can be
                // ready for the following show.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(logTag, "MaxInterstitialAd onAdHidden:");
                interstitialAd.loadAd();

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Reports the failure code to the listener, then schedules a retry.
                listener.onInterstitialAdFailed(error.getCode() + "");
                Log.d(logTag, "MaxInterstitialAd onAdLoadFailed:" + adUnitId + ",--" + error.getMessage());
                retryCount++;
                // The exponent is capped at 6, so the delay is 2, 4, 8, 16, 32 and then 64
                // seconds; for example a third failure in a row waits 8 s, and the seventh and
                // later wait 64 s. The counter is shared with the rewarded ad, so failures of
                // either unit lengthen the next wait.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                // new Handler() uses the looper of the thread that runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Resetting here also resets the rewarded ad's backoff, because the counter is
                // shared.
                retryCount = 0;
                Log.d(logTag, "MaxInterstitialAd onAdLoaded" );
                listener.onInterstitialAdLoaded();
            }
        });

        interstitialAd.loadAd();

        rewardedAd = MaxRewardedAd.getInstance(AdConfig.GroMoreRewrdVideoAdUnitId, this.activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {


            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(logTag, "MaxRewardedAd onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Reloads first, then reports the failure code and uploads the ad and error
                // details as a query string.
                rewardedAd.loadAd();
                Log.d(logTag, "MaxRewardedAd onAdDisplayFailed");
                listener.onRewardAdFailedToShow(error.getCode()+"");
                Map<String, String> data = new HashMap<>();
                data.put("ad_networkname", ad.getNetworkName());
                data.put("ad_unitid", ad.getAdUnitId());
                data.put("ad_creativeid", ad.getCreativeId());
                data.put("ad_errorcode", error.getCode() + "");
                data.put("ad_mediated_errorcode", error.getMediatedNetworkErrorCode() + "");
                data.put("ad_errormessage", error.getMessage());
                data.put("ad_mediated_errormessage", error.getMediatedNetworkErrorMessage());
                // Any exception from the upload is caught and printed so it does not escape the
                // SDK callback; the callback only logs.
                try {
                    MainApplication.getInstance().uploadErrorData(buildQueryString(data), new ErrorUploader.UploadCallback() {
                        @Override
                        public void callback() {
                            Log.e(logTag, "MaxRewardedAd onAdDisplayFailed uploadErrorData success");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(logTag, "MaxRewardedAd onAdDisplayed");
                rewardedAd.loadAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(logTag, "MaxRewardedAd onAdHidden");
                rewardedAd.loadAd();

                // Same payload shape as the started, completed and rewarded events, minus the
                // reward fields; revenue is stored as a number.
                JSONObject root = new JSONObject();
                try {
                    root.put("name", ad.getAdUnitId());//广告id
                    root.put("creativeId", ad.getCreativeId());
                    root.put("placement", ad.getPlacement());//场景id
                    root.put("networkPlacement", ad.getNetworkPlacement());//--网络场景标识符
                    root.put("revenue", ad.getRevenue());//预期汇报收益
                    root.put("status", true);
                    root.put("account", account);
                    root.put("networkName", ad.getNetworkName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A rewarded ad has already reported its close from onUserRewarded.
                if (!userRewarded) {
                    listener.onRewardAdClosed(root.toString());
                }
                // Clears the flag after each hide so the next rewarded ad starts out unrewarded.
                userRewarded = false;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Log.d(logTag, "MaxRewardedAd onAdLoadFailed:" + adUnitId + ",--" + maxError.getMessage());
                listener.onRewardAdFailedToLoad(maxError.getCode() + "");
                // Uses the same doubling delay as the interstitial retry and the same shared
                // counter.
                retryCount++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(logTag, "MaxRewardedAd onAdLoaded:" + rewardedAd.isReady());
                listener.onRewardedLoaded();
                // Resets the shared backoff counter for both units.
                retryCount = 0;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Log.d(logTag, "MaxRewardedAd onRewardedVideoCompleted");
                JSONObject root = new JSONObject();
                try {
                    root.put("name", ad.getAdUnitId());//广告id
                    root.put("creativeId", ad.getCreativeId());
                    root.put("placement", ad.getPlacement());//场景id
                    root.put("networkPlacement", ad.getNetworkPlacement());//--网络场景标识符
                    root.put("revenue", ad.getRevenue());//预期汇报收益
                    root.put("status", true);
                    root.put("account", account);
                    root.put("networkName", ad.getNetworkName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The payload is built the same way as in onAdHidden and carries no reward amount.
                listener.onRewardedVideoCompleted(root.toString());

            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                Log.d(logTag, "MaxRewardedAd onRewardedVideoStarted");
                JSONObject root = new JSONObject();
                try {
                    root.put("name", ad.getAdUnitId());//广告id
                    root.put("creativeId", ad.getCreativeId());
                    root.put("placement", ad.getPlacement());//场景id
                    root.put("networkPlacement", ad.getNetworkPlacement());//--网络场景标识符
                    root.put("revenue", ad.getRevenue());//预期汇报收益
                    root.put("status", true);
                    root.put("account", account);
                    root.put("networkName", ad.getNetworkName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent when playback starts, with the same fields as the close event.
                listener.onRewardShow(root.toString());
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.d(logTag, "MaxRewardedAd onUserRewarded");
                JSONObject root = new JSONObject();
                try {
                    root.put("name", ad.getAdUnitId());//广告id
                    root.put("creativeId", ad.getCreativeId());
                    root.put("placement", ad.getPlacement());//场景id
                    root.put("networkPlacement", ad.getNetworkPlacement());//--网络场景标识符
                    root.put("revenue", ad.getRevenue());//预期汇报收益
                    root.put("status", true);
                    root.put("account", account);
                    root.put("networkName", ad.getNetworkName());
                    root.put("rewardAmount", reward.getAmount());//--奖励数量
                    root.put("rewardLabel", reward.getLabel());//--奖励标签

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set before the listener calls so the later onAdHidden for this ad skips its own
                // close report; the listener gets onRewardAdClosed and then onRewarded, both with
                // the same JSON that includes rewardAmount and rewardLabel.
                userRewarded = true;
                listener.onRewardAdClosed(root.toString());
                listener.onRewarded(root.toString());
            }
        });
        rewardedAd.loadAd();


        // Created here but not loaded until loadBannerAd and not attached until showBannerAd.
        bannerAd = new MaxAdView(AdConfig.GroMoreBannerAdUnitId, this.activity);

        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d(logTag, "MaxAdView onAdExpanded");

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d(logTag, "MaxAdView onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(logTag, "MaxAdView onAdLoaded");
                // Only reports the load; showing is a separate call.
                listener.onBannerAdLoaded();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(logTag, "MaxAdView onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(logTag, "MaxAdView onAdLoadFailed");
                // Forwards the error code as a string; no retry is scheduled for the banner.
                listener.onBannerAdFailed(error.getCode()+"");

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(logTag, "MaxAdView onAdDisplayFailed");
            }
        });

        // Converts 50 dp to pixels for this screen, for example about 150 px at density 3.0.
        final int height = AppLovinSdkUtils.dpToPx(this.activity, 50);
        // FrameLayout params with no gravity place the banner at the top of the content root, full
        // width; showBannerAd reuses these params when it adds the view.
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bannerAd.setBackgroundColor(Color.WHITE);

        // Registers the GalveDex listener; its callbacks report through the same AdListener.
        loadFlowIconAd();


    }

    public boolean isInterstitialReady() {
        // Returns false before initAdSdk has created the unit.
        return interstitialAd == null ? false : interstitialAd.isReady();
    }

    public boolean isRewardReady() {
        // Returns false before initAdSdk has created the unit.
        return rewardedAd == null ? false : rewardedAd.isReady();
    }

    public void loadBannerAd() {
         // Requires initAdSdk to have created bannerAd.
         bannerAd.loadAd();
    }

    /**
     * Only installs the GalveDex listener; each callback maps SDK events for the GalveDex
     * placement to JSON messages and those for the active placement to their own listener methods.
     */
    public void loadFlowIconAd() {
        GalveDexSDK.setListener(new GalveDexSDK.GalveDexSDKListener() {
            @Override
            public void onInitFailed(Error error) {
                Log.e(logTag, "1Init Failed.", error);
            }

            @Override
            public void onInitSuccess() {
                Log.e(logTag, "1GalveDex SDK Init Success.");
                /*影响入口加载icon大小*/
                GalveDexSDK.loadPlacement(GameApplication.GALVEDEX_PLACEMENT_ID, "icon",120,120);
                JSONObject json = new JSONObject();
                try {
                    // Codes sent through onGalvedexAdListener: 1 start on init, 2 complete on load,
                    // 3 click on display, 4 close on hide, 5 spin on interaction with ext holding
                    // a JSON string.
                    json.put("code", 1);
                    json.put("msg", "start");
                    json.put("ext", "ext");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onGalvedexAdListener(json.toString());
            }

            @Override
            public void onPlacementLoadSuccess(String placementId) {
                Log.e(logTag, "1onPlacementLoadSuccess:" + placementId);
                // Both this flag and the onRewardDownloadPause call happen for any placement id,
                // before the id is checked.
                isLoadFlow = true;
                listener.onRewardDownloadPause("");
                if (placementId.equals(GameApplication.GALVEDEX_PLACEMENT_ID)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 2);
                        json.put("msg", "complete");
                        json.put("ext", "ext");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onGalvedexAdListener(json.toString());
                }
            }

            @Override
            public void onUserInteraction(String placementId, String interaction) {
                Log.e(logTag, "1onUserInteraction:" + placementId);

                if (placementId.equals(GameApplication.ACTIVE_PLACEMENT_ID)) {
                    listener.onActiveInteraction(placementId);
                }
                if (placementId.equals(GameApplication.GALVEDEX_PLACEMENT_ID)) {
                    JSONObject json = new JSONObject();
                    JSONObject ext = new JSONObject();
                    try {
                        ext.put("placementId", placementId);
                        ext.put("interaction", interaction);
                        json.put("code", 5);
                        json.put("msg", "spin");
                        // ext is a nested JSON string here, so a receiver parses twice, for
                        // example
                        // {"code":5,"msg":"spin","ext":"{\"placementId\":...,\"interaction\":...}"}.
                        json.put("ext", ext.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onGalvedexAdListener(json.toString());
                }


            }

            @Override
            public void onInteractiveAdsDisplayed(String placementId) {
                Log.e(logTag, "1onInteractiveAdsDisplayed：" + placementId);

                if (placementId.equals(GameApplication.GALVEDEX_PLACEMENT_ID)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 3);
                        json.put("msg", "click");
                        json.put("ext", "ext");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onGalvedexAdListener(json.toString());
                }
                // Checked separately from the GalveDex placement, so each id gets its own listener
                // call.
                if (placementId.equals(GameApplication.ACTIVE_PLACEMENT_ID)) {
                    listener.onActiveAdStart(placementId);
                }
            }

            @Override
            public void onInteractiveAdsHidden(String placementId, int withdrawals) {
                Log.e(logTag, "1onInteractiveAdsHidden：" + placementId);
                if (placementId.equals(GameApplication.GALVEDEX_PLACEMENT_ID)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 4);
                        json.put("msg", "close");
                        json.put("ext", "ext");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onGalvedexAdListener(json.toString());
                }
                // Closing the active placement reports through onActiveAdClosed with the placement
                // id.
                if (placementId.equals(GameApplication.ACTIVE_PLACEMENT_ID)) {
                    listener.onActiveAdClosed(placementId);
                }
            }
        });
    }

    public void loadIconGameAd(String json) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public void loadIconWithdrawalAd(String json) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Manual load; the listener callbacks above also reload after each display, hide or failure.
     */
    public void loadInterstitialAd() {
        Log.e(logTag, "loadInterstitialAd");
        interstitialAd.loadAd();

    }

    public void loadNativeAd() {
        Log.i(logTag, "loadNativeAd");
    }

    /**
     * Stores the account before loading; it is read when events are built, so a later call changes
     * the account reported for the ad showing at that time.
     */
    public void loadRewardAd(String account) {
        Log.i(logTag, "loadRewardAd");
        this.account = account;
        rewardedAd.loadAd();

    }

    public void loadSplashAd() {
        Log.i(logTag, "loadSplashAd");


    }

    public void loadVideoInterstitialAd() {
        Log.e(logTag, "loadInterstitialAd");

    }

    /**
     * Destroys the banner through the SafeDK bridge and the rewarded unit, each only if it was
     * created.
     */
    public void onDestroy(Context context) {
        Log.i(logTag, "onDestroy");
        if (null != bannerAd) {

            SpecialsBridge.maxAdViewDestroy(bannerAd);
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }

    }

    /**
     * Returns without doing anything if an argument is null; otherwise it records the activity and
     * removes the view on the UI thread, doing nothing if the view is not a direct child of the
     * content root.
     */
    public void removeAdView(final Activity activity, final View view) {
        if (activity == null || view == null) {
            return;
        }
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout node = getRootLayout(activity);
                if (null == node) {
                    return;
                }
                node.removeView(view);
            }
        });

    }

    /**
     * Removing before adding lets repeated calls work without the addView exception for a view
     * that already has a parent, and puts the banner last in the content root so it draws above
     * the other children.
     */
    public void showBannerAd() {
        Log.i(logTag, "showBannerAd:");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                bannerShown = true;
                ViewGroup rootView = activity.findViewById(android.R.id.content);
                rootView.removeView(bannerAd);
                rootView.addView(bannerAd);
            }
        });
    }

    public void initCustomMap(String data){
    }

    public void showFlowIconAd() {
        Log.i(logTag, "showFlowIconAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // Shows the entrance only when the SDK is initialised and the GalveDex placement
                // has loaded; otherwise nothing happens and no listener call is made.
                if (GalveDexSDK.isSDKInit() && GalveDexSDK.isPlacementReady(GameApplication.GALVEDEX_PLACEMENT_ID)) {
                    GalveDexSDK.showInteractiveEntrance(activity, GameApplication.GALVEDEX_PLACEMENT_ID, 345, 50, 1);
                }

            }
        });
    }

    public void showIconGameAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void showInterstitialAd(String data) {
        Log.e(logTag, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Shows only a loaded ad; when none is ready the call does nothing and no callback
                // follows.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });

    }

    /**
     * Only records the request; the next hideNativeAd sees the flag and calls loadNativeAd.
     */
    public void showNativeAd() {
        Log.i(logTag, "showNativeAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                pendingNative = true;
            }
        });
    }

    public void showOpenAd() {
        Log.i(logTag, "showOpenAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // Shows only when an app-open ad is loaded; otherwise the call does nothing.
                if (openAd.isReady()) {

                    openAd.showAd("YOUR_APPLOVIN_OPEN_AD_UNIT_ID");
                }
            }
        });
    }

    /**
     * Calls showAd with no readiness check; isRewardReady reports whether an ad is loaded.
     */
    public void showRewardAd(String s) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                rewardedAd.showAd();

            }
        });

    }

    /**
     * Runs on the caller's thread, unlike most methods here; the flag makes the next hideSplashAd
     * reload, and loadSplashAd is called now only while splashLoaded is false.
     */
    public void showSplashAd() {
        Log.i(logTag, "showSplashAd");
        pendingSplash = true;
        if (!splashLoaded) {
            loadSplashAd();
        }
    }

    public void showVideoInterstitialAd(String s) {
        Log.e(logTag, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {


            }
        });

    }


}
