/*
 * Drives the ad point, task detail and step start requests. Each load method calls beforeRequest,
 * builds parameters with ApiUtils.buildParams, runs the API call on the RxJava io scheduler and
 * receives the ApiResponse on the Android main thread. Code 0 goes to the view's success callback.
 * A non-zero code, or a thrown error, is first sent to reportApiError with the endpoint path and
 * then passed to the view's fail or error callback. View callbacks are guarded by isViewAttached,
 * so after detachView errors are still reported but nothing reaches the view.
 */
package ad.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.offers.sdk.core.base.BasePresenter;
import ad.view.AdPointView;
import ad.view.AttachableView;
import app.offers.sdk.core.net.ApiResponse;
import app.offers.sdk.core.util.ApiUtils;
import app.core.SdkConfig;
import app.offers.report.EventRecordReporter;
import app.offers.report.EventTask;
import app.offers.report.TaskRecordSaver;
import app.offers.sdk.core.util.report.StepReportTask;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;

import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

public class AdPointPresenter extends BasePresenter<AdPointView> implements AttachableView {

    /**
     * Holds only the subscription made by loadAdSuccess. loadTaskDetail and startStep store theirs
     * in requestDisposable. detachView disposes this field and sets it to null.
     */
    public Disposable disposable;

    /**
     * Makes no API call; it queues a StepReportTask instead. That task takes its arguments in a
     * different order from this method (packageName before aid) plus a fixed 2, so keep the order
     * when editing the call.
     */
    public void reportStepStart(String userId, String aid, long oid, int fromType, String packageName,
                                String time) {

        EventTask eventTask = EventTask.instance;
        // 处理为空的问题
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Nothing is reported when userId or packageName is empty. Otherwise the report runs on
        // the event task executor, not on the calling thread.
        eventTask.executor.execute(new StepReportTask(eventTask, userId, packageName, aid, oid, fromType, 2, time));
    }

    /**
     * 检查接口调用结果
     *
     * @param params      请求参数
     * @param throwable   接口响应异常
     */
    private void onStepStartError(HashMap<String, Object> params, Throwable throwable) throws Exception {
        // The stack trace is printed first. The failure is then reported under /v1/ads/steps/start
        // with the parameters serialized by Gson and the throwable's message, which may be null
        // for some exceptions.
        throwable.printStackTrace();
        reportApiError("/v1/ads/steps/start", new Gson().toJson(params),
                throwable.getMessage());
        if (isViewAttached()) {
            view.showStepStartError(throwable.getMessage());
        }
    }

    /**
     * 检查接口调用结果
     *
     * @param params      请求参数
     * @param response    接口响应
     */
    private void onStepStartResult(HashMap<String, Object> params, ApiResponse response) throws Exception {
        // A non-zero code is reported as formatError(code, message), and only the raw code is
        // handed to showStepStartFail.
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                view.showStepStartSuccess();
            }
        } else {
            reportApiError("/v1/ads/steps/start", new Gson().toJson(params),
                    formatError(response.getCode(),
                            response.getMessage()));
            if (isViewAttached()) {
                view.showStepStartFail(response.getCode());
            }
        }
    }

    /**
     * 接口调用异常
     *
     * @param throwable   接口响应异常
     */
    private void onAdSuccessError(Throwable throwable) throws Exception {
        // This endpoint's report carries an empty string where the other handlers pass the JSON
        // parameters.
        throwable.printStackTrace();
        reportApiError("/v1/ad/success", "", throwable.getMessage());
        if (isViewAttached()) {
            view.getAdPointException(throwable.getMessage());
        }
    }

    /**
     * 任务详情
     * 接口调用异常
     * @param params      请求参数
     * @param throwable   接口响应异常
     */
    private void onTaskDetailError(HashMap<String, Object> params, Throwable throwable) throws Exception {
        // Same pattern as the step start error, but reported under /v1/ads/detail and shown
        // through showTaskDetailError.
        throwable.printStackTrace();
        reportApiError("/v1/ads/detail", new Gson().toJson(params),
                throwable.getMessage());
        if (isViewAttached()) {
            view.showTaskDetailError(throwable.getMessage());
        }
    }

    /**
     * 任务详情
     * 处理接口响应
     * @param params      请求参数
     * @param response    接口响应
     */
    private void onTaskDetailResult(HashMap<String, Object> params,
                                            ApiResponse<TaskDetailEntity> response) throws Exception {
        // On code 0 the task record is saved only inside the isViewAttached branch, so a response
        // that arrives after detach saves nothing. The record holds the current user id, the
        // current date formatted by formatDate, and the response's oid as a string. Non-zero codes
        // save no record.
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                view.showTaskDetailSuccess(
                        response.getData());
                // The opened task is kept as event 2 until TaskRecordReporter uploads it.
                EventRecordReporter.instance.executor.execute(new TaskRecordSaver(EventRecordReporter.instance, SdkConfig.getInstance().userId, 2,
                        offerwall.sdk.core.internal.utils.ApiUtils.formatDate(new Date()), String.valueOf(response.getData().getOid())));
            }
        } else {

            reportApiError("/v1/ads/detail", new Gson().toJson(params),
                    formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showTaskDetailFail(response.getCode());
            }
        }
    }

    @Override
    public void detachView() {
        // super.detachView runs first, then the ad point subscription is disposed so its callbacks
        // stop. Clearing the field means a second call finds null and skips the dispose.
        super.detachView();
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    /**
     * Uses buildParams(null), so only the parameters buildParams supplies itself are sent. Each
     * call overwrites disposable with the new subscription.
     */
    public void loadAdSuccess() {
        beforeRequest();
        HashMap<String, Object> params = ApiUtils.buildParams(null);
        this.disposable = ApiUtils
                .getApi()
                .getAdSuccess(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((ApiResponse<GetAdSuccessEntity> response) -> {
                    // Handled inline rather than through a helper: code 0 passes the data to
                    // getAdPointSuccess, and other codes are reported with an empty parameter
                    // string and passed to getAdPointFail. Thrown errors go to onAdSuccessError.
                    if (response.getCode() == 0) {
                        if (isViewAttached()) {
                            view.getAdPointSuccess(response.getData());
                        }
                    } else {
                        reportApiError("/v1/ad/success", "",
                                formatError(response.getCode(), response.getMessage()));
                        if (isViewAttached()) {
                            view.getAdPointFail(response.getCode());
                        }
                    }
                }, this::onAdSuccessError);
    }

    /**
     * 任务详情
     */
    public void loadTaskDetail(long oid) {
        // The same params map is captured by both callbacks, so a failure report shows exactly
        // what was sent.
        beforeRequest();
        HashMap<String, String> queryParams = new HashMap<>();
        // The oid is sent as a string, e.g. 42 becomes "42".
        queryParams.put("oid", String.valueOf(oid));
        HashMap<String, Object> params = ApiUtils.buildParams(queryParams);
        requestDisposable = ApiUtils.getApi()
                .getTaskDetail(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((ApiResponse<TaskDetailEntity> response) -> onTaskDetailResult(params, response),
                        (Throwable throwable) -> onTaskDetailError(params, throwable));
    }

    /**
     * Both ids are sent as strings, e.g. oid 12 and stepOid 3 become oid "12" and step_id "3"
     * before buildParams builds the final map.
     */
    public void startStep(long oid, long stepOid) {
        beforeRequest();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("oid", String.valueOf(oid));
        queryParams.put("step_id", String.valueOf(stepOid));
        HashMap<String, Object> params = ApiUtils.buildParams(queryParams);
        requestDisposable = ApiUtils.getApi()
                .startStep(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((ApiResponse<Void> response) -> onStepStartResult(params, response),
                        (Throwable throwable) -> onStepStartError(params, throwable));
    }

}
