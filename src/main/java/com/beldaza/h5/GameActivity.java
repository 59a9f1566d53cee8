package com.beldaza.h5;

import android.os.Bundle;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.PlainChannel;
import com.beldaza.StartBaseActivity;
import com.beldaza.ZqgameSdkListener;
import com.galvedex.sdk.GalveDexSDK;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The launcher: plays the game's part and no more. It starts the channel SDK, the ad manager and the interstitial
 * web SDK; its listeners only log what they receive.
 */
public class GameActivity extends StartBaseActivity {
    private static final String logTag = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().setZqgameSdkListener(logging(ZqgameSdkListener.class));
        new PlainChannel().initCommonSdkObject(this);
        AdManager.getAdManager().initAdSdk(this, logging(AdListener.class));
        GalveDexSDK.init(GameApplication.GALVEDEX_PLACEMENT_ID);
    }

    /**
     * A listener whose every callback is logged with its arguments.
     */
    private static <T> T logging(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Log.i(logTag, type.getSimpleName() + "." + method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }
}
