package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.rallero.api.R;

/**
 * One spinner over the screen while a request runs. start shows it (once) over the activity;
 * stop closes it and may be called when none is showing.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            if (dialog.getOwnerActivity() == activity) {
                return;
            }
            stop();
        }
        dialog = new ProgressDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setMessage(activity.getString(R.string.muu_loading_dialog_text));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void stop() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the activity's window is gone already
            }
            dialog = null;
        }
    }
}
