/*
 * Binds each step of one TaskDetailEntity to a row numbered from 1; a done step gets a grey index
 * with grey text and a visible status label, any other step a blue index with white text and no
 * label. The step list is read from the entity on every bind and count, so a changed list shows
 * only after the adapter is notified.
 */
package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

/**
 * The steps of a task detail: number, title, and "done" for a step whose record status is 2.
 */
public class TaskDetailStepAdapter extends RecyclerView.Adapter<TaskDetailStepAdapter.Holder> {

    public Context context;
    public TaskDetailEntity taskDetail;

    public TaskDetailStepAdapter(Context context, TaskDetailEntity taskDetail) {
        this.context = context;
        this.taskDetail = taskDetail;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_youmi_task_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only status 2 counts as done; for statuses [2, 1], position 0 shows "1" in grey with the
        // label and position 1 shows "2" in blue without it.
        boolean done = taskDetail.getTaskStepList().get(position).getRecordStatus() == 2;
        holder.index.setText(String.valueOf(position + 1));
        holder.index.setBackgroundResource(done ? R.drawable.shape_gray_dd_rad_8 : R.drawable.shape_blue_rad_8);
        holder.index.setTextColor(context.getResources().getColor(done ? R.color.youmi_gray_66 : R.color.youmi_white));
        holder.title.setText(taskDetail.getTaskStepList().get(position).getTitle());
        // Both branches set the visibility so that a recycled row which showed a done step does
        // not keep its label.
        holder.status.setVisibility(done ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null step list gives zero rows, so onBindViewHolder is never called on it.
        return taskDetail.getTaskStepList() == null ? 0 : taskDetail.getTaskStepList().size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView index, title, status;

        Holder(View view) {
            super(view);
            index = view.findViewById(R.id.tv_step_index);
            title = view.findViewById(R.id.tv_step_title);
            status = view.findViewById(R.id.tv_step_status);
        }
    }
}
