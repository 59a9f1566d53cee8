/*
 * Lists the given tasks in a RecyclerView through UnfinishedTaskAdapter, with a no-reminder toggle
 * and a start button. The toggle's selected state is the only state it keeps, and the start button
 * reads it. A no-reminder request goes through the presenter reached from listener. onStart fixes
 * the width at 90% of the display.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.presenter.SdkPresenter;

import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.adapter.UnfinishedTaskAdapter;

public class UnfinishedTaskDialog extends Dialog {

    public List<TaskEntity> tasks;
    public Activity activity;

    public ImageView noReminderCheck;
    public TaskItemListener listener;

    /**
     * Declares no methods; listener only serves as a handle for the cast made in the start button
     * handler.
     */
    public interface TaskItemListener {

    }

    /**
     * tasks is stored before initView runs because initView hands it straight to the adapter.
     */
    public UnfinishedTaskDialog(@NonNull Activity activity, List<TaskEntity> tasks) {
        super(activity, R.style.Youmi_DialogTheme);
        this.activity = activity;
        this.tasks = tasks;
        initView();
    }

    public final void initView() {
        setContentView(R.layout.dialog_youmi_unfinished_task);

        noReminderCheck = findViewById(R.id.iv_unfinished_task_recommend);
        RecyclerView recyclerView = findViewById(R.id.rv_unfinished_task);
        TextView startText = findViewById(R.id.tv_confirm_task);

        UnfinishedTaskAdapter adapter = new UnfinishedTaskAdapter(activity, tasks);
        // The adapter receives a TaskListener with no overrides.
        adapter.taskListener = new UnfinishedTaskAdapter.TaskListener() {

        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        noReminderCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state of noReminderCheck works as the "don't remind again"
                // checkbox that the start button reads.
                noReminderCheck.setSelected(!noReminderCheck.isSelected());
            }
        });

        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is always dismissed first. loadNoReminderState runs only when
                // listener is set and noReminderCheck is selected. listener must be an
                // UnfinishedTaskListener whose outer presenter is an SdkPresenter, or the casts
                // throw.
                dismiss();
                if (listener != null && noReminderCheck.isSelected()) {
                    // 做不再提醒的处理
                    ((SdkPresenter) ((YoumiOffersWallActivity.UnfinishedTaskListener) listener).outer.presenter).loadNoReminderState();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // 90% of the display width, e.g. 1080 px gives 972 px; height keeps the layout's value.
        p.width = (int) (d.getWidth() * 0.9);
        getWindow().setAttributes(p);
    }
}
