/*
 * Shows the user's task records for one status as a paged list, with two tab views to switch
 * status. onCreateView wires the list, the tabs and a TaskRecordPresenter whose view is this
 * fragment, then selects the ongoing status, which requests page 1. The presenter answers through
 * the TaskRecordListView callbacks. Each callback clears the loading flag, and the scroll listener
 * uses that flag and hasMore to request the next page.
 */
package net.youmi.overseas.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.presenter.TaskRecordPresenter;
import ad.view.TaskRecordListView;

import java.util.ArrayList;
import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.ui.adapter.TaskRecordAdapter;
import net.youmi.overseas.android.view.YoumiEmptyView;

/**
 * The records tab: the user's task records of one status (ongoing or completed), 20 a page as the
 * list is scrolled to its end.
 */
public class YoumiUserTaskRecordFragment extends Fragment implements TaskRecordListView {

    public TaskRecordPresenter presenter;
    public final List<TaskRecordEntity> records = new ArrayList<>();
    public TaskRecordAdapter adapter;
    public YoumiEmptyView emptyView;
    public TextView ongoingTab, doneTab;
    /**
     * page is the page requested last (1-based) and status the status shown; callbacks read both,
     * so an answer is handled as if it belonged to the latest request.
     */
    public int page, status;
    /**
     * loading blocks new page requests until a callback clears it; hasMore is true only after a
     * page of at least 20 items.
     */
    public boolean loading, hasMore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youmi_task_record, container, false);
        ongoingTab = view.findViewById(R.id.tv_record_ongoing);
        doneTab = view.findViewById(R.id.tv_record_done);
        emptyView = view.findViewById(R.id.ev_record);
        RecyclerView recyclerView = view.findViewById(R.id.rv_task_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TaskRecordAdapter(getActivity(), records);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Runs on every scroll step, so loading is what stops the same page from being
                // requested twice; an empty list gives size() - 1 = -1, which any position passes,
                // but hasMore is still false then.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= records.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        ongoingTab.setOnClickListener(v -> selectStatus(TaskRecordEntity.STATUS_ONGOING));
        doneTab.setOnClickListener(v -> selectStatus(TaskRecordEntity.STATUS_REWARDED));
        presenter = new TaskRecordPresenter();
        presenter.view = this;
        selectStatus(TaskRecordEntity.STATUS_ONGOING);
        return view;
    }

    public void selectStatus(int status) {
        this.status = status;
        ongoingTab.setSelected(status == TaskRecordEntity.STATUS_ONGOING);
        doneTab.setSelected(status == TaskRecordEntity.STATUS_REWARDED);
        // A status change always restarts at page 1, which makes the success callback replace the
        // list instead of appending to it.
        loadPage(1);
    }

    public void loadPage(int page) {
        this.page = page;
        loading = true;
        presenter.loadTaskRecords(page, status);
    }

    @Override
    public void showTaskRecordListSuccess(List<TaskRecordEntity> items) {
        loading = false;
        if (page == 1) {
            records.clear();
        }
        if (items != null) {
            records.addAll(items);
        }
        // A page shorter than 20 is taken as the last: 20 items keep paging on, while 13 items or
        // a null list stop it.
        hasMore = items != null && items.size() >= 20;
        adapter.notifyDataSetChanged();
        // Resets the view from an earlier error: resource 0 clears the image, and the view shows
        // only when the list stayed empty.
        emptyView.setListStatusImg(0);
        emptyView.setListStatusContent(getString(R.string.youmi_no_records));
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTaskRecordListError(int errorCode) {
        loading = false;
        // Only a first-page failure swaps the list for the error view; a later-page failure keeps
        // the rows already shown.
        if (page == 1) {
            records.clear();
            adapter.notifyDataSetChanged();
            emptyView.setListStatusImg(R.mipmap.ic_error);
            emptyView.setListStatusContent(getString(R.string.youmi_load_failed, errorCode));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNetErrDialog() {
        // Clears loading so a later scroll can ask again; the cast requires the host to be a
        // YoumiBaseActivity.
        loading = false;
        ((YoumiBaseActivity) getActivity()).showErrorDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created only in onCreateView, so it is null if no view was ever built.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
