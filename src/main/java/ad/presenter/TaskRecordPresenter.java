/*
 * Loads pages of task records filtered by status for a TaskRecordListView. loadTaskRecords
 * subscribes on the IO scheduler, delivers on the main thread, and routes the reply to
 * onTaskRecordResult or onTaskRecordError. Both handlers report failures through reportError with
 * the parameters as JSON.
 */
package ad.presenter;

import com.google.gson.Gson;

import app.offers.wall.core.api.ApiResponse;
import app.offers.wall.core.base.BasePresenter;
import app.offers.wall.core.mvp.view.BaseView;
import ad.view.TaskRecordListView;
import app.offers.wall.core.utils.ApiUtils;

import java.util.HashMap;

import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;

public class TaskRecordPresenter extends BasePresenter<TaskRecordListView> implements BaseView {


    /**
     * A thrown error is only reported; the view is not notified.
     */
    private void onTaskRecordError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/task_records", new Gson().toJson(map), throwable.getMessage());
    }

    /**
     * Any nonzero code is reported and passed to the view as the code alone.
     */
    private void onTaskRecordResult(HashMap<String, String> map, ApiResponse<TaskRecordListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                view.showTaskRecordListSuccess(response.getData().getTaskRecordEntityList());
            }
        } else {
            reportError("/v1/task_records", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showTaskRecordListError(response.getCode());
            }
        }
    }

    /**
     * Page and status are sent as given, with a fixed page size of 20; both handlers report the
     * map expanded by buildParams.
     */
    public void loadTaskRecords(int page, int status) {
        beginRequest();
        final HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(20));
        map.put("os", "2");
        map.put("status", String.valueOf(status));
        final HashMap<String, String> tempMap = ApiUtils.buildParams(map);
        disposable = ApiUtils.getApiService().getTaskRecords(tempMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onTaskRecordResult(tempMap, response), throwable -> onTaskRecordError(tempMap, throwable));
    }
}
