/*
 * Shows the user agreement and privacy notice as an alert with agree and disagree buttons, and
 * hands the choice to the callback set by setCallback.
 */
package com.beldaza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The user agreement and privacy policy: agreeing is remembered (protocol_sp SP_PROTOCOL_KEY = 1), so the SDK
 * asks only once; refusing asks again next start.
 */
public class PrivacyDialog extends AlertDialog {

    public interface PrivacyCallback {
        void agree();

        void cancel();
    }

    /**
     * Must be set before any button is tapped, since both buttons call it directly.
     */
    private PrivacyCallback callback;

    public PrivacyDialog(final Activity activity) {
        super(activity);
        setTitle("用户协议与隐私政策");
        setMessage("请阅读并同意《用户协议》与《隐私政策》。为保障账号安全与未成年人保护，我们会读取设备信息（IMEI、Android ID、MAC地址）并申请电话与存储权限。");
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so code run by agree already reads 1.
                activity.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).edit().putInt("SP_PROTOCOL_KEY", 1).apply();
                callback.agree();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        });
    }

    public void setCallback(PrivacyCallback callback) {
        this.callback = callback;
    }
}
