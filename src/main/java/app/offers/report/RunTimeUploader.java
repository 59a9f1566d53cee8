package app.offers.report;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import offerwall.sdk.internal.core.api.ApiUtils;
import offerwall.sdk.internal.core.db.dao.AppRunTimeDao;
import offerwall.sdk.internal.core.db.entity.AppRunTime;
import offerwall.sdk.internal.core.response.ApiResponse;

/**
 * Uploads the run time of a task's app; its rows are saved and reported on its executor.
 */
public class RunTimeUploader extends BaseReporter {
    public static final RunTimeUploader instance = new RunTimeUploader();

    /**
     * Posts the row's run time and, once the server accepts it, deletes the row.
     */
    public static void uploadRunTime(RunTimeUploader uploader, AppRunTime row) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", row.packageName);
        map.put("oid", String.valueOf(row.taskId));
        map.put("step_id", String.valueOf(row.stepId));
        map.put("run_time", String.valueOf(row.runTime));
        map.put("required_time", String.valueOf(row.requiredTime));
        String json = new Gson().toJson(map);
        try {
            ApiResponse response = ApiUtils.getInstance().post("v1/app_run_time", null, ApiUtils.toRequestBody(map)).blockingFirst();
            if (response.getCode() == 0) {
                new AppRunTimeDao().delete(row);
            } else {
                uploader.reportFailure("/v1/app_run_time", json, uploader.errorMessage(response.getCode(), response.getMessage()));
            }
        } catch (Exception e) {
            Log.e("acmeRewardsSdk", "Upload app run time error", e);
            uploader.reportFailure("/v1/app_run_time", json, e.getMessage());
        }
    }
}
