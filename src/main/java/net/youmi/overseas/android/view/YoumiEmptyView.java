/*
 * A vertical, centred LinearLayout with a status image above a status text, both built in the
 * constructor; its two setters change the image and the text for the list that uses it.
 */
package net.youmi.overseas.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Status image above a status text, shown in place of a list that could not be filled.
 */
public class YoumiEmptyView extends LinearLayout {

    public final ImageView statusImg;
    public final TextView statusText;

    public YoumiEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        statusImg = new ImageView(context);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        // The 24 is raw pixels, not dp, so the gap under the image varies with screen density.
        statusText.setPadding(0, 24, 0, 0);
        addView(statusImg);
        addView(statusText);
    }

    public void setListStatusImg(int resId) {
        statusImg.setImageResource(resId);
    }

    public void setListStatusContent(String content) {
        statusText.setText(content);
    }
}
