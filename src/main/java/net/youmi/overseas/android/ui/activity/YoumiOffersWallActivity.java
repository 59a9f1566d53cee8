/*
 * Hosts an offers wall whose side drawer switches one content container between an ads-list
 * fragment and a task-record fragment. Each fragment is added once and afterwards swapped with
 * hide/show transactions. The selected state of the two nav layouts doubles as the current-tab
 * state that the open methods and showCurrencyName read. The activity acts as the view of an
 * SdkPresenter created in loadLocaleSetup, and that presenter's callbacks fill the title, red
 * points, empty view and drawer links. The presenter is detached in onDestroy.
 */
package net.youmi.overseas.android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.SdkConfig;
import ad.presenter.SdkPresenter;
import ad.view.SdkContract;
import ad.view.TaskHistoryView;
import ui.dialog.UnfinishedTaskDialog;
import sdk.offers.wall.core.util.BrowserUtils;

import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.ui.fragment.YoumiAdsListFragment;
import net.youmi.overseas.android.ui.fragment.YoumiUserTaskRecordFragment;
import net.youmi.overseas.android.view.YoumiEmptyView;

public class YoumiOffersWallActivity extends YoumiBaseActivity implements TaskHistoryView {
    public DrawerLayout mDrawerLayout; // 侧滑导航集中处
    public TextView titleView; // 标题
    /**
     * A red point on the menu icon, shown and hidden together with recordRedPoint.
     */
    public ImageView menuRedPoint;
    public YoumiEmptyView emptyView;
    public YoumiAdsListFragment mAdsListFragment;
    public YoumiUserTaskRecordFragment mUserTaskRecordFragment;
    /**
     * Declared as SdkContract but assigned only in loadLocaleSetup; onDestroy casts it back to
     * SdkPresenter.
     */
    public SdkContract presenter;

    public LinearLayout taskNavLayout;
    public ImageView taskNavIcon, taskNavArrow;
    public TextView taskNavText;

    public ConstraintLayout recordNavLayout;
    public ImageView recordNavIcon, recordNavArrow, recordRedPoint;
    public TextView recordNavText;

    public LinearLayout serviceNavLayout, agreementNavLayout;
    /**
     * Both stay null until the presenter calls showCustomerServiceUrl or showUserAgreementUrl.
     */
    public String serviceUrl, agreementUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_youmi_offers_wall;
    }

    @Override
    public void initViews() {
        initStatusBar(0);
        mDrawerLayout = findViewById(R.id.dl_main);
        ImageView menuIcon = findViewById(R.id.iv_nav_menu);
        ImageView closeIcon = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.empty_view);
        menuRedPoint = findViewById(R.id.iv_menu_red_point);
        taskNavLayout = findViewById(R.id.ll_task_nav);
        taskNavIcon = findViewById(R.id.iv_task_nav);
        taskNavText = findViewById(R.id.tv_task_nav);
        taskNavArrow = findViewById(R.id.iv_task_arrow_nav);

        recordNavLayout = findViewById(R.id.cl_record_nav);
        recordNavIcon = findViewById(R.id.iv_record_nav);
        recordNavText = findViewById(R.id.tv_record_nav);
        recordRedPoint = findViewById(R.id.iv_record_red_point);
        recordNavArrow = findViewById(R.id.iv_record_arrow_nav);

        serviceNavLayout = findViewById(R.id.ll_service_nav);
        agreementNavLayout = findViewById(R.id.ll_agreement_nav);

        // The ads tab starts out selected before any fragment exists. openAdsList then returns
        // early, so the first ads fragment is added by showCurrencyName.
        selectNavTab(0);

        menuIcon.setOnClickListener(this::toggleDrawer);

        closeIcon.setOnClickListener(this::onBackClick);

        taskNavLayout.setOnClickListener(this::openAdsList);

        recordNavLayout.setOnClickListener(this::openTaskRecord);

        serviceNavLayout.setOnClickListener(this::openServiceUrl);

        agreementNavLayout.setOnClickListener(this::openAgreement);

    }

    private void toggleDrawer(View v) {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Tab 0 selects the ads entry, and every other value selects the record entry. The setSelected
     * calls drive the selector states of the icons and arrows, and the text switches between white
     * for the chosen tab and gray for the other.
     */
    public final void selectNavTab(int tab) {
        if (isDestroyed()) return;

        if (tab == 0) {
            taskNavLayout.setSelected(true);
            taskNavIcon.setSelected(true);
            taskNavArrow.setSelected(true);
            taskNavText.setTextColor(getResources().getColor(R.color.youmi_white));

            recordNavLayout.setSelected(false);
            recordNavIcon.setSelected(false);
            recordNavArrow.setSelected(false);
            recordNavText.setTextColor(getResources().getColor(R.color.youmi_gray_99));
        } else {
            taskNavLayout.setSelected(false);
            taskNavIcon.setSelected(false);
            taskNavArrow.setSelected(false);
            taskNavText.setTextColor(getResources().getColor(R.color.youmi_gray_99));

            recordNavLayout.setSelected(true);
            recordNavIcon.setSelected(true);
            recordNavArrow.setSelected(true);
            recordNavText.setTextColor(getResources().getColor(R.color.youmi_white));
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void openTaskRecord(View view) {
        try {
            // Both red points are cleared as soon as the entry is tapped, even when the record tab
            // is already showing and the method returns early.
            recordRedPoint.setVisibility(View.INVISIBLE);
            menuRedPoint.setVisibility(View.INVISIBLE);
            if (recordNavLayout.isSelected()) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            }
            selectNavTab(1);
            // The record fragment is created only once; later visits reuse it through hide/show.
            if (mUserTaskRecordFragment == null) {
                mUserTaskRecordFragment = new YoumiUserTaskRecordFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_content, mUserTaskRecordFragment)
                        .commit();
            }
            // This runs after the add commit above. On a first visit the fragment is added and
            // then shown in a second transaction. If the ads fragment was never added, only the
            // add happens.
            if (mAdsListFragment != null && mAdsListFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(mAdsListFragment)
                        .show(mUserTaskRecordFragment)
                        .commit();
            }
            mDrawerLayout.closeDrawer(Gravity.START);
            // The empty view belongs to the ads list, so it is hidden on the record tab.
            emptyView.setVisibility(View.GONE);
            titleView.setText(getString(R.string.youmi_user_id_format, SdkConfig.getInstance().userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAdsList(View view) {
        try {
            if (taskNavLayout.isSelected()) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            }
            selectNavTab(0);
            if (mAdsListFragment == null) {
                mAdsListFragment = new YoumiAdsListFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_content, mAdsListFragment)
                        .commit();
            }
            // The record fragment is hidden only if it was ever added. Otherwise the ads fragment
            // is already the only content.
            if (mUserTaskRecordFragment != null && mUserTaskRecordFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(mUserTaskRecordFragment)
                        .show(mAdsListFragment)
                        .commit();
            }
            mDrawerLayout.closeDrawer(Gravity.START);
            // Restores the empty view from the flag. Example: a task list error sets the flag to
            // true, so going to records and back shows the error again.
            emptyView.setVisibility(emptyVisibleOnAds ? View.VISIBLE : View.GONE);
            // This reads the currency name from SdkConfig, while showCurrencyName uses the value
            // passed to it.
            titleView.setText(getString(R.string.youmi_earn_coins, SdkConfig.getInstance().currencyName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the empty view reappears when switching back to the ads tab. It starts false and
     * turns true with the first task list error.
     */
    public boolean emptyVisibleOnAds = false;


    private void openServiceUrl(View view) {
        // A null or empty URL opens nothing, but the drawer still closes. serviceUrl is filled by
        // showCustomerServiceUrl.
        if (!TextUtils.isEmpty(serviceUrl)) {
            try {
                // Errors from opening the browser are only printed, and the drawer below still
                // closes.
                BrowserUtils.openUrl(context, serviceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }
    private void openAgreement(View view) {
        // agreementUrl is filled by showUserAgreementUrl. When it is empty, only the drawer
        // closes.
        if (!TextUtils.isEmpty(agreementUrl)) {
            try {
                BrowserUtils.openUrl(context, agreementUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }


    @Override
    public void showNetErrDialog() {
        // Network errors are shown through the base class's error dialog.
        showErrorDialog();
    }

    @Override
    public void loadLocaleSetup() {
        // A missing advertising ID only shows a long toast; device registration still goes ahead.
        if (TextUtils.isEmpty(SdkConfig.getInstance().advertisingId)) {
            Toast.makeText(YoumiOffersWallActivity.this, getString(R.string.youmi_unable_to_get_gaid), Toast.LENGTH_LONG).show();
        }

        SdkPresenter sdkPresenter = new SdkPresenter();
        presenter = sdkPresenter;
        // The view is attached before registerDevice, so the presenter's callbacks can reach this
        // activity.
        sdkPresenter.view = this;
        sdkPresenter.registerDevice();
    }

    @Override
    public void showTaskList(TaskListEntity entity) {
        // The popup shows only for a non-null, non-empty list. A null or empty list skips straight
        // to the checks below.
        if (entity.getTaskEntityList() != null && entity.getTaskEntityList().size() > 0) {
            final UnfinishedTaskDialog dialog = new UnfinishedTaskDialog(YoumiOffersWallActivity.this, entity.getTaskEntityList());
            dialog.listener = new UnfinishedTaskListener(this) {
                @Override
                public void onTaskClick(long oid) {
                    // Every task click shows the same "task does not exist" toast, whatever oid is
                    // passed.
                    Toast.makeText(YoumiOffersWallActivity.this, getString(R.string.youmi_task_is_not_exist), Toast.LENGTH_LONG).show();
                }
            };
            // The popup cannot be dismissed by tapping outside it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // The success path and showTaskListFail both run the VPN/proxy check and dismiss the
        // loading indicator.
        checkVpnAndProxy();
        dismissLoading();
    }

    @Override
    public void showTaskListFail(int errCode) {
        checkVpnAndProxy();
        dismissLoading();
    }

    @Override
    public void showTaskListError(int errCode, String errMsg) {
        if (isDestroyed()) return;

        emptyView.setListStatusImg(R.mipmap.ic_error);
        emptyView.setVisibility(View.VISIBLE);
        emptyVisibleOnAds = true;
        // Code -5003 gets a localized message, and every other code shows errMsg as received.
        // Example: (-5003, "x") shows the localized text, while (-1, "x") shows "x".
        if (errCode == -5003) {
            emptyView.setListStatusContent(getString(R.string.youmi_net_err_code_5003));
        } else {
            emptyView.setListStatusContent(errMsg);
        }
    }

    @Override
    public void showTaskRecords(List<TaskRecordEntity> data) {
        // For example, three records make both points VISIBLE, and a null or empty list makes them
        // GONE. Tapping the record entry sets them INVISIBLE instead, which keeps their layout
        // space.
        boolean has = data != null && data.size() > 0;
        recordRedPoint.setVisibility(has ? View.VISIBLE : View.GONE);
        menuRedPoint.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCurrencyName(String currencyName) {
        if (isDestroyed()) return;

        try {
            // While the record tab is showing, the currency name is ignored so the user-ID title stays.
            if (recordNavLayout.isSelected()) {
                return;
            }
            // The title is built from the argument, not from SdkConfig.
            titleView.setText(getString(R.string.youmi_earn_coins, currencyName));
            if (mAdsListFragment == null) {
                mAdsListFragment = new YoumiAdsListFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_content, mAdsListFragment)
                        .commit();
            }
            // This swaps back to the ads fragment only when the record fragment was already added.
            if (mUserTaskRecordFragment != null && mUserTaskRecordFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(mUserTaskRecordFragment)
                        .show(mAdsListFragment)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLocaleSetupFail(int errCode) {
        if (isDestroyed()) return;

        // Only code -501 changes the empty view; any other code leaves the screen as it is.
        if (errCode == -501) {
            emptyView.setListStatusContent(getString(R.string.youmi_net_err_code_501));
            emptyView.setListStatusImg(R.mipmap.ic_error);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTaskRecordError(int errCode) {
        // A record error hides both red points, the same as an empty record list.
        recordRedPoint.setVisibility(View.GONE);
        menuRedPoint.setVisibility(View.GONE);
    }

    @Override
    public void showUserAgreementUrl(String url) {
        if (isDestroyed()) return;
        // A null or empty agreement URL hides that drawer item.
        agreementUrl = url;
        agreementNavLayout.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showConfigFail(int errCode) {

    }

    @Override
    public void showCustomerServiceUrl(String url) {
        if (isDestroyed()) return;
        // A null or empty service URL hides that drawer item.
        serviceUrl = url;
        serviceNavLayout.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SdkPresenter) presenter).detach();
    }

    /**
     * The task detail (YoumiTaskDetailActivity.start) comes back with RESULT_OK after a step was
     * started: the ads list then asks for the points it earned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && mAdsListFragment != null) {
            mAdsListFragment.presenter.loadAdPoint();
        }
    }

    /**
     * The popup's listener. UnfinishedTaskDialog reaches the presenter through outer for "don't
     * remind again".
     */
    public abstract static class UnfinishedTaskListener implements UnfinishedTaskDialog.TaskItemListener {
        /**
         * The activity that created the listener, passed in through the constructor.
         */
        public final YoumiOffersWallActivity outer;

        public UnfinishedTaskListener(YoumiOffersWallActivity outer) {
            this.outer = outer;
        }

        /**
         * Receives the oid of the tapped task. The activity's own implementation ignores it.
         */
        public abstract void onTaskClick(long oid);
    }
}
