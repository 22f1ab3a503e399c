/*
 * Shows a dialog where the signed-in user enters an email, requests a verification code, and then
 * submits the email and code to bind them. Taps on the send, bind and back views go through
 * onClick. A successful send starts a 60-second countdown, driven by delayed posts on the progress
 * bar that each read and decrement the shared count field. The static checkBindEmail uses a login
 * counter kept in the local user store to decide whether to show the dialog at all.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.RoundProgressBar;
import com.weldeno.utils.VerifyFormatUtil;

import org.json.JSONObject;

/**
 *  绑定邮箱对话框
 */
public class BindEmailDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Number of recorded logins that checkBindEmail lets pass before the dialog starts appearing.
     */
    private static final int ALERT_COUNT = 2;
    private View back;
    private CHEditText editEmail;
    private CHEditText editVerifyCode;
    private View btnLink;
    private View btnSend;
    private View progressLayout;
    private RoundProgressBar progressBar;
    private TextView tvProgress;
    /**
     * Seconds left in the resend countdown; showProgress sets it to COUNT_DOWN and updateProgress
     * lowers it by one per tick.
     */
    private int count;
    private static final int COUNT_DOWN = 60;

    public BindEmailDialog(Activity activity) {
        super(activity, "ch_dialog_new_bind_email");
    }

    @Override
    protected void initDialog() {
        back = getView("ch_dialog_bind_email_back");
        editEmail = getView("ch_dialog_bind_email_edit_email");
        editVerifyCode = getView("ch_dialog_bind_email_edit_code");
        btnLink = getView("ch_dialog_bind_email_link");
        btnSend = getView("ch_dialog_bind_email_btn_send");
        progressLayout = getView("ch_dialog_bind_email_progress_layout");
        tvProgress = getView("ch_dialog_bind_email_tv_progress");
        progressBar = getView("ch_dialog_bind_email_pgb");
        btnLink.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        back.setOnClickListener(this);
        // Prefills the email field only when the session user name already passes the email format
        // check.
        if (VerifyFormatUtil.verifyEmail(SdkSession.getInstance().getUserName())) {
            editEmail.setContentText(SdkSession.getInstance().getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLink) {
            link();
        } else if (v == btnSend) {
            send();
        } else if (v == back) {
            handleBackAction();
        }
    }

    private void send() {
        String email = editEmail.getContentText();
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }
        LoadingDialog.start(activity);
        // Only a successful send hides the send button and starts the countdown; on failure the
        // button stays visible, so the user can retry at once.
        EmailRequestApi.sendEmail(email, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                CHToast.show(activity, getString("ch_bind_email_send_code_success"));
                showProgress(true);
            }

            @Override
            public void failed(int resultCode, String error) {
                LoadingDialog.stop();
                CHToast.show(activity, error);
            }
        });
    }

    private void showProgress(boolean show) {
        if (show) {
            count = COUNT_DOWN;
            tvProgress.setText( count + "s");
            btnSend.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            post();
        } else {
            progressBar.setProgress(0);
            btnSend.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        }

    }

    private void updateProgress() {
        count --;
        // Percentage of the countdown elapsed. After the first tick count is 59, giving 1/60*100 ≈
        // 1.67, which is cast to 1; at count 0 it reaches 100.
        float progress = (COUNT_DOWN - count) / (float) COUNT_DOWN * 100;
        progressBar.setProgress((int) progress);
        tvProgress.setText(count + "s");
    }

    private void post() {
        // Ends the countdown once count drops below 1, which brings back the send button and hides
        // the progress layout.
        if (count < 1) {
            showProgress(false);
            return;
        }
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the tick chain when the dialog is no longer showing, so later ticks do not
                // touch views after dismissal.
                if (!isShowing()) {
                    return;
                }
                updateProgress();
                post();
            }
        }, 1000);
    }

    private void link() {
        String email = editEmail.getContentText();
        String code = editVerifyCode.getContentText();
        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CHToast.show(activity, getString("ch_forget_verify_auth_code_null"));
            return;
        }
        LoadingDialog.start(activity);
        EmailRequestApi.boundEmail(email, code, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                // The dialog is dismissed before the success toast is shown.
                dismiss();
                CHToast.show(activity, getString("ch_bind_email_bind_success"));
            }

            @Override
            public void failed(int resultCode, String error) {
                LoadingDialog.stop();
                CHToast.show(activity, error);
            }
        });
    }

    @Override
    protected void handleBackAction() {
        dismiss();
    }

    /**
     * Shows the dialog only for users whose email is not bound and who have a locally stored
     * record.
     */
    public static void checkBindEmail(Activity activity) {
        if (SdkSession.getInstance().isBoundEmail()) {
            return;
        }
        LoginUserInfo user = UserDBHelper.getUser(activity, SdkSession.getInstance().getCurrentUserId());
        if (user == null) {
            return;//判断本地有没有存
        }
        // The counter is incremented and saved only while it is at most ALERT_COUNT. A stored 0
        // becomes 1 and a 1 becomes 2, with no dialog. A 2 becomes 3 and the dialog shows. From 3
        // on the value is left unchanged and the dialog shows on every call.
        int loginCount = user.loginCount;
        if (loginCount <= ALERT_COUNT) {
            user.loginCount = loginCount + 1;
            UserDBHelper.updateUser(activity, user);
        }
        // Compares the value read before the increment, so the first two qualifying calls return
        // without showing anything.
        if (loginCount < ALERT_COUNT) return;

        new BindEmailDialog(activity).show();
    }
}
