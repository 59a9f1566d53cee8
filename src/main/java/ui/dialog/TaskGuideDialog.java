/*
 * Popup that presents one task. After construction, bindTask fills the logo, name and conversion
 * flow from a TaskEntity and the guide title from SdkConfig, then wires the two buttons. Both
 * buttons dismiss the dialog and set SdkConfig.isNewUser to false; the action button also opens
 * the task detail screen. The context must be an instance of the base activity that onActionClick
 * and onStart cast it to, or those casts throw.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;

import app.core.SdkConfig;
import app.offers.sdk.core.util.ApiUtils;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;

public class TaskGuideDialog extends Dialog {

    public Context context;

    public ShapeableImageView logoImage;
    public TextView titleText;
    public TextView contentText;
    public TextView actionText;
    public ImageView closeButton;

    public TextView guideTitleText;

    public TaskGuideDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        this.context = context;
        initView();
    }

    public final void initView() {
        setContentView(R.layout.dialog_youmi_guide_task);

        logoImage = findViewById(R.id.iv_dialog_task_logo);
        titleText = findViewById(R.id.tv_dialog_task_title);
        contentText = findViewById(R.id.tv_dialog_task_content);
        actionText = findViewById(R.id.tv_click_task);
        closeButton = findViewById(R.id.iv_close_dialog);

        guideTitleText = findViewById(R.id.tv_guide_title);

    }

    /**
     * Must run after initView because it writes to the views bound there. Calling it again
     * replaces both click listeners with ones for the new task.
     */
    public void bindTask(TaskEntity taskEntity) {

        // The title comes from the SdkConfig singleton, not from the task.
        guideTitleText.setText(SdkConfig.getInstance().newUserGuidePopup);

        ApiUtils.loadImage(context,taskEntity.getIcon(),logoImage);
        titleText.setText(taskEntity.getName());
        contentText.setText(taskEntity.getConversionFlow());

        actionText.setOnClickListener(view -> onActionClick(taskEntity, view));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Only the close button and the action button clear isNewUser. Cancelling with Back
                // leaves it set.
                SdkConfig.getInstance().isNewUser = false;
            }
        });
    }

    private void onActionClick(TaskEntity taskEntity, View view) {
        // 关闭弹窗，去任务详情
        dismiss();
        SdkConfig.getInstance().isNewUser = false;
        // The task id and a fixed 2 are passed to start. The cast needs the constructor's context
        // to be that activity type.
        YoumiTaskDetailActivity.start((YoumiBaseActivity) context, taskEntity.getId(), 2);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = ((YoumiBaseActivity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is set in onStart, once the window exists, to 85% of the display width, e.g. a
        // 1080 px display gives 918 px. The height keeps the layout's value.
        p.width = (int) (d.getWidth() * 0.85);
        getWindow().setAttributes(p);
    }
}
