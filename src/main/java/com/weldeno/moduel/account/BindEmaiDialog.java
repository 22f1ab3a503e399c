/*
 * Binds an email address to the current account using a verification code. initDialog looks up the
 * views, wires the send, confirm and back clicks, and attaches watchers that keep the confirm
 * button enabled only while both the email and code fields have text. Sending a code checks the
 * email format, calls EmailRequestApi.sendEmail and, on success, starts a 60-second countdown on
 * the send button. Confirming calls EmailRequestApi.boundEmail and, on success, closes the dialog,
 * refreshes the personal dialog if one was given, hides the bind entry in the account dialog and
 * marks the session's email as bound.
 */
package com.weldeno.moduel.account;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.VerifyFormatUtil;

import org.json.JSONObject;

/**
 * 绑定邮箱Dialog
 */
public class BindEmaiDialog extends BaseDialog implements View.OnClickListener{
    //发送验证码
    private TextView sendVerifyTv;

    //邮箱输入
    private EditText emailEdit;

    //验证码输入
    private EditText verifyEdit;

    //是否在 Email 输入框输入的标识
    private boolean isEmailInput;

    //是否在 Verify 输入框输入的标识
    private boolean isVerifyInput;

    //确认按钮
    private TextView confirm;

    //返回按钮
    private ImageView backImg;

    //验证码倒计时
    private CountDownTimer countDownTimer;

    //账号弹窗
    private AccountDialog accountDialog;

    //个人中心弹窗
    private PersonalDialog personalDialog;

    /**
     * Only the activity is taken from iDialogAction. The account dialog and the optional personal
     * dialog are kept for the success step of confirm.
     */
    public BindEmaiDialog(AccountDialog dialog, PersonalDialog personalDialog, IDialogAction iDialogAction) {
        super(iDialogAction.getActivity(), "ch_account_bind_email_dialog");
        this.accountDialog = dialog;
        this.personalDialog = personalDialog;
    }

    @Override
    protected void initDialog() {
        sendVerifyTv = getView("send_verify_btn_tv");
        emailEdit = getView("email_need_input_edit");
        verifyEdit = getView("verify_need_input_edit");
        confirm = getView("confirm_btn_tv");
        backImg = getView("bind_email_back");

        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backImg.setOnClickListener(this);

        setEvent();
    }

    @Override
    public void onClick(View v) {
        if(v == sendVerifyTv) {
            sendVerifyCode();
        } else if(v == confirm) {
            confirm();
        } else if(v == backImg){
            dismiss();
        }
    }

    private void sendVerifyCode() {
        String account = emailEdit.getText().toString().trim();

        // The format check runs before any request, so a malformed address never reaches
        // EmailRequestApi.sendEmail.
        if(!VerifyFormatUtil.verifyEmail(account)){
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }

        LoadingDialog.start(activity);
        EmailRequestApi.sendEmail(account, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                LoadingDialog.stop();
                CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                // The countdown starts only after a successful send. On failure the server message
                // is shown and the send button stays usable.
                showVerifyCodeBtn();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    private void setEvent() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //根据输入情况更新确认按钮是否可用
                if(s.length() > 0){
                    // Each watcher sets its own flag and enables confirm only if the other flag is
                    // also true. For example, typing a code while the email field is empty keeps
                    // confirm disabled.
                    isEmailInput = true;
                    if(isVerifyInput) confirm.setEnabled(true);
                    else confirm.setEnabled(false);
                } else {
                    isEmailInput = false;
                    confirm.setEnabled(false);
                }
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //根据输入情况更新确认按钮是否可用
                if(s.length() > 0){
                    isVerifyInput = true;
                    if(isEmailInput) confirm.setEnabled(true);
                    else confirm.setEnabled(false);

                } else {
                    isVerifyInput = false;
                    confirm.setEnabled(false);
                }
            }
        });
    }

    private void showVerifyCodeBtn(){

        // Builds the 60-second, one-second-tick timer on the first send and reuses that same
        // object for later sends.
        if(null == countDownTimer){
            //计时器开始
            countDownTimer = new CountDownTimer(60 * 1000, 1000){

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division shows whole seconds left; for example, 42800 ms gives
                    // "42s".
                    sendVerifyTv.setText(millisUntilFinished/1000 + "s");
                }

                @Override
                public void onFinish() {

                    sendVerifyTv.setText(getString("string_send_verify_code_2"));

                    sendVerifyTv.setEnabled(true);
                }
            };
        }

        countDownTimer.start();

        // Disabled while the countdown runs; onFinish restores the label and enables the button
        // again.
        sendVerifyTv.setEnabled(false);
    }

    @Override
    protected void onDismissAction() {
        // Cancels a running countdown when the dialog is dismissed, so it stops updating the send
        // button.
        if(null != countDownTimer) countDownTimer.cancel();
    }

    private void confirm() {

        String account = emailEdit.getText().toString().trim();
        String verify = verifyEdit.getText().toString().trim();

        // The email format is checked again at confirm time because the field may have been edited
        // after the code was sent. The code itself is required to be non-empty only through the
        // watchers that enable confirm.
        if(!VerifyFormatUtil.verifyEmail(account)){
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }

        LoadingDialog.start(activity);
        EmailRequestApi.boundEmail(account, verify, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject response) {
                LoadingDialog.stop();
                dismiss();
                // The personal dialog may be null and is refreshed only if present. The account
                // dialog hides its email-bind entry, and the session's bound-email flag is set to
                // "1".
                if(null != personalDialog) personalDialog.getUserInfo();
                accountDialog.hideEmailBind();
                SdkSession.getInstance().setIsBoundEmail("1");
                CHToast.show(activity, getString("string_bind_email_success_2"));
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }
}
