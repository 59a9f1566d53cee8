/*
 * Dialog showing the toast layout. initView sets the content view itself and then finds txt_tips,
 * so tipsText is ready to fill once the constructor returns.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class ToastDialog extends Dialog {

    public TextView tipsText;

    public ToastDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        initView();
    }

    public final void initView() {
        this.setContentView(R.layout.dialog_youmi_toast);
        tipsText = this.findViewById(R.id.txt_tips);
    }


}
