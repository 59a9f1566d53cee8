/*
 * Dialog showing the network error layout. initView binds tipsText after setContentView, so
 * findViewById can find txt_tips, and callers set the message through that public field.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class NetErrorDialog extends Dialog {

    public TextView tipsText;
    public Context context;

    public NetErrorDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        this.context = context;
        this.setContentView(R.layout.dialog_youmi_net_err);
        initView();
    }

    public final void initView() {
        tipsText = this.findViewById(R.id.txt_tips);
    }


}
