/*
 * Binds a list of task records to rows showing the step title, the points after a plus sign, the
 * status name and the time. The list is held by reference, so additions made by the caller appear
 * once the adapter is notified.
 */
package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

/**
 * Task record rows: title, points, status name and time.
 */
public class TaskRecordAdapter extends RecyclerView.Adapter<TaskRecordAdapter.Holder> {

    public Context context;
    public List<TaskRecordEntity> records;

    public TaskRecordAdapter(Context context, List<TaskRecordEntity> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_youmi_task_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TaskRecordEntity record = records.get(position);
        holder.title.setText(record.getStepTitle());
        // The float text wins when it is non-empty, and the whole points are used otherwise;
        // floatPoints "1.5" shows "+1.5", while floatPoints null with points 3 shows "+3".
        holder.points.setText("+" + (TextUtils.isEmpty(record.getFloatPoints()) ? String.valueOf(record.getPoints()) : record.getFloatPoints()));
        holder.status.setText(record.getStatusName());
        holder.time.setText(record.getTime());
    }

    @Override
    public int getItemCount() {
        // records has to be non-null, since size() is called on it directly.
        return records.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title, points, status, time;

        /**
         * Each row's four views are looked up once here and reused whenever the row is recycled.
         */
        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_record_title);
            points = view.findViewById(R.id.tv_record_points);
            status = view.findViewById(R.id.tv_record_status);
            time = view.findViewById(R.id.tv_record_time);
        }
    }
}
