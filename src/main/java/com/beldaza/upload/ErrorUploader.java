package com.beldaza.upload;

import android.util.Log;

import com.beldaza.utils.HttpRequest;
import com.beldaza.utils.TaskExecutor;

import java.io.IOException;

/** Posts an error report (a query string) to the platform in the background. */
public class ErrorUploader {

    public interface UploadCallback {
        /** The platform took the report. */
        void callback();
    }

    public static void upload(final String url, final String query, final UploadCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest.post(url, query);
                    callback.callback();
                } catch (IOException e) {
                    Log.e("ErrorUploader", "upload failed: " + e);
                }
            }
        });
    }
}
