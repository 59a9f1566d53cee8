/*
 * Cancelable dialog that plays a Lottie animation once and continuously sweeps the drawable level
 * of the iv_bg image. Tapping cl_dialog, pressing Back or touching outside closes it. Dismissing
 * cancels the level animator, which would otherwise repeat forever. pointLayout and pointText are
 * final public fields, bound in the constructor, for the caller to fill.
 */
package ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import net.youmi.overseas.android.R;

public class GetPointDialog extends Dialog {

    public final LinearLayout pointLayout;
    public final TextView pointText;

    public GetPointDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);

        setContentView(R.layout.dialog_youmi_get_point);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_view);
        ImageView imgBg = findViewById(R.id.iv_bg);
        ConstraintLayout dialogLayout = findViewById(R.id.cl_dialog);
        pointLayout = findViewById(R.id.ll_point);

        pointText = findViewById(R.id.tv_point);
        // Tapping anywhere on cl_dialog dismisses the dialog, and that also fires the dismiss
        // listener set at the end of the constructor.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPointDialog.this.dismiss();
            }
        });

        lottieAnimationView.setAnimation(R.raw.data);
        // With a repeat count of 0 the animation plays once, so the REVERSE mode never comes into
        // play.
        lottieAnimationView.setRepeatMode(ValueAnimator.REVERSE);
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.playAnimation();

        // 0 to 10000 is the full Drawable level range. One linear sweep takes 5000 ms and restarts
        // until the dialog is dismissed, e.g. at 2500 ms the level is 5000.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 10000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(5000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                imgBg.setImageLevel((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        // Without this cancel, the infinite animator would keep running after the dialog closes
        // and would still hold imgBg through its update listener.
        setOnDismissListener(dialog -> valueAnimator.cancel());
    }

}
