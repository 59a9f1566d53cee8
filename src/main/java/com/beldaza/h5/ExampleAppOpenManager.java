package com.beldaza.h5;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * Loads the app-open ad and shows it each time the app comes back to the foreground (all its activities had
 * stopped; a configuration change is no trip to the background); the listener hears onSplashAdClosed when it closes.
 * Once one is shown or fails, the next is loaded. Only the latest manager listens, so a launcher created again
 * (initAdSdk in each onCreate) still shows one ad a return.
 */
public class ExampleAppOpenManager implements Application.ActivityLifecycleCallbacks, MaxAdListener {
    private static final String logTag = "ExampleAppOpenManager";
    private static ExampleAppOpenManager current;

    private final MaxAppOpenAd appOpenAd;
    private final AdListener listener;
    private final Application application;
    private int startedActivities;
    private boolean inBackground;

    public ExampleAppOpenManager(Activity activity, MaxAppOpenAd appOpenAd, AdListener listener) {
        this.appOpenAd = appOpenAd;
        this.listener = listener;
        this.application = activity.getApplication();
        if (current != null) {
            current.application.unregisterActivityLifecycleCallbacks(current);
        }
        current = this;
        application.registerActivityLifecycleCallbacks(this);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && inBackground) {
            inBackground = false;
            if (appOpenAd.isReady()) {
                appOpenAd.showAd("app_resume");
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(logTag, "onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(logTag, "onAdLoadFailed:" + error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(logTag, "onAdDisplayed");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(logTag, "onAdDisplayFailed:" + error.getMessage());
        appOpenAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        listener.onSplashAdClosed();
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
