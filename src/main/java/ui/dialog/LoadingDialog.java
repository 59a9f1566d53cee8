/*
 * Dialog using the shared dialog theme that only shows the loading layout. It adds no views,
 * listeners or cancel rules of its own.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);

        setContentView(R.layout.dialog_youmi_loading);

    }
}
