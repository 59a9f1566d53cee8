package com.beldaza.a;

import android.app.Activity;

import com.beldaza.MainApplication;
import com.beldaza.permissions.PermissionUtils;

/** The channel: its start (which completes the SDK's init), permission results, and its reports. */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager b() {
        return instance;
    }

    /** The plain channel is ready at once: the game hears onInitComplete (code 1). */
    public void c() {
        UploadCallbacks.e().event("ChannelManager.init");
        MainApplication.getInstance().getRequestInstance().onInitComplete(1, "init success");
    }

    public void a(String roleId) {
        UploadCallbacks.e().event("ChannelManager.role", roleId);
    }

    public void e(String userId, String method, boolean success) {
        UploadCallbacks.e().event("ChannelManager.login", userId, method, success);
    }

    public void f(Activity activity) {
        UploadCallbacks.e().event("ChannelManager.pause", activity);
    }

    /** Permission results go to the SDK's pending permission request. */
    public void g(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onResult(requestCode, permissions, grantResults);
    }

    public void h(Activity activity) {
        UploadCallbacks.e().event("ChannelManager.resume", activity);
    }

    public void i(String account, float price, boolean success) {
        UploadCallbacks.e().event("ChannelManager.paid", account, price, success);
    }

    public void d(int level) {
        UploadCallbacks.e().event("ChannelManager.level", level);
    }
}
