/*
 * A ProgressDialog given its message, and whether the back key may cancel it, in the constructor.
 */
package com.beldaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/** A spinner with a message. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity, String message, boolean cancelable) {
        super(activity);
        setMessage(message);
        setCancelable(cancelable);
    }
}
