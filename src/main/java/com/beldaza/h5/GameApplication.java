package com.beldaza.h5;

import com.beldaza.MainApplication;
import com.beldaza.SdkMainApplication;

import app.tracker.ReliConfig;
import app.tracker.Tracker;
import util.AppContextProvider;

/**
 * The app's Application: the channel SDK's start (SdkMainApplication), then what the parts need from the start:
 * the current activity for the interstitial web SDK and the tracker (AppId and PlatformId of appConfig.properties).
 */
public class GameApplication extends SdkMainApplication {
    // the interstitial web SDK's placements: the floating entrance (also preloaded at init) and the active one
    public static String GALVEDEX_PLACEMENT_ID = "galvedex_icon";
    public static String ACTIVE_PLACEMENT_ID = "galvedex_active";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        MainApplication settings = MainApplication.getInstance();
        Tracker.getInstance().initialize(this, settings.getPropertiesByKey("AppId"), settings.getPropertiesByKey("PlatformId"),
                new ReliConfig.Builder().receiverUrl(settings.getPropertiesByKey("TrackerReceiverUrl")).build());
    }
}
