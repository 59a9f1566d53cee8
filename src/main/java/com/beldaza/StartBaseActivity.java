/*
 * Relays each life-cycle, result and permission callback of the start activity to the
 * ActivityLifeListener held by MainApplication, always after the framework's own handling. The
 * listener is looked up anew on every callback, so one registered late still gets the callbacks
 * that follow, and while none is set the callbacks are skipped. A static reference to the newest
 * instance stays until clearInstance.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the game's start activity: forwards its life cycle, results and permission results to the SDK.
 */
public class StartBaseActivity extends Activity {

    /**
     * Set in onCreate; onDestroy leaves it in place, and only clearInstance sets it back to null.
     */
    private static StartBaseActivity instance;

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Not cached, so replacing the listener in MainApplication takes effect on the next callback.
     */
    private static ActivityLifeListener sdk() {
        return MainApplication.getInstance().getActivityLifeListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the listener's onCreate runs, so the activity is already the instance during
        // that call.
        instance = this;
        if (sdk() != null) sdk().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdk() != null) sdk().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sdk() != null) sdk().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdk() != null) sdk().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdk() != null) sdk().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdk() != null) sdk().onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener hears onDestroy after the framework's teardown of the activity has run.
        super.onDestroy();
        if (sdk() != null) sdk().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sdk() != null) sdk().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super has saved the view state, so the listener's keys go into the same
        // bundle.
        if (sdk() != null) sdk().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdk() != null) sdk().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded even when permissions or grantResults are empty, as on a cancelled request.
        if (sdk() != null) sdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
