/*
 * Turns stored task records into event entities and uploads them in one request through the Rx
 * callbacks below. The request runs on the IO scheduler and its answer comes back on the main
 * thread. On success, deletion of the current user's stored records is queued on the inherited
 * executor. A non-zero code or a stream error sends the failed payload, as JSON, to the inherited
 * failure hook.
 */
package app.offers.report;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.core.SdkConfig;
import offerwall.sdk.internal.core.api.ApiUtils;
import offerwall.sdk.internal.core.db.entity.TaskRecord;
import offerwall.sdk.internal.core.response.ApiResponse;

import java.util.ArrayList;
import java.util.Iterator;

import net.youmi.overseas.android.mvp.model.EventRecordEntity;

public class EventRecordReporter extends BaseReporter {
    public static final EventRecordReporter instance = new EventRecordReporter();

    private void onReportResult(ArrayList list, ApiResponse apiResponse) throws Exception {
        // Code 0 is the only success. The stored records are deleted only here, so a failed batch
        // stays in the table. The delete removes every row for the current user, not only the
        // records sent in this batch.
        if (apiResponse.getCode() == 0) {
            Log.i("acmeRewardsSdk", "Report ads list data success: ");
            String userId = SdkConfig.getInstance().userId;
            if (!TextUtils.isEmpty(userId)) {
                executor.execute(new TaskRecordDeleter(this, userId));
            }
            // The inherited subscription is disposed and cleared only on success; after a failure
            // it stays set until the next reportEvents call replaces it.
            disposable.dispose();
            disposable = null;
            return;
        }
        reportFailure("/v1/show_event_record", new Gson().toJson(list), errorMessage(apiResponse.getCode(), apiResponse.getMessage()));
        Log.e("acmeRewardsSdk", "Report app run time error: " + apiResponse.getCode());
    }

    private void onReportError(ArrayList list, Throwable error) throws Exception {
        error.printStackTrace();
        reportFailure("/v1/show_event_record", new Gson().toJson(list), error.getMessage());
    }

    public final void reportEvents(ArrayList<TaskRecord> records) {
        ArrayList entities = new ArrayList();
        Iterator<TaskRecord> it = records.iterator();
        while (it.hasNext()) {
            TaskRecord record = it.next();
            EventRecordEntity eventRecordEntity = new EventRecordEntity();
            // aid and userId are stored as strings, and Long.parseLong throws
            // NumberFormatException on a non-numeric value. This loop sits outside the try below,
            // so that exception reaches the caller.
            eventRecordEntity.setAid(Long.parseLong(record.aid));
            eventRecordEntity.setSdk_uid(Long.parseLong(record.userId));
            eventRecordEntity.setEvent(record.event);
            eventRecordEntity.setEvent_time(record.eventTime);
            entities.add(eventRecordEntity);
        }
        try {
            // Storing the new subscription in the inherited field replaces any earlier one without
            // disposing it.
            disposable = ApiUtils.getInstance().uploadEventRecords(entities).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onReportResult(entities, response), error -> onReportError(entities, error));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
