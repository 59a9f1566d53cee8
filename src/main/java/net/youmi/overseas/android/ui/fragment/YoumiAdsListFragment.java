package net.youmi.overseas.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import app.core.SdkConfig;
import ad.presenter.AdPresenter;
import ad.view.TaskListView;
import ui.dialog.GetPointDialog;
import ui.dialog.TaskGuideDialog;

import java.util.ArrayList;
import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;
import net.youmi.overseas.android.ui.adapter.UnfinishedTaskAdapter;

/**
 * The ads tab: the task list, loaded 20 a page as the list is scrolled to its end. A tap opens the
 * task detail, or for a new user the guide dialog of that task first.
 */
public class YoumiAdsListFragment extends Fragment implements TaskListView {

    /**
     * Source sent with a detail opened from the list (the guide dialog sends 2).
     */
    public static final int FROM_LIST = 1;

    public AdPresenter presenter;
    public final List<TaskEntity> tasks = new ArrayList<>();
    public UnfinishedTaskAdapter adapter;
    public int page;
    public boolean loading, hasMore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_youmi_ads_list, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UnfinishedTaskAdapter(getActivity(), tasks) {
            @Override
            public void openTask(TaskEntity task) {
                openTaskDetail(task);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= tasks.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        presenter = new AdPresenter();
        presenter.view = this;
        loadPage(1);
        return recyclerView;
    }

    public void loadPage(int page) {
        this.page = page;
        loading = true;
        presenter.loadAds(page);
    }

    public void openTaskDetail(TaskEntity task) {
        // The guide is shown while the user is new and the config gave its text; closing it or
        // going on clears isNewUser.
        if (SdkConfig.getInstance().isNewUser && !TextUtils.isEmpty(SdkConfig.getInstance().newUserGuidePopup)) {
            TaskGuideDialog dialog = new TaskGuideDialog(getActivity());
            dialog.bindTask(task);
            dialog.show();
        } else {
            YoumiTaskDetailActivity.start(getActivity(), task.getId(), FROM_LIST);
        }
    }

    @Override
    public void showTaskListSuccess(List<TaskEntity> list) {
        loading = false;
        if (page == 1) {
            tasks.clear();
        }
        tasks.addAll(list);
        hasMore = list.size() >= 20;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTaskListError(int errorCode, String message) {
        loading = false;
        ((YoumiOffersWallActivity) getActivity()).showTaskListError(errorCode, message);
    }

    @Override
    public void showNetErrDialog() {
        loading = false;
        ((YoumiBaseActivity) getActivity()).showErrorDialog();
    }

    /**
     * Points earned by a step started in the task detail, shown as the detail shows them: the
     * points dialog, and the points posted on EventBus with the third-party uid.
     */
    @Override
    public void getAdPointSuccess(GetAdSuccessEntity data) {
        GetPointDialog dialog = new GetPointDialog(getActivity());
        dialog.show();
        dialog.pointLayout.setVisibility(View.VISIBLE);
        dialog.pointText.setText(data.getPointsFloatStr());
        EventBus.getDefault().post(new OfferWallCallbackEntity(SdkConfig.getInstance().thirdUid, data.getPoints()));
    }

    @Override
    public void getAdPointFail(int errorCode) {
    }

    @Override
    public void getAdPointException(String message) {
    }

    @Override
    public void loadAntiCheating(String message) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
