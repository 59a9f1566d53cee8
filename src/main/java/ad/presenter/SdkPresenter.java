/*
 * Registers the device with the backend and then drives the follow-up startup calls for a
 * TaskHistoryView. registerDevice gathers device, locale, install, network and root details. A
 * zero-code reply fills SdkConfig with the app id, decoded sign key, token and user, starts the
 * background reporters, and then issues the locale, config, flag, package and task record
 * requests. onConfigResult stores config flags and, with a view attached, chains loadPopupAds.
 * Every request subscribes on the IO scheduler, observes on the main thread, stores its
 * subscription in disposable, and reports failures through reportError with the endpoint path and
 * JSON parameters.
 */
package ad.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.core.SdkConfig;
import app.offers.wall.core.api.ApiResponse;
import app.offers.wall.core.base.BasePresenter;
import ad.view.SdkContract;
import ad.view.TaskHistoryView;
import app.offers.wall.core.security.RootChecker;
import app.offers.wall.core.utils.ApiUtils;
import app.offers.report.AppRunTimeReporter;
import app.offers.report.DeviceInfoTask;
import app.offers.report.EventRecordReporter;
import app.offers.report.EventTask;
import app.offers.report.PackageReporter;
import app.offers.report.RunTimeUploader;
import app.offers.report.TaskExecutor;
import app.offers.report.TaskRecordReporter;
import app.offers.report.UserInfoTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.LocalStepEntity;
import net.youmi.overseas.android.mvp.model.SdkRegisterEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

public class SdkPresenter extends BasePresenter<TaskHistoryView> implements SdkContract {

    /**
     * SDK 注册
     */
    public void registerDevice() {
        // Every value is gathered synchronously on the calling thread before the request is built,
        // including file existence checks and a package manager lookup.
        beginRequest();
        HashMap<String, String> deviceParam = new HashMap<>();
        deviceParam.put("aid", SdkConfig.getInstance().aid);
        // 系统版本
        deviceParam.put("osv", Build.VERSION.RELEASE);
        // 机型和品牌
        deviceParam.put("model", Build.MODEL);
        deviceParam.put("brand", Build.BRAND);
        Context context = YoumiOffersWallSdk.getApp();
        try {
            // The device name comes from the bluetooth_name secure setting first. Only when that
            // is null or empty is the ro.product.device system property read, through reflection,
            // because SystemProperties is not public API.
            String deviceName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            if (TextUtils.isEmpty(deviceName)) {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class);
                // get is static, so the receiver passed to invoke is ignored; a null result
                // becomes an empty string.
                Object nameObject = method.invoke(new Object(), "ro.product.device");
                deviceName = nameObject == null ? "" : (String) nameObject;
            }
            deviceParam.put("device_name", deviceName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in either lookup sends the literal "0" rather than an empty name.
            deviceParam.put("device_name", "0");
        }
        // A missing advertising id is sent as an empty string, never as null.
        deviceParam.put("gaid", TextUtils.isEmpty(SdkConfig.getInstance().advertisingId) ? "" : SdkConfig.getInstance().advertisingId);
        context = YoumiOffersWallSdk.getApp();
        String androidId = "";
        try {
            // If the lookup throws, android_id stays the empty string set above.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceParam.put("android_id", androidId);

        context = YoumiOffersWallSdk.getApp();
        deviceParam.put("package", context != null ? context.getPackageName() : "");
        deviceParam.put("third_uid", SdkConfig.getInstance().thirdUid);
        deviceParam.put("lang", Locale.getDefault().getLanguage());
        deviceParam.put("device_country", Locale.getDefault().getCountry());
        context = YoumiOffersWallSdk.getApp();
        String firstInstallTime = "";
        try {
            // firstInstallTime is in epoch milliseconds; SimpleDateFormat.format accepts it as a
            // Number and renders it in GMT as yyyy-MM-dd HH:mm:ss, so the value does not depend on
            // the device time zone. If the package is not found, an empty string is sent.
            long installTimeMillis = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            firstInstallTime = simpleDateFormat.format(installTimeMillis);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceParam.put("first_install_time", firstInstallTime);
        // Each listed NetworkTypeEnum value maps to a fixed string; any other value, including
        // null, falls through to no_network.
        NetworkTypeEnum networkType = ApiUtils.getNetworkType(YoumiOffersWallSdk.getApp());
        String network;
        if (networkType == NetworkTypeEnum.MOBILE_2G) {
            network = "2G";
        } else if (networkType == NetworkTypeEnum.MOBILE_3G) {
            network = "3G";
        } else if (networkType == NetworkTypeEnum.MOBILE_4G) {
            network = "4G";
        } else if (networkType == NetworkTypeEnum.MOBILE_5G) {
            network = "5G";
        } else if (networkType == NetworkTypeEnum.MOBILE) {
            network = "mobile";
        } else if (networkType == NetworkTypeEnum.WIFI) {
            network = "wifi";
        } else if (networkType == NetworkTypeEnum.UNKNOWN) {
            network = "unknown";
        } else {
            network = "no_network";
        }
        deviceParam.put("network", network);
        String buildTags = Build.TAGS;
        // Root detection stops at the first positive check. It tests the test-keys build tag, then
        // any listed su or Superuser path existing on disk, then RootChecker. The result is sent
        // as "1" or "0".
        boolean isRooted = (buildTags != null && buildTags.contains("test-keys"));
        if (!isRooted) {
            String[] rootPathList = {
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
            };
            for (String path : rootPathList) {
                if (new File(path).exists()) {
                    isRooted = true;
                    break;
                }
            }
            if (!isRooted) {
                isRooted = RootChecker.isRooted();
            }
        }
        deviceParam.put("is_root", String.valueOf(isRooted ? 1 : 0));
        // The expanded map is captured so that both handlers can report exactly what was sent.
        final HashMap<String, String> map = ApiUtils.buildParams(deviceParam);
        disposable = ApiUtils.getApiService().registerSdk(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onSdkRegisterResult(map, response), throwable -> onSdkRegisterError(map, throwable));
    }

    /**
     * A network failure shows the error dialog; no retry is made.
     */
    private void onSdkRegisterError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/sdk_register", new Gson().toJson(map), throwable.getMessage());
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    private void onSdkRegisterResult(final HashMap<String, String> map, ApiResponse<SdkRegisterEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // Everything below sits inside one try block. If any step throws, including on a null
            // data body, the remaining steps and follow-up requests are skipped and the error is
            // only printed.
            try {
                SdkConfig.getInstance().appId = response.getData().getAppId();
                // The sign key is stored only after ApiUtils.decodeKey transforms the returned
                // value.
                SdkConfig.getInstance().signKey = ApiUtils.decodeKey(response.getData().getSignKey());
                SdkConfig.getInstance().token = response.getData().getToken();
                // A user id of 0 leaves the earlier userId and isNewUser untouched; otherwise
                // isNewUser is true only for the value 1.
                if (response.getData().getUserId() != 0) {
                    SdkConfig.getInstance().userId = String.valueOf(response.getData().getUserId());
                    SdkConfig.getInstance().isNewUser = response.getData().getIsNewUser() == 1;
                }

                // The SdkConfig fields are set before prepare runs and before any background task
                // is queued.
                ApiUtils.prepare(YoumiOffersWallSdk.getApp());
                // Device info, user info, task record upload and run time reports each go to their
                // own reporter's executor.
                TaskExecutor taskExecutor = TaskExecutor.instance;
                taskExecutor.executor.execute(new DeviceInfoTask(taskExecutor));
                EventTask eventTask = EventTask.instance;
                eventTask.executor.execute(new UserInfoTask(eventTask));
                EventRecordReporter recordReporter = EventRecordReporter.instance;
                recordReporter.executor.execute(new TaskRecordReporter(recordReporter));
                PackageReporter packageReporter = PackageReporter.instance;
                // Package collection and reporting run together on PackageReporter's executor. A
                // null list skips the report, and userId is read when the task runs, not when it
                // is queued.
                packageReporter.executor.execute(() -> {
                    ArrayList packages = PackageReporter.collectUserPackages(packageReporter);
                    if (packages != null) {
                        PackageReporter.reportPackages(packageReporter, SdkConfig.getInstance().userId, packages);
                    }
                });
                RunTimeUploader runTimeUploader = RunTimeUploader.instance;
                runTimeUploader.executor.execute(new AppRunTimeReporter(runTimeUploader));
                // Each call below starts its own request; beginRequest keeps the one before it
                // for detach.
                loadLocaleSetup();
                loadSdkConfig();
                loadSdkFlag();
                uploadPackages();
                loadTaskRecords();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // On a nonzero code, no SdkConfig field changes and no follow-up request is made.
            reportError("/v1/sdk_register", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showTaskListError(response.getCode(), response.getMessage());
            }
        }
    }

    /**
     * Unlike the other requests, this one sends only aid, without the common parameters from
     * buildParams.
     */
    public void loadLocaleSetup() {
        beginRequest();
        final HashMap<String, String> map = new HashMap<>();
        map.put("aid", SdkConfig.getInstance().aid);
        disposable = ApiUtils.getApiService().getLocaleSetup(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onLocaleResult(map, response), throwable -> onLocaleError(map, throwable));
    }

    private void onLocaleResult(final HashMap<String, String> map, ApiResponse<LocalStepEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // currencyName and openWithBrowser are stored even when the view is gone;
            // openWithBrowser is true only for the value 1.
            SdkConfig.getInstance().currencyName = response.getData().getCurrencyName();
            // 单数货币名称只读取,不保存
            response.getData().getCurrencyNameSingle();
            SdkConfig.getInstance().openWithBrowser = response.getData().getOpenWithBrowser() == 1;
            if (isViewAttached()) {
                view.showCurrencyName(response.getData().getCurrencyName());
                view.showCustomerServiceUrl(response.getData().getCustomerServiceUrl());
                view.showUserAgreementUrl(response.getData().getUserAgreementUrl());
            }
        } else {
            // A failed locale load leaves the earlier currencyName and openWithBrowser in
            // SdkConfig.
            reportError("/v1/locale_setup", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showLocaleSetupFail(response.getCode());
            }
        }
    }

    private void onLocaleError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/locale_setup", new Gson().toJson(map), throwable.getMessage());
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    /**
     * SDK 启动标志
     */
    public void loadSdkFlag() {
        // Sends the fixed flag sdk=1; only the reply's code is checked, and its body is not used.
        beginRequest();
        final HashMap<String, String> map = new HashMap<>();
        map.put("sdk", "1");
        final HashMap<String, String> tempMap = ApiUtils.buildParams(map);
        disposable = ApiUtils.getApiService().sendSdkFlag(tempMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onSdkFlagResult(tempMap, response), throwable -> onSdkFlagError(tempMap, throwable));
    }

    /**
     * A thrown error here shows the network error dialog, although a coded failure never reaches
     * the view.
     */
    private void onSdkFlagError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/yy", new Gson().toJson(map), throwable.getMessage());
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    private void onSdkFlagResult(final HashMap<String, String> map, ApiResponse<Object> response) throws Exception {
        if (response.getCode() != 0) {
            reportError("/v1/yy", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
        }
    }

    /**
     * 弹窗广告不再提醒
     */
    public void loadNoReminderState() {
        // The view is never notified for this request; a failure only goes to reportError.
        beginRequest();
        final HashMap<String, String> map = ApiUtils.buildParams(null);
        disposable = ApiUtils.getApiService().popupNoReminder(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onNoReminderResult(map, response), throwable -> onNoReminderError(map, throwable));
    }

    private void onNoReminderError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/popup_ads/no_reminder", new Gson().toJson(map), throwable.getMessage());
    }

    private void onNoReminderResult(final HashMap<String, String> map, ApiResponse<Object> response) throws Exception {
        if (response.getCode() != 0) {
            reportError("/v1/popup_ads/no_reminder", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
        }
    }

    /**
     * 任务记录列表
     */
    public void loadTaskRecords() {
        // Always asks for the first page of 20 ongoing records; TaskRecordPresenter is the one
        // that loads other pages and statuses.
        beginRequest();
        final HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("page_size", String.valueOf(20));
        map.put("os", "2");
        map.put("status", String.valueOf(TaskRecordEntity.STATUS_ONGOING));
        final HashMap<String, String> tempMap = ApiUtils.buildParams(map);
        disposable = ApiUtils.getApiService().getTaskRecords(tempMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onTaskRecordsResult(tempMap, baseResponse), throwable -> onTaskRecordsError(tempMap, throwable));
    }

    /**
     * A thrown error is only reported; showTaskRecordError is called only for coded failures.
     */
    private void onTaskRecordsError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/task_records", new Gson().toJson(map), throwable.getMessage());
    }

    /**
     * A coded failure is reported in full but shown to the view by code alone, without the
     * message.
     */
    private void onTaskRecordsResult(final HashMap<String, String> map, ApiResponse<TaskRecordListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                view.showTaskRecords(response.getData().getTaskRecordEntityList());
            }
        } else {
            reportError("/v1/task_records", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showTaskRecordError(response.getCode());
            }
        }
    }

    /**
     * 上传应用包名
     */
    public void uploadPackages() {
        // Reads the installed package list afresh on each call and joins it with commas, with no
        // trailing comma. It also sends the host app's own package as up.
        beginRequest();
        HashMap<String, String> paramMap = new HashMap<>();
        List<String> packageNames = ApiUtils.getInstalledPackages(YoumiOffersWallSdk.getApp());
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = packageNames.size(); i < size; i++) {
            builder.append(i != size - 1 ? packageNames.get(i) + "," : packageNames.get(i));
        }
        paramMap.put("xpkgs", builder.toString());
        paramMap.put("up", YoumiOffersWallSdk.getApp().getPackageName());
        final HashMap<String, String> map = ApiUtils.buildParams(paramMap);
        disposable = ApiUtils.getApiService().uploadPackages(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onPackagesResult(map, baseResponse), throwable -> onPackagesError(map, throwable));
    }

    /**
     * Failures are only reported; the view is not told.
     */
    private void onPackagesError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/p", new Gson().toJson(map), throwable.getMessage());
    }

    private void onPackagesResult(final HashMap<String, String> map, ApiResponse<Object> response) throws Exception {
        if (response.getCode() != 0) {
            reportError("/v1/p", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
        }
    }

    /**
     * Reached from onConfigResult after the config flags are stored, and only while a view is
     * attached; it can also be called directly.
     */
    public void loadPopupAds() {
        beginRequest();
        final HashMap<String, String> map = ApiUtils.buildParams(null);
        disposable = ApiUtils.getApiService().getPopupAds(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onPopupAdsResult(map, response), throwable -> onPopupAdsError(map, throwable));
    }

    /**
     * A thrown error shows the network dialog instead of calling showTaskListFail.
     */
    private void onPopupAdsError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/popup_ads", new Gson().toJson(map), throwable.getMessage());
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    private void onPopupAdsResult(final HashMap<String, String> map, ApiResponse<TaskListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // Unlike AdPresenter, this passes an empty task list to showTaskList too; only a null
            // body is skipped.
            if (response.getData() != null && isViewAttached()) {
                view.showTaskList(response.getData());
            }
        } else {
            // Code -6001 is still passed to the view like any other failure but is left out of
            // error reporting.
            if (response.getCode() != -6001) {
                reportError("/v1/popup_ads", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
            }
            if (isViewAttached()) {
                view.showTaskListFail(response.getCode());
            }
        }
    }

    /**
     * 获取配置
     */
    public void loadSdkConfig() {
        beginRequest();
        final HashMap<String, String> map = ApiUtils.buildParams(null);
        disposable = ApiUtils.getApiService().getConfig(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onConfigResult(map, response), throwable -> onConfigError(map, throwable));
    }

    /**
     * A thrown error skips loadPopupAds and does not notify the view, unlike a coded failure in
     * onConfigResult.
     */
    private void onConfigError(final HashMap<String, String> map, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/config", new Gson().toJson(map), throwable.getMessage());
    }

    private void onConfigResult(final HashMap<String, String> map, ApiResponse<ConfigEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // The flags are stored even when the view has gone; popup ads are loaded only after
            // them, and only for a view.
            SdkConfig.getInstance().checkVpn = response.getData().getIsCheckVpn() == 1;
            SdkConfig.getInstance().checkProxy = response.getData().getIsCheckProxy() == 1;
            SdkConfig.getInstance().newUserGuidePopup = response.getData().getNewUserGuidePopup();
            // Each boolean flag is true only for the value 1; newUserGuidePopup is stored as the
            // returned string.
            SdkConfig.getInstance().clientCallback = response.getData().getClientCallback() == 1;
            if (isViewAttached()) {
                loadPopupAds();
            }
        } else {
            reportError("/v1/config", new Gson().toJson(map), formatError(response.getCode(), response.getMessage()));
            if (isViewAttached()) {
                view.showConfigFail(response.getCode());
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
    }
}
