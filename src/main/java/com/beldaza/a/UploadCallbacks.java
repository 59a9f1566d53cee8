package com.beldaza.a;

import android.app.Activity;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.utils.HttpRequest;
import com.beldaza.utils.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Posts the SDK's reports to the platform (ApiHost setting + /sdk/upload/...) in the background; also the one
 * uploader of the reporters' and managers' events.
 */
public class UploadCallbacks {

    private static final UploadCallbacks instance = new UploadCallbacks();

    public static UploadCallbacks getInstance() {
        return instance;
    }

    /** Activation. */
    public void uploadActivation(String json) {
        post("act", json);
    }

    /** Role created. */
    public void uploadRole(String json) {
        post("role", json);
    }

    /** Login. */
    public void uploadLogin(String json) {
        post("login", json);
    }

    /** Role active (created or entering the game). */
    public void uploadActive(String json) {
        post("active", json);
    }

    /** Pay. */
    public void uploadPay(String json) {
        post("pay", json);
    }

    /** An event: its name and the arguments of the call (an activity by its class name). */
    public void event(String name, Object... args) {
        JSONArray a = new JSONArray();
        for (Object o : args) {
            a.put(o instanceof Activity ? ((Activity) o).getLocalClassName() : o);
        }
        try {
            post("event", new JSONObject().put("event", name).put("args", a).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void post(final String path, final String json) {
        final String url = MainApplication.getInstance().getPropertiesByKey("ApiHost") + "/sdk/upload/" + path;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest.post(url, json);
                } catch (IOException e) {
                    Log.e("UploadCallbacks", path + " upload failed: " + e);
                }
            }
        });
    }
}
