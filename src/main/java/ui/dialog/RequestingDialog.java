/*
 * Non-cancelable progress dialog. Glide loads the loading drawable as an animated GIF into
 * iv_loading. Because setCancelable is false, Back does not close it, so the code that showed it
 * must dismiss it.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import net.youmi.overseas.android.R;

public class RequestingDialog extends Dialog {

    public RequestingDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);

        setContentView(R.layout.dialog_youmi_requesting);

        ImageView imageView = findViewById(R.id.iv_loading);
        Glide.with(context)
                .asGif()
                .load(R.drawable.loading)
                .into(imageView);

        setCancelable(false);
    }
}
