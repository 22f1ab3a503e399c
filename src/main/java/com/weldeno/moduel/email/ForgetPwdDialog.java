/*
 * Runs the email password-reset screen: the constructor keeps the parent dialog, account and bound
 * email, and initDialog binds the views and starts the 60-second resend countdown right away, so a
 * code is taken to be already sent. Submit checks the code and password locally, then sends the
 * account, the code and an MD5 hash of the password through EmailRequestApi.modifyPwd. Send asks
 * for a new code and restarts the countdown only when that succeeds. The countdown re-posts itself
 * once a second on progressBar while the dialog is showing, and it shares the count field with
 * updateProgress.
 */
package com.weldeno.moduel.email;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.RoundProgressBar;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * <p>
 * <p>邮箱找回密码Dialog</p>
 */
public class ForgetPwdDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Length of the countdown in seconds, used both as the starting value of count and as the
     * divisor of the progress percentage.
     */
    private static final int COUNT_DOWN = 60;

    private TextView tvDes;
    private View back;
    private View btnSubmit;
    private View btnSend;
    private CHEditText editPwd;
    private CHEditText editCode;
    private View progressLayout;
    private TextView tvProgress;
    private RoundProgressBar progressBar;

    /**
     * Seconds left before resending is allowed; showProgress(true) resets it and each
     * updateProgress call lowers it by one.
     */
    private int count;

    /**
     * Dialog that is hidden while this one shows; it supplies the activity and is shown again on
     * back and after a successful reset.
     */
    private IDialogAction parentDialog;
    private String account;
    private String bindEmail;

    public ForgetPwdDialog(IDialogAction parentDialog,String account, String bindEmail) {
        super(parentDialog.getActivity(), "ch_dialog_forget_pwd");
        this.parentDialog = parentDialog;
        this.account = account;
        this.bindEmail = bindEmail;
    }

    @Override
    protected void initDialog() {
        tvDes = getView("ch_dialog_forget_des");
        back = getView("ch_dialog_forget_back");
        btnSend = getView("ch_dialog_forget_btn_send");
        btnSubmit = getView("ch_dialog_forget_btn");
        editPwd = getView("ch_dialog_forget_edit_pwd");
        editCode = getView("ch_dialog_forget_edit_code");
        progressLayout = getView("ch_dialog_forget_pwd_progress_layout");
        tvProgress = getView("ch_dialog_forget_tv_progress");
        progressBar = getView("ch_dialog_forget_pgb");

        back.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvDes.setText("Mã xác minh đã được gửi tới " + bindEmail);
        // Because the countdown starts on open, the resend button stays hidden for the first 60
        // seconds.
        showProgress(true);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            handleBackAction();
        } else if (v == btnSubmit) {
            submit();
        } else if (v == btnSend) {
            send();
        }
    }

    /**
     * 提交-修改密码
     */
    private void submit() {
        String code = editCode.getContentText();
        String pwd = editPwd.getContentText();
        if (TextUtils.isEmpty(code)) {
            CHToast.show(activity, getString("ch_forget_verify_auth_code_null"));
            return;
        }
        // Only the message of the first failing check is shown, so this check's message comes
        // before the pattern check below.
        if (!VerifyFormatUtil.verifyPassWord(pwd)) {
            CHToast.show(activity, getString("ch_register_verify_pwd_length"));
            return;
        }
        // The whole password must be 5 to 20 ASCII letters or digits; any symbol or non-ASCII
        // character is rejected.
        Pattern p = Pattern.compile("[a-zA-Z0-9]{5,20}");
        Matcher m = p.matcher(pwd);
        if (!m.matches()) {
            CHToast.show(activity, getString("ch_register_verify_pwd_format"));
            return;
        }
        LoadingDialog.start(activity);
        // Only the MD5 hash of the password leaves the device, while the code is sent exactly as
        // typed.
        EmailRequestApi.modifyPwd(account, code, CryptionUtil.encodeMd5(pwd), new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                // Same dismiss-then-show order as handleBackAction, so the user lands back on the
                // parent dialog.
                dismiss();
                parentDialog.show();
                CHToast.show(activity, getString("ch_forget_modify_pwd_success"));
            }

            @Override
            public void failed(int code, String msg) {
                // The loading dialog is stopped on both outcomes, and the server's message is
                // shown unchanged.
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void send() {
        LoadingDialog.start(activity);
        EmailRequestApi.sendCode(account, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LoadingDialog.stop();
                // The countdown restarts only after the server accepts the request; on failure the
                // send button stays visible for another try.
                showProgress(true);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    @Override
    protected void handleBackAction() {
        dismiss();
        parentDialog.show();
    }

    /**
     * true resets count, clears the bar, hides the send button and starts ticking; false clears
     * the bar and shows the send button again.
     */
    private void showProgress(boolean show) {
        if (show) {
            count = COUNT_DOWN;
            tvProgress.setText(count + "s");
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
        // count is lowered before use, so the first tick gives (60 - 59) / 60 * 100 ≈ 1.67, shown
        // as 1, and the sixtieth tick gives 100 with count at 0.
        float rate = ((float) (COUNT_DOWN - (--count)) / COUNT_DOWN) * 100;
        progressBar.setProgress((int) rate);
        tvProgress.setText(count + "s");
    }

    private void post() {
        // After sixty ticks count reaches 0 and this call ends the countdown by bringing back the
        // send button.
        if (count < 1) {
            showProgress(false);
            return;
        }
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the dialog is no longer showing, the chain stops without calling
                // showProgress(false).
                if (isShowing()) {
                    updateProgress();
                    post();
                }
            }
        }, 1000);
    }
}
