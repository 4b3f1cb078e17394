/*
 * Shows and hides one static loading dialog. showLoading hides any dialog already open before it
 * builds a new one, so only one is held at a time. hideLoading stops the ProgressView and clears
 * the reference, so a second call does nothing.
 */
package com.welvolix.myphotocallerbackground.Utils;

import android.app.Dialog;
import android.content.Context;

import com.welvolix.myphotocallerbackground.ProgressView;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

/**
 * The loading dialog: a ProgressView over a transparent window, one at a time.
 */
public class CDialog {
    private static Dialog dialog;
    private static ProgressView progressView;

    public static void showLoading(Context context) {
        hideLoading();
        progressView = new ProgressView(context);
        dialog = new Dialog(context, R.style.Transparent);
        dialog.setContentView(progressView);
        // The dialog cannot be cancelled, so it stays up until hideLoading is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            progressView.stop();
            dialog.dismiss();
            dialog = null;
        }
    }
}
