/*
 * Shows task rows with icon, name and conversion flow, and turns a tap on a row into openTask for
 * that row's task. By default openTask starts the detail activity with FROM_POPUP; a subclass
 * replaces it to choose another source or to show something first, as YoumiAdsListFragment does
 * with its guide dialog. The task list is shared by reference with the caller, which fills it and
 * then notifies the adapter.
 */
package net.youmi.overseas.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import app.offers.sdk.core.util.ApiUtils;

import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;

/**
 * Task rows (icon, name, conversion flow). A tap opens the task's detail; the ads list overrides
 * openTask for its own source and the new-user guide.
 */
public class UnfinishedTaskAdapter extends RecyclerView.Adapter<UnfinishedTaskAdapter.Holder> {

    /**
     * Source sent with a detail opened from the unfinished-task popup.
     */
    public static final int FROM_POPUP = 3;

    public Activity activity;
    public List<TaskEntity> tasks;
    public TaskListener taskListener;

    /**
     * Declares no methods, as the popup's anonymous listener shows.
     */
    public interface TaskListener {

    }

    public UnfinishedTaskAdapter(Activity activity, List<TaskEntity> tasks) {
        this.activity = activity;
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_youmi_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The listener captures this bind's task, and each bind sets a new one, so a recycled row
        // never opens the task it showed before.
        TaskEntity task = tasks.get(position);
        holder.name.setText(task.getName());
        holder.desc.setText(task.getConversionFlow());
        // Loading the icon into the row is left to ApiUtils.loadImage, with the activity as
        // context.
        ApiUtils.loadImage(activity, task.getIcon(), holder.icon);
        holder.itemView.setOnClickListener(v -> openTask(task));
    }

    public void openTask(TaskEntity task) {
        // Passes the task id with FROM_POPUP (3); the override in the ads list passes FROM_LIST
        // (1) instead.
        YoumiTaskDetailActivity.start(activity, task.getId(), FROM_POPUP);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return tasks == null ? 0 : tasks.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ShapeableImageView icon;
        final TextView name, desc;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_task_icon);
            name = view.findViewById(R.id.tv_task_name);
            desc = view.findViewById(R.id.tv_task_desc);
        }
    }
}
