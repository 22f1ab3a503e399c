/*
 * A registration dialog lets a user create an account with an email address or a mobile number, a
 * password and a verification code. initDialog looks up the views, makes this class their click
 * listener, and calls setEvent. setEvent's three text watchers and one checkbox listener keep the
 * register button enabled only while all three fields are non-empty and the agreement box is
 * ticked. Sending a code validates the account field, calls EmailRequestApi, and on success starts
 * a 60-second CountDownTimer that disables the send button. register() validates the password and
 * hands a hashed password to LoginRequestApi; on success both dialogs close, and the callback,
 * analytics, session flag, success dialog and float window follow.
 */
package com.weldeno.moduel.login;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountRegisterSuccessDialog;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.RoundProgressBar;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册弹窗
 */
public class RegisterDialog extends BaseLoginDialog implements View.OnClickListener {

    /**
     * 账号/手机 输入
     */
    private EditText emailEt;

    /**
     * 密码输入
     */
    private EditText pwdEt;

    /**
     * 验证码输入
     */
    private EditText verifyEt;

    /**
     * 同意协议
     */
    private CheckBox ck;

    /**
     * 注册按钮
     */
    private TextView registerBtn;

    /**
     * 邮箱注册
     */
    private TextView emailTitleBtn;

    /**
     * 手机注册
     */
    private TextView mobileTitleBtn;

    /**
     * 用户输入的账号是否有内容
     */
    private boolean isEmailInput;
    /**
     * 用户输入的密码是否有内容
     */
    private boolean isPwdInput;
    /**
     * 用户输入的验证码是否有内容
     */
    private boolean isVerifyInput;
    /**
     * 是否勾选了同意协议
     */
    private boolean isCheckBox;

    /**
     * 账号输入框图标
     */
    private ImageView registerIconImg;

    /**
     * 发送验证码按钮
     */
    private TextView sendVerifyBtn;

    /**
     * 1:邮箱 2:手机
     */
    private int registerType = 1;

    /*========================================*/

    /**
     * 账号
     */
    private CHEditText editUser;
    /**
     * 密码
     */
    private CHEditText editPwd;
    /**
     * 验证码
     */
    private CHEditText editCode;
    /**
     * Drives the send-code button's 60-second lockout. showVerifyCodeBtn creates it lazily;
     * closeDownTimer cancels it and sets it to null whenever the dialog is left, so the next send
     * builds a fresh one.
     */
    private CountDownTimer countDownTimer;
    /**
     * 注册按钮
     */
    private Button btn;
    /**
     * 发送验证码按钮
     */
    private Button verCodeBtn;

    private View back;

    private static final int COUNT_DOWN = 60;
    private static final int ALERT_COUNT = 2;

    /**
     * The dialog this one replaces. show() hides it, back shows it again, and a successful
     * registration dismisses it; it is also passed to AccountRegisterSuccessDialog.
     */
    private IDialogAction parentDialog;

    private TextView tvAgreeClick;
    private TextView tvAgreeDes;
    private RoundProgressBar progressBar;

    private int count;
    private TextView tvProgress;
    private View progressLayout;

    /**
     * 注册上一页元素
     */
    private LinearLayout registerBackImg;

    /**
     * parentDialog must not be null, because its getActivity() is called in the super call before
     * the field is stored.
     */
    public RegisterDialog(IDialogAction parentDialog, LoginCallBack callback) {
        super(parentDialog.getActivity(), callback, "ch_dialog_register_2");

        this.parentDialog = parentDialog;

    }

    @Override
    public void show() {
        // The parent is shown only after this dialog is shown, and it is only hidden, not
        // dismissed, so the back actions can bring it back.
        super.show();

        if (null != parentDialog) {
            parentDialog.hide();
        }
    }


    @Override
    public void onClick(View v) {

        if (v == back) {

            handleBackAction();

        } else if (v == btn) {

            register();

        } else if (v == tvAgreeClick) {

            WebActivity.openByBrowser(getActivity(), HttpConsts.HOST_PASSPORT + "account/serviceclause");

        } else if (v == tvAgreeDes) {

            ck.setChecked(!ck.isChecked());

        } else if (v == verCodeBtn) {

            sendVerCode();

        } else if (v == sendVerifyBtn) {
            //发送验证码
            if (!ViewUtil.isFastClick()) {
                // ViewUtil.isFastClick drops rapid repeat taps, so a double tap does not issue a
                // second code request.
                sendVerifyCode();
            }

        } else if (v == registerBtn) {
            //立即注册
            if (!ViewUtil.isFastClick()) {
                register();
            }

        } else if (v == registerBackImg) {
            //返回
            closeDownTimer();
            // The timer is cancelled before dismiss so its ticks stop updating this dialog's
            // button; then the hidden parent is shown again. handleBackAction follows the same
            // sequence.
            dismiss();
            if (parentDialog != null) {
                parentDialog.show();
            }

        } else if (v == emailTitleBtn) {
            //选择邮箱注册
            setTitleCheck(true);

        } else if (v == mobileTitleBtn) {
            //选择手机注册
            setTitleCheck(false);

        }
    }

    @Override
    protected void initDialog() {
        sendVerifyBtn = getView("send_verify_btn_tv");
        emailEt = getView("email_input_edit");
        // Uses the same id as sendVerifyBtn, so tvProgress and sendVerifyBtn refer to the one
        // view.
        tvProgress = getView("send_verify_btn_tv");
        registerBtn = getView("sure_register_btn_tv");
        pwdEt = getView("pwd_input_edit");
        verifyEt = getView("verify_input_edit");
        ck = getView("cb_agree_msg");
        registerBackImg = getView("register_linear_layout_back");
        emailTitleBtn = getView("email_register_title_tv");
        mobileTitleBtn = getView("mobile_register_title_tv");
        registerIconImg = getView("register_account_icon");

        pwdEt.setTypeface(Typeface.DEFAULT);

        // Only these five views get this dialog as click listener. Changes to the agreement box
        // are handled by the change listener added in setEvent.
        sendVerifyBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        registerBackImg.setOnClickListener(this);
        emailTitleBtn.setOnClickListener(this);
        mobileTitleBtn.setOnClickListener(this);

        // Must run before the setTitleCheck(true) call below. That call clears every field, which
        // fires these watchers with empty text and so leaves the register button disabled at
        // start.
        setEvent();

        //设置邮箱为默认注册方式
        setTitleCheck(true);
    }

    /**
     * 切换注册方式
     * 点击 设置对应 比如选择邮箱 就把邮箱的icon 选中背景 设置下 其他不选中
     */
    private void setTitleCheck(boolean isEmail) {
        //清空输入框
        emailEt.setText("");
        // Clearing the fields on each tab switch fires the watchers with empty text, so all three
        // input flags go false and the register button is disabled. Unchecking ck triggers its
        // listener only if it was checked.
        pwdEt.setText("");
        verifyEt.setText("");
        ck.setChecked(false);
        if (isEmail) {
            emailTitleBtn.setSelected(true);
            mobileTitleBtn.setSelected(false);
            registerIconImg.setImageResource(R.drawable.muu_login_account);
            emailEt.setHint(getString("string_please_input_your_email_2"));
            // registerType selects the validation and request path in both sendVerifyCode and
            // register; 1 is email, 2 is mobile.
            registerType = 1;
            emailEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            emailTitleBtn.setSelected(false);
            mobileTitleBtn.setSelected(true);
            registerIconImg.setImageResource(R.drawable.muu_edit_mobile_icon);
            emailEt.setHint(getString("string_please_register_mobile_4"));
            registerType = 2;
            // On the mobile tab, emailEt gets a numeric keyboard and holds the phone number
            // instead of an email.
            emailEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private void setEvent() {
        // Each watcher sets its own flag from whether its field is non-empty, then enables the
        // button only if the other two flags and ck are also true. For example, with email and
        // password typed and the box ticked, the first character of the code enables it. Deleting
        // the last character of any field disables it again.
        emailEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    //账号密码、验证码
                    isEmailInput = true;
                    if (isPwdInput
                            && isVerifyInput
                            && ck.isChecked()) {
                        registerBtn.setEnabled(true);
                    } else {
                        //注册按钮不可点击
                        registerBtn.setEnabled(false);
                    }
                } else {
                    isEmailInput = false;
                    registerBtn.setEnabled(false);
                }
            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isPwdInput = true;
                    if (isEmailInput &&
                            isVerifyInput
                            && ck.isChecked()) {
                        //立即注册按钮可点击
                        registerBtn.setEnabled(true);
                    } else {
                        //账号密码没有输入，注册按钮不可点击
                        registerBtn.setEnabled(false);
                    }
                } else {
                    isPwdInput = false;
                    //注册按钮不可点击
                    registerBtn.setEnabled(false);
                }
            }
        });
        verifyEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    //账号密码、验证码
                    isVerifyInput = true;
                    if (isEmailInput
                            && isPwdInput
                            && ck.isChecked()) {
                        registerBtn.setEnabled(true);
                    } else {
                        //注册按钮不可点击
                        registerBtn.setEnabled(false);
                    }
                } else {
                    isVerifyInput = false;
                    registerBtn.setEnabled(false);
                }
            }
        });
        // Ticking the box checks only the flags the watchers last set, without rereading the
        // fields; unticking always disables the button.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (isEmailInput
                            && isPwdInput
                            && isVerifyInput) {
                        registerBtn.setEnabled(true);
                    } else {
                        //注册按钮不可点击
                        registerBtn.setEnabled(false);
                    }
                } else {
                    //注册按钮不可点击
                    registerBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * 发送手机或邮箱验证码
     */
    private void sendVerifyCode() {
        //账号输入框
        String account = emailEt.getText().toString().trim();
        //进行账号验证 验证成功发送验证码
        if (registerType == 1){
            //邮箱注册
            if (!VerifyFormatUtil.verifyEmail(account)) {
                // An address that fails VerifyFormatUtil.verifyEmail stops here with a toast, so
                // no request is sent and no countdown starts.
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }
            // The loading dialog stays up until one of the listener callbacks stops it, on success
            // and on failure alike.
            LoadingDialog.start(activity);
            EmailRequestApi.sendRegisterCode(account, new IRequestListener<Map<String,String>>() {
                @Override
                public void success(Map<String,String> map) {
                    LoadingDialog.stop();
                    CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                    // The countdown starts only after the server accepts the request; on failure
                    // the send button stays enabled so the user can retry.
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int code, String text) {
                    LoadingDialog.stop();
                    CHToast.show(activity, text);
                }
            });
        }else if (registerType == 2){
            //手机注册
            if (TextUtils.isEmpty(account)) {
                // The mobile path checks only that the number is non-empty; unlike the email path,
                // its format is not checked here.
                CHToast.show(activity, ViewUtil.getString(activity,"string_please_input_mobile_4"));
                return;
            }

            // The country number sent with the phone number is "66" when the SDK_Language key read
            // through MetaDataUtil equals "th", and "84" otherwise. register() computes it the
            // same way, so the code request and the registration carry the same value.
            String countryNum = "84";
            String language = MetaDataUtil.getKey(activity, "SDK_Language");
            if (TextUtils.equals(language, "th")){
                countryNum = "66";
            }

            LoadingDialog.start(activity);
            EmailRequestApi.sendMobileRegisterCode("1", account, countryNum, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> data) {
                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity,"string_mobile_register_sendcode_tips_4"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int code, String text) {
                    LoadingDialog.stop();
                    CHToast.show(activity, text);
                }
            });

        }

    }

    /**
     * 发送验证码
     */
    private void sendVerCode() {
        String email = editUser.getContentText();

        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("ch_register_verify_email_format"));
            return;
        }

        LoadingDialog.start(activity);

        EmailRequestApi.sendRegisterCode(email, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> map) {
                LoadingDialog.stop();

                CHToast.show(activity, getString("ch_bind_email_send_code_success"));
            }

            @Override
            public void failed(int code, String text) {
                LoadingDialog.stop();

                CHToast.show(activity, text);
            }
        });
    }


    /**
     * 倒计时
     */
    private void showVerifyCodeBtn() {
        // The timer is built once and reused while it exists. Starting it again on a later send
        // restarts the count from 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows whole seconds by integer division; for example, 59400 ms
                    // remaining gives 59 and the text "59s".
                    sendVerifyBtn.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // When the count ends, the label and enabled state are restored so a new code
                    // can be requested.
                    sendVerifyBtn.setText(getString("string_send_verify_code_2"));
                    setViewEnable(sendVerifyBtn, true);
                }
            };
        }
        countDownTimer.start();
        // The button is disabled right after the timer starts, through setViewEnable, which also
        // greys its text.
        setViewEnable(sendVerifyBtn, false);
    }

    private void showProgress(boolean show) {
        if (show) {
            count = COUNT_DOWN;
            tvProgress.setText(count + "s");
            post();
        }
    }

    /**
     * 发送到 handler 进行定时更新状态
     */
    private void post() {
        if (count < 1) {
            showProgress(false);
            return;
        }
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    return;
                }

                updateProgress();
                post();
            }
        }, 1000);
    }

    /**
     * 定时更新状态的方法
     */
    private void updateProgress() {
        int length = COUNT_DOWN - --count;
        float radio = (length / (float) COUNT_DOWN) * 100;
        int progress = (int) radio;
        progressBar.setProgress(progress);
        tvProgress.setText(count + "s");
    }

    /**
     * 注册
     */
    private void register() {
        //邮箱 手机号
        String email = emailEt.getText().toString().trim();
        // Password and code are trimmed, so leading and trailing spaces never reach validation or
        // hashing.
        String pwd = pwdEt.getText().toString().trim();
        String verify = verifyEt.getText().toString().trim();
        // Type 1 validates the email format; type 2 sends the emailEt text as the mobile number
        // without a format check. Neither path validates the code beyond the non-empty state the
        // watchers enforce.
        if (registerType == 1){

        if (!VerifyFormatUtil.verifyEmail(email)) {
            CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
            return;
        }

        // Two password checks run in order, each with its own toast. verifyPassWord comes first,
        // then a regex requiring 5 to 20 ASCII letters or digits. For example, "abc12" passes,
        // while "abc1" (four characters) or "abc_12" (underscore) fails the regex.
        if(!VerifyFormatUtil.verifyPassWord(pwd)) {
                CHToast.show(activity, getString("string_password_need_length_error_2"));
            return;
        }

        String regex = "[a-zA-Z0-9]{5,20}";
        Pattern pattern = Pattern.compile(regex);
        if (!pattern.matcher(pwd).matches()) {
                CHToast.show(activity, getString("string_password_format_error_tips_2"));
            return;
        }

            // The soft keyboard is hidden before the request begins.
            DeviceUtil.hideSoftInput(activity.getApplicationContext(), pwdEt);

        // The request gets the string returned by CryptionUtil.encodeMd5 for the password, never
        // the typed text itself.
        doNormalRegister(email, CryptionUtil.encodeMd5(pwd),verify);
    }else if (registerType == 2){
            //手机注册
        if(!VerifyFormatUtil.verifyPassWord(pwd)) {
                CHToast.show(activity, getString("string_password_need_length_error_2"));
            return;
        }
        String regex = "[a-zA-Z0-9]{5,20}";
        Pattern pattern = Pattern.compile(regex);
        if (!pattern.matcher(pwd).matches()) {
                CHToast.show(activity, getString("string_password_format_error_tips_2"));
            return;
        }

            DeviceUtil.hideSoftInput(activity.getApplicationContext(), pwdEt);

            String countryNum = "84";
            String language = MetaDataUtil.getKey(activity, "SDK_Language");
            if (TextUtils.equals(language, "th")){
                countryNum = "66";
            }

            // Same validation as the email path, plus the country number computed as in
            // sendVerifyCode, which is passed last.
            doNormalPhoneRegister(email, CryptionUtil.encodeMd5(pwd), verify, countryNum);
        }
    }


    /**
     * 邮箱注册
     *
     * userName 邮箱
     * Passwd 密码
     * code 验证码
     */
    private void doNormalRegister(final String userName, final String Passwd, final String code) {
        LoadingDialog.start(activity);

        LoginRequestApi.loginRegister(1, userName, Passwd, code, new IRequestListener<String>() {
            @Override
            public void failed(int code, String text) {
                LoadingDialog.stop();

                // On failure the session is marked not logged in, the server text is shown as a
                // toast, and the failure is passed to callbackFailed; this dialog stays open for
                // another attempt.
                SdkSession.getInstance().setLogin(false);
                CHToast.show(activity, text);

                callbackFailed(text);
            }

            @Override
            public void success(String userId) {
                LoadingDialog.stop();

                // On success the timer is cancelled before dismissing, and both this dialog and
                // its parent are dismissed rather than hidden.
                closeDownTimer();

                //隐藏自己
                dismiss();

                //隐藏父窗口
                if (null != parentDialog) {

                    parentDialog.dismiss();
                }

                // needBind is true unless the session reports both IsBindMobile and IsBindGift.
                boolean needBind = session == null || !session.IsBindMobile() || !session.IsBindGift();

                // The caller gets the entered email as the account name. The user id and token are
                // read from session, not from the userId passed to success.
                callbackSuccess(userName, session.getCurrentUserId(), session.getToken(), needBind);

                // The success dialog is created with parentDialog and the email after both dialogs
                // have been dismissed.
                new AccountRegisterSuccessDialog(parentDialog, userName).show();
                // 添加统计
                AdjustMgr.getInstance().loginEvent();
                // Analytics record a registration with "1" and a login with the session's account
                // type, and then SdkSession is marked logged in.
                FirebaseMgr.getInstance().registerEvent("1");
                FirebaseMgr.getInstance().loginEvent(session.getAccountType());
                SdkSession.getInstance().setLogin(true);

                // The float window receives the account type and email-bound state from session,
                // with false as the fourth argument.
                MuuFloatClass.getInstance().
                        showFloatWindow(getActivity(),
                                session.getAccountType(),
                                session.isBoundEmail(),
                                false, callback);
            }
        });
    }

    /**
     * 手机注册
     */
    private void doNormalPhoneRegister(final String mobile, final String Passwd,
                                       final String code,final String countryCode) {
        LoadingDialog.start(activity);

        // Mirrors doNormalRegister step for step. Only the request call differs, carrying the
        // mobile number and country code, and the mobile number is what reaches the callback and
        // the success dialog.
        LoginRequestApi.loginPhoneRegister(1, mobile, Passwd, code,countryCode, new IRequestListener<String>() {
            @Override
            public void failed(int code, String text) {
                LoadingDialog.stop();

                SdkSession.getInstance().setLogin(false);
                CHToast.show(activity, text);

                callbackFailed(text);
            }

            @Override
            public void success(String userId) {
                LoadingDialog.stop();

                closeDownTimer();

                //隐藏自己
                dismiss();

                //隐藏父窗口
                if (null != parentDialog) {

                    parentDialog.dismiss();
                }

                boolean needBind = session == null || !session.IsBindMobile() || !session.IsBindGift();

                callbackSuccess(mobile, session.getCurrentUserId(), session.getToken(), needBind);

                new AccountRegisterSuccessDialog(parentDialog, mobile).show();
                // 添加统计
                AdjustMgr.getInstance().loginEvent();
                FirebaseMgr.getInstance().registerEvent("1");
                FirebaseMgr.getInstance().loginEvent(session.getAccountType());
                SdkSession.getInstance().setLogin(true);

                MuuFloatClass.getInstance().
                        showFloatWindow(getActivity(),
                                session.getAccountType(),
                                session.isBoundEmail(),
                                false, callback);
            }
        });
    }

    /**
     * The system back action uses the same sequence as the back row: cancel the timer, dismiss,
     * then show the parent again.
     */
    @Override
    protected void handleBackAction() {

        closeDownTimer();

        dismiss();

        if (null != parentDialog) {

            parentDialog.show();
        }
    }

    private void closeDownTimer(){
        // Cancelling and then nulling the timer makes showVerifyCodeBtn build a new one next time;
        // the call does nothing when no timer exists.
        if (null != countDownTimer) {

            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setViewEnable(final View view, final boolean flag) {
        // Runs on the UI thread because the timer's onFinish also calls it. The view is cast to
        // TextView, so only text views may be passed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text colour switches between the clickable and the grey resource before the
                // enabled state is applied.
                if(flag){
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click));
                }else{
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_unclick_gray));
                }
                view.setEnabled(flag);
            }
        });
    }
}
