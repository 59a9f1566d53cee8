package net.youmi.overseas.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.core.SdkConfig;
import app.offers.report.PackageChangeReceiver;

/**
 * The offer wall's entry for the host app.
 */
public class YoumiOffersWallSdk {
    /**
     * The offer wall server (the code names no host; runs and tests point it at a server).
     */
    public static volatile String apiBaseUrl = "https://api.offerwall.example/";
    /**
     * Connect and read timeout of the server calls, taken when apiBaseUrl is first used.
     */
    public static volatile int timeoutMillis = 15000;

    private static Context app;

    public static Context getApp() {
        return app;
    }

    /**
     * Keeps the application context (listening for its added and removed packages from then on),
     * aid and the host's user id, reads the advertising id off the main thread, then opens the
     * offer wall.
     */
    public static void openOffersWall(final Context context, String aid, String thirdUid) {
        Context appContext = context.getApplicationContext();
        SdkConfig.getInstance().aid = aid;
        SdkConfig.getInstance().thirdUid = thirdUid;
        if (appContext != app) {
            app = appContext;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            app.registerReceiver(new PackageChangeReceiver(), filter);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                SdkConfig.getInstance().advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
            } catch (Throwable e) {
                Log.w("acmeRewardsSdk", "No advertising id: " + e);
            }
            handler.post(() -> {
                Intent intent = new Intent().setClassName(app, "net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            });
        }).start();
    }
}
