/*
 * Dialog for the VPN check layout. Its only button dismisses it, sets RESULT_OK on the owning
 * activity and finishes that activity, so a caller that started the activity for a result receives
 * OK. onStart sets the width to 85% of the display.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class VpnCheckDialog extends Dialog {

    public Activity activity;

    public VpnCheckDialog(@NonNull Activity activity) {
        super(activity, R.style.Youmi_DialogTheme);
        this.activity = activity;
        initView();
    }

    public final void initView() {
        setContentView(R.layout.dialog_youmi_check_vpn);

        TextView confirmText = this.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // The dialog is dismissed before the activity finishes, so its window does not outlive the
        // activity.
        dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.85);
        // E.g. a 1080 px wide display gives a 918 px wide dialog.
        getWindow().setAttributes(p);
    }
}
