/*
 * Loads paged offer tasks and ad point data from the backend for a TaskListView, and queues
 * background records and reports. Each request runs on the RxJava IO scheduler, and its result
 * comes back on the Android main thread. The view is touched only while isViewAttached holds.
 * Failed calls, whether a thrown error or a nonzero response code, go to reportError with the
 * endpoint path and, where any are sent, the request parameters as JSON. Shown tasks are handed
 * one by one to EventRecordReporter's executor, and ad point reports go to TaskExecutor's
 * executor.
 */
package ad.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import app.offers.wall.core.api.ApiResponse;
import app.offers.wall.core.base.BasePresenter;
import ad.view.MarkerView;
import ad.view.TaskListView;
import app.offers.wall.core.utils.ApiUtils;
import app.core.SdkConfig;
import app.offers.report.AdPointTask;
import app.offers.report.EventRecordReporter;
import app.offers.report.TaskExecutor;
import app.offers.report.TaskRecordSaver;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;

public class AdPresenter extends BasePresenter<TaskListView> implements MarkerView {

    /**
     * Read once when the presenter is built, so every page loaded by loadAds sends the same list;
     * apps installed or removed afterwards appear only in a new presenter.
     */
    public final List<String> installedPackages = ApiUtils.getInstalledPackages(YoumiOffersWallSdk.getApp());


    /**
     * Requests one page of 20 tasks, passing the page number as given. The raw map is expanded by
     * ApiUtils.buildParams, and that expanded map is both sent and kept for error reports.
     */
    public void loadAds(int page) {
        beginRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(20));
        map.put("os", "2");
        StringBuilder builder = new StringBuilder();
        // Joins names with commas and no trailing comma: ["a.b", "c.d"] gives "a.b,c.d", and an
        // empty list gives an empty xpkgs value.
        for (int i = 0, size = installedPackages.size(); i < size; i++) {
            builder.append(i != size - 1 ? installedPackages.get(i) + "," : installedPackages.get(i));
        }
        map.put("xpkgs", builder.toString());
        final HashMap<String, String> tempMap = ApiUtils.buildParams(map);
        disposable = ApiUtils.getApiService().getAds(tempMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onAdsResult(tempMap, response), throwable -> onAdsError(tempMap, throwable));
    }

    /**
     * A thrown error shows the network error dialog rather than the coded error callback used by
     * onAdsResult.
     */
    private void onAdsError(final HashMap<String, String> params, Throwable throwable) throws Exception {
        Log.e("demoOffersWall", "[RxJava Error:] " + throwable.getMessage());
        reportError("/v1/ads", new Gson().toJson(params), throwable.getMessage());
        throwable.printStackTrace();
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    private void onAdsResult(final HashMap<String, String> params, ApiResponse<TaskListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // An empty task list or a detached view shows nothing and records no display events,
            // and no error is reported for it.
            if (response.getData() != null && !response.getData().getTaskEntityList().isEmpty() && isViewAttached()) {
                view.showTaskListSuccess(response.getData().getTaskEntityList());
                // Each shown task is kept as event 1 until TaskRecordReporter uploads it.
                for (TaskEntity task : response.getData().getTaskEntityList()) {
                    EventRecordReporter.instance.executor.execute(new TaskRecordSaver(EventRecordReporter.instance, SdkConfig.getInstance().userId, 1,
                            offerwall.sdk.core.internal.utils.ApiUtils.formatDate(new Date()), String.valueOf(task.getId())));
                }

            }
        } else {
            // Any nonzero code counts as failure; the view receives the raw code and message.
            reportError("/v1/ads", new Gson().toJson(params), formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showTaskListError(response.getCode(), response.getMessage());
            }
        }
    }

    /**
     * Fetches ad point data with only the common parameters from buildParams, so errors are
     * reported with an empty parameter string.
     */
    public void loadAdPoint() {
        beginRequest();
        final HashMap<String, String> map = ApiUtils.buildParams(null);
        disposable = ApiUtils.getApiService().getAdSuccess(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<GetAdSuccessEntity>>() {
                    @Override
                    public void accept(ApiResponse<GetAdSuccessEntity> response) throws Exception {
                        if (response.getCode() == 0) {
                            if (isViewAttached()) {
                                view.getAdPointSuccess(response.getData());
                            }
                        } else {
                            reportError("/v1/ad/success", "", formatError(response.getCode(), response.getMessage()));
                            if (isViewAttached()) {
                                view.getAdPointFail(response.getCode());
                            }
                        }
                    }
                }, throwable -> onAdPointError(throwable));
    }

    /**
     * Passes the thrown error's message to the view, unlike onAdsError, which shows the network
     * dialog.
     */
    private void onAdPointError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/ad/success", "", throwable.getMessage());
        if (isViewAttached()) {
            view.getAdPointException(throwable.getMessage());
        }
    }

    /**
     * A null or empty url queues nothing; otherwise the report is handed to TaskExecutor's
     * executor instead of running on the caller.
     */
    public void reportAdPoint(String url, String userId, String ua) {
        TaskExecutor taskExecutor = TaskExecutor.instance;
        if (!TextUtils.isEmpty(url)) {
            taskExecutor.executor.execute(new AdPointTask(taskExecutor, url, userId, ua, 1));
        }
    }

    @Override
    public void detach() {
        super.detach();
    }
}
