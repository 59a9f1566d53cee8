/*
 * Shows one offer task's steps and drives its single action button, from starting the current step
 * to collecting the points it earned. initData reads the task id and source from the intent,
 * creates an AdPointPresenter and requests both the task detail and any earned points. The
 * AdPointView callbacks fill the step list, set the button's state and start timers. A button tap
 * calls startStep; on success the step's link is opened and stepOpened is set, so the next
 * onResume reloads the detail and asks for points again. Error callbacks retry up to a fixed
 * count, and onDestroy disposes both timers and unregisters from EventBus.
 */
package net.youmi.overseas.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.SdkConfig;
import ui.dialog.GetPointDialog;
import ui.dialog.LoadingDialog;
import ui.dialog.RequestingDialog;
import ui.dialog.ToastDialog;
import offerwall.sdk.core.internal.launch.RootChecker;
import ad.view.AdPointView;
import ad.view.AttachableView;
import ad.presenter.AdPointPresenter;
import offerwall.sdk.core.internal.utils.ApiUtils;
import offerwall.sdk.core.internal.utils.permission.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.base.YoumiWebActivity;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;
import net.youmi.overseas.android.ui.adapter.TaskDetailStepAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务详情, 包括任务步骤信息, 积分, 点击状态
 */
public class YoumiTaskDetailActivity extends YoumiBaseActivity implements AdPointView {

    /**
     * Assigned to fromType in onResume, so every step-start report after the first resume carries
     * this source instead of the one from the intent.
     */
    private static final int FROM_SERVICE_SOURCE = 4;
    /**
     * Passed to initPage from initView.
     */
    private static final int WITHOUT_REPORT = 0;
    /**
     * Task id read from the "oid" extra; it stays 0 when the extra is missing, and that 0 is still
     * sent to loadTaskDetail.
     */
    public long taskOid;
    /**
     * Null until the first showTaskDetailSuccess; the click handler and onResume check it before
     * use.
     */
    public TaskDetailEntity taskDetail;
    public AttachableView presenter;
    /**
     * One-based index of the step being worked on, so list access always uses currentStep - 1.
     */
    public int currentStep;
    /**
     * 标识调起了某个广告, 需要在{@link #onResume()}判断
     */
    public boolean stepOpened = false;
    /**
     * Countdown that keeps the button disabled until a step's click interval has passed.
     */
    public Disposable countdownTimer;
    /**
     * Ticker that closes requestingDialog after a set number of seconds.
     */
    public Disposable loadingTimer;
    public RecyclerView recyclerView;
    public TextView doTaskButton;
    public TextView lastClickTimeView;
    public RequestingDialog requestingDialog;
    /**
     * Set once a step has started; the back button then returns RESULT_OK to the caller.
     */
    public boolean resultPending = false;
    /**
     * Shared by showTaskDetailError and showStepStartError and never reset, so any mix of four
     * failures closes the page, for example two detail errors followed by two step errors.
     */
    public int netErrorCount = 0;
    public int fromType;
    /**
     * Shared by getAdPointFail and getAdPointException: counts 1 to 3 trigger another request and
     * the fourth failure stops, giving at most three retries.
     */
    public int adPointErrorCount = 0;
    public GetPointDialog adPointDialog;
    /**
     * Created on the first non-empty step list and reused afterwards so the RecyclerView keeps its
     * adapter.
     */
    public TaskDetailStepAdapter stepAdapter;

    /**
     * Retries the detail request at once with no delay; failures 1 to 3 retry, the fourth shows a
     * no-network toast and finishes.
     */
    @Override
    public void showTaskDetailError(String errMsg) {
        if (++netErrorCount == 4) {
            showToast(R.string.youmi_common_no_network);
            finish();
            return;
        }
        ((AdPointPresenter) presenter).loadTaskDetail(taskOid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {

    }

    /**
     * Unregistering pairs with the register in initData, and disposing the timers stops their
     * main-thread callbacks from touching this page's views once it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消eventBus
        EventBus.getDefault().unregister(this);
        ((AdPointPresenter) presenter).detachView();

        if (countdownTimer != null) {
            countdownTimer.dispose();
            countdownTimer = null;
        }
        if (loadingTimer != null) {
            loadingTimer.dispose();
            loadingTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is only null before initData has run.
        if (presenter != null) {
            // stepOpened is set in showStepStartSuccess, so returning from an opened step reloads
            // the detail, shows the requesting dialog for 4 seconds and asks for earned points,
            // once per opened step.
            if (stepOpened) {
                stepOpened = false;
                ((AdPointPresenter) presenter).loadTaskDetail(taskOid);
                startLoadingTimeout(4);
                ((AdPointPresenter) presenter).loadAdSuccess();
            }
            if (taskDetail != null) {
                // Overwrites the value taken from the intent, and it is not restored later.
                fromType = FROM_SERVICE_SOURCE;
                ((AdPointPresenter) presenter).reportStepStart(SdkConfig.getInstance().userId, SdkConfig.getInstance().aid,
                        taskDetail.getOid(), fromType, taskDetail.getPackageName(), ApiUtils.formatDate(new Date()));
            }
        }
    }

    /**
     * Shows the requesting dialog and closes it after timeout seconds unless getAdPointSuccess
     * closes it first. The interval emits tick 0 at once, so with a timeout of 4 the dialog closes
     * at tick 4, about four seconds later. Any earlier timer is disposed first, so only one
     * countdown runs.
     */
    public final void startLoadingTimeout(final long timeout) {
        if (requestingDialog == null) {
            requestingDialog = new RequestingDialog(this);
        }
        requestingDialog.show();
        try {
            if (loadingTimer != null) {
                loadingTimer.dispose();
            }
            loadingTimer = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public void accept(Long tick) throws Exception {
                            if (tick == timeout) {
                                if (requestingDialog != null && requestingDialog.isShowing()) {
                                    requestingDialog.dismiss();
                                }
                                // Disposing at the target tick stops the interval; otherwise it
                                // would keep ticking for the life of the page.
                                YoumiTaskDetailActivity.this.loadingTimer.dispose();
                                loadingTimer = null;
                            }
                        }
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    @Override
    public void showTaskDetailSuccess(TaskDetailEntity data) {
        // The detail can arrive after the page has finished, and views must not be touched then.
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        this.taskDetail = data;
        this.currentStep = taskDetail.getCurrentStep();
        // With a null step list the views keep their previous state and only the report below
        // still runs.
        if (taskDetail.getTaskStepList() != null) {
            if (taskDetail.getTaskStepList().size() > 0) {
                // The layout manager and adapter are set only once; later loads swap the entity
                // into the adapter and redraw every row.
                if (stepAdapter == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    stepAdapter = new TaskDetailStepAdapter(this, taskDetail);
                    recyclerView.setAdapter(stepAdapter);
                } else {
                    stepAdapter.taskDetail = taskDetail;
                    stepAdapter.notifyDataSetChanged();
                }
            }
            // A blank last-click time hides the label rather than showing the format with an empty
            // value.
            if (TextUtils.isEmpty(taskDetail.getLastClickTime())) {
                lastClickTimeView.setVisibility(View.GONE);
            } else {
                lastClickTimeView.setVisibility(View.VISIBLE);
                lastClickTimeView.setText(context.getString(R.string.youmi_last_click_format, taskDetail.getLastClickTime()));
            }
            // currentStep is 1-based, so step 1 is list index 0. No steps or record status 2 hides
            // the button, and onClick also ignores both.
            if (taskDetail.getTaskStepList().isEmpty() || taskDetail.getTaskStepList().get(currentStep - 1).getRecordStatus() == 2) {
                doTaskButton.setVisibility(View.GONE);
            } else {
                doTaskButton.setVisibility(View.VISIBLE);
                // A positive remaining interval shows the grey background and a countdown;
                // otherwise the button shows the payout plus currency name at once.
                if (taskDetail.getTaskStepList().get(currentStep - 1).getRemainClickInterval() > 0) {
                    doTaskButton.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_dd_rad_8));
                    startCountdown(taskDetail.getTaskStepList().get(currentStep - 1).getRemainClickInterval());
                } else {
                    doTaskButton.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_rad_8));
                    doTaskButton.setText(context.getString(R.string.youmi_earn_coins, taskDetail.getTotPayout() + SdkConfig.getInstance().currencyName));
                }
            }
        }

        // Reports the step start on every successful load, using fromType from the intent or 4
        // after a resume.
        if (taskDetail != null) {
            ((AdPointPresenter) presenter).reportStepStart(SdkConfig.getInstance().userId, SdkConfig.getInstance().aid
                    , taskDetail.getOid(), fromType, taskDetail.getPackageName(), ApiUtils.formatDate(new Date()));
        }
    }

    /**
     * The interval starts after one second, so tick 0 shows the full time. With totalSeconds = 90,
     * the first tick shows 00:01:30 and the button is disabled, and tick 90 arrives about 91
     * seconds in, enabling the button and restoring the payout text. Until the first tick, the
     * button keeps its earlier text and enabled state.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void startCountdown(final long totalSeconds) {
        if (isDestroyed()) {
            return;
        }
        try {
            if (countdownTimer != null) {
                countdownTimer.dispose();
            }
            countdownTimer = io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            // Seconds still to wait, counting down to 1 on the tick before the
                            // button is enabled.
                            long seconds = totalSeconds - tick;
                            if (tick == totalSeconds) {
                                doTaskButton.setEnabled(true);
                                doTaskButton.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_rad_8));
                                doTaskButton.setText(context.getString(R.string.youmi_earn_coins, taskDetail.getTotPayout() + SdkConfig.getInstance().currencyName));
                                // The countdown disposes itself once done; a new call to
                                // startCountdown also disposes any earlier one.
                                countdownTimer.dispose();
                            } else {
                                doTaskButton.setText(String.format(getString(R.string.step_click_after), countdown(seconds)));
                                doTaskButton.setEnabled(false);
                            }
                        }
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 剩余秒数格式化为 HH:mm:ss
    private static String countdown(long totalSeconds) {
        // Splits into hours, minutes and seconds and zero-pads each below 10. For example, 3725
        // gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, which is "01:02:05". Hours of
        // 100 or more print all their digits, so 360000 gives "100:00:00".
        int seconds = (int) totalSeconds;
        int minutes;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        } else {
            minutes = 0;
        }
        int hours;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        } else {
            hours = 0;
        }
        return (hours >= 10 ? "" : "0") + hours + ":"
                + (minutes >= 10 ? "" : "0") + minutes + ":"
                + (seconds >= 10 ? "" : "0") + seconds;
    }

    /**
     * Retries the same current step at once, sharing netErrorCount with the detail request, so
     * earlier detail errors shorten the number of retries left.
     */
    @Override
    public void showStepStartError(String errMsg) {
        dismissLoadingDialog();
        if (++netErrorCount == 4) {
            showToast(R.string.youmi_common_no_network);
            finish();
        } else {
            ((AdPointPresenter) presenter).startStep(taskOid, taskDetail.getTaskStepList().get(currentStep - 1).getId());
        }
    }

    /**
     * Both flags are set before any link opens, so coming back to this page always triggers the
     * reload and points request in onResume, even if nothing was launched.
     */
    @Override
    public void showStepStartSuccess() throws Exception {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        resultPending = true;
        stepOpened = true;
        long stepId = taskDetail.getTaskStepList().get(currentStep - 1).getId();
        String actionLink = taskDetail.getTaskStepList().get(currentStep - 1).getActionLink();
        String actionLinkAndroid = taskDetail.getTaskStepList().get(currentStep - 1).getActionLinkAndroid();
        String title = taskDetail.getTaskStepList().get(currentStep - 1).getTitle();
        int payoutType = taskDetail.getTaskStepList().get(currentStep - 1).getPayoutType();
        int experienceDuration = taskDetail.getTaskStepList().get(currentStep - 1).getExperienceDuration();

        // Type 1 prefers the Android deep link. With no deep link, it tries the browser when
        // configured and falls back to the in-app web page if that fails.
        if (payoutType == 1) {
            if (!TextUtils.isEmpty(actionLinkAndroid)) {
                RootChecker.openDeepLink(this, actionLinkAndroid);
            } else {
                if (SdkConfig.getInstance().openWithBrowser) {
                    if (ApiUtils.openWithBrowser(this, actionLink)) {
                        return;
                    }
                }
                YoumiWebActivity.start(this, actionLink, title);
            }

        } else {
            // Other types first go through RootChecker.handleActionLink; a true result means the
            // link was handled and nothing else opens.
            if (payoutType == 2) {
                Toast.makeText(this, getString(R.string.youmi_after_open_app), Toast.LENGTH_LONG).show();
            }
            if (RootChecker.handleActionLink(this, actionLink, String.valueOf(stepId),
                    taskDetail.getOid(), 0, stepId, taskDetail.getTaskStepList().get(currentStep - 1).getStep(),
                    payoutType, experienceDuration, taskDetail.getPackageName())) {
                return;
            }
            // Play Store links, android-app links and any type other than 2 stop here without
            // further opening.
            if (actionLink.startsWith("https://play.google.com/store/apps/details?") || actionLink.startsWith("android-app://")
                    || payoutType != 2) {
                return;
            }
            // Unlike type 1, this branch returns whatever openWithBrowser reports, so the in-app
            // web page is never used as a fallback here.
            if (SdkConfig.getInstance().openWithBrowser) {
                ApiUtils.openWithBrowser(this, actionLink);
                return;
            }
            YoumiWebActivity.start(this, actionLink, title);
        }
    }

    @Override
    public void showNetErrDialog() {
        showNetworkErrorDialog();
    }

    /**
     * Any failure code for the detail closes the page; there is no retry.
     */
    @Override
    public void showTaskDetailFail(int code) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        finish();
    }

    /**
     * Only the loading dialog is closed, so the button stays as it was and the user can tap again.
     */
    @Override
    public void showStepStartFail(int errorCode) {
        dismissLoadingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youmi_task_detail;
    }

    @Override
    public void initData() {
        // Registered before the presenter is built and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            if (getIntent().hasExtra("oid")) {
                taskOid = getIntent().getLongExtra("oid", 0);
            }
            if (getIntent().hasExtra("fromType")) {
                fromType = getIntent().getIntExtra("fromType", 0);
            }
        }
        // The same progress dialog is closed by whichever of the detail or step callbacks arrives
        // first.
        showLoadingDialog();
        AdPointPresenter adPointPresenter = new AdPointPresenter();
        presenter = adPointPresenter;
        // The view link is set through the presenter's field; detachView in onDestroy undoes it.
        adPointPresenter.view = this;
        adPointPresenter.loadTaskDetail(taskOid);
        // Points are requested right away as well as after each return from an opened step.
        adPointPresenter.loadAdSuccess();
    }

    @Override
    public void initView() {
        initPage(WITHOUT_REPORT);

        TextView titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_task_step);
        doTaskButton = findViewById(R.id.tv_do_task);
        lastClickTimeView = findViewById(R.id.tv_last_click_time);
        FrameLayout backLayout = findViewById(R.id.fl_back);

        titleView.setText(R.string.youmi_task_detail);
        doTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a detail with at least one step has loaded, and also when
                // the current step has record status 2.
                if (taskDetail != null && taskDetail.getTaskStepList() != null && !taskDetail.getTaskStepList().isEmpty()) {
                    if (taskDetail.getTaskStepList().get(currentStep - 1).getRecordStatus() != 2) {
                        // The permission check only runs on API 23 and above. Without the
                        // permission, a tips dialog is shown, the request starts when that dialog
                        // closes, and the user must tap again to start the step.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!PermissionUtils.hasPermission(context)) {
                                showPermissionDialog();
                                return;
                            }
                        }
                        showLoadingDialog();
                        ((AdPointPresenter) presenter).startStep(taskOid, taskDetail.getTaskStepList().get(currentStep - 1).getId());
                    }
                }
            }
        });

        backLayout.setOnClickListener(this::onBackClicked);
    }

    /**
     * RESULT_OK is only set once a step has started, so a caller using request code 101 can tell
     * whether the user acted.
     */
    private void onBackClicked(View view) {
        if (resultPending) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * progressDialog is the loading dialog for detail and step requests. requestingDialog is the
     * separate requesting dialog used while waiting for points.
     */
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /**
     * The dialog is made once, cannot be cancelled by the user and is reused for every detail or
     * step request.
     */
    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * A new tips dialog is built on each call; closing it by any means starts the permission
     * request.
     */
    public final void showPermissionDialog() {
        ToastDialog permissionDialog = new ToastDialog(this);
        permissionDialog.tipsText.setText(R.string.task_detail_request_permissions_tips);
        permissionDialog.setOnDismissListener(this::onPermissionDialogDismissed);
        permissionDialog.show();
    }

    private void onPermissionDialogDismissed(DialogInterface dialogInterface) {
        PermissionUtils.requestPermission(context);
    }

    /**
     * Closes the requesting dialog before its timer runs out, replaces any points dialog still
     * open, and posts the third-party user id and points as an OfferWallCallbackEntity to EventBus
     * subscribers.
     */
    @Override
    public void getAdPointSuccess(GetAdSuccessEntity data) {
        if (requestingDialog != null && requestingDialog.isShowing()) {
            requestingDialog.dismiss();
        }
        if (adPointDialog != null) {
            adPointDialog.dismiss();
            adPointDialog = null;
        }
        adPointDialog = new GetPointDialog(context);
        adPointDialog.show();
        adPointDialog.pointLayout.setVisibility(View.VISIBLE);
        adPointDialog.pointText.setText(data.getPointsFloatStr());

        EventBus.getDefault().post(new OfferWallCallbackEntity(SdkConfig.getInstance().thirdUid, data.getPoints()));
    }

    /**
     * Retries straight away while fewer than four failures have been counted.
     */
    @Override
    public void getAdPointFail(int errorCode) {
        if (++adPointErrorCount < 4) {
            ((AdPointPresenter) presenter).loadAdSuccess();
        }
    }

    /**
     * Exceptions count toward the same limit as failure codes.
     */
    @Override
    public void getAdPointException(String errMsg) {
        if (++adPointErrorCount < 4) {
            ((AdPointPresenter) presenter).loadAdSuccess();
        }
    }

    /**
     * Opens the page with request code 101 so the caller gets the result set in onBackClicked.
     */
    public static void start(Activity activity, long oid, int fromType) {
        Intent intent = new Intent(activity, YoumiTaskDetailActivity.class);
        intent.putExtra("oid", oid);
        intent.putExtra("fromType", fromType);
        activity.startActivityForResult(intent, 101);
    }

}
