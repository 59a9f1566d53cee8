/*
 * Requests Android runtime permissions through a builder: with makes a request for an activity,
 * add collects names, and request either answers at once or opens the system dialog. The static
 * pending field links the dialog's answer, delivered later to onResult, back to the request that
 * started it. Only one request can await an answer at a time, because a newer one replaces it.
 */
package com.beldaza.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: isGranted = granted check; with(activity).add(permission)...request(callback) = request
 * them. The answer arrives in the activity's onRequestPermissionsResult, which the SDK hands to onResult.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE = 1024;

    private static PermissionUtils pending;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback callback;

    private PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionUtils with(Activity activity) {
        return new PermissionUtils(activity);
    }

    public PermissionUtils add(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Calls back at once when all are granted, else asks the user. */
    public void request(PermissionCallback callback) {
        this.callback = callback;
        for (String p : permissions) {
            if (!isGranted(activity, p)) {
                // One missing permission is enough to ask for the whole list again, granted ones
                // included, so the answer reports them all.
                pending = this;
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE);
                return;
            }
        }
        callback.onGranted(permissions, true);
    }

    /** The user's answer to the pending request: granted and denied lists to its callback. */
    public static void onResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils request = pending;
        // A result with another request code belongs to some other request of the activity and is
        // left alone.
        if (requestCode != REQUEST_CODE || request == null) return;
        pending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int k = 0; k < grantResults.length; k++) {
            if (grantResults[k] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[k]);
            } else {
                denied.add(permissions[k]);
                // After a denial, a false rationale means the dialog will not be shown for that
                // permission again; one such permission sets never.
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permissions[k]);
            }
        }
        // Example: asking for A and B, with A granted and B denied, gives onGranted([A], false);
        // both denied gives onDenied([A, B], never).
        if (granted.isEmpty()) {
            request.callback.onDenied(denied, never);
        } else {
            request.callback.onGranted(granted, denied.isEmpty());
        }
    }
}
