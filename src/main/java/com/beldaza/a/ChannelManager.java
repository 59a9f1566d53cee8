package com.beldaza.a;

import android.app.Activity;

import com.beldaza.MainApplication;
import com.beldaza.permissions.PermissionUtils;

/** The channel: its start (which completes the SDK's init), permission results, and its reports. */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /** The plain channel is ready at once: the game hears onInitComplete (code 1). */
    public void init() {
        UploadCallbacks.getInstance().event("ChannelManager.init");
        MainApplication.getInstance().getRequestInstance().onInitComplete(1, "init success");
    }

    public void onRole(String roleId) {
        UploadCallbacks.getInstance().event("ChannelManager.role", roleId);
    }

    public void onLogin(String userId, String method, boolean success) {
        UploadCallbacks.getInstance().event("ChannelManager.login", userId, method, success);
    }

    public void onPause(Activity activity) {
        UploadCallbacks.getInstance().event("ChannelManager.pause", activity);
    }

    /** Permission results go to the SDK's pending permission request. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onResult(requestCode, permissions, grantResults);
    }

    public void onResume(Activity activity) {
        UploadCallbacks.getInstance().event("ChannelManager.resume", activity);
    }

    public void onPaid(String account, float price, boolean success) {
        UploadCallbacks.getInstance().event("ChannelManager.paid", account, price, success);
    }

    public void onLevelUp(int level) {
        UploadCallbacks.getInstance().event("ChannelManager.level", level);
    }
}
