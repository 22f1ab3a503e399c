/*
 * Runs a password-reset dialog where the user enters an email address or mobile number, requests a
 * verification code, and submits a new password twice. initDialog binds the views, attaches one
 * text watcher per field and selects email mode, so registerType starts at 1. Four boolean flags,
 * updated by those watchers, decide whether the confirm button is enabled. send() and confirm()
 * branch on registerType to call either the email or the mobile request API, and a successful send
 * starts a shared 60-second CountDownTimer that locks the send button. Every exit path cancels
 * that timer, dismisses this dialog and shows parentDialog again.
 */
package com.weldeno.moduel.login;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPwdDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Holds either an email address or a mobile number depending on registerType; setTitleCheck
     * swaps its hint and input type when the mode changes.
     */
    private EditText emailEt;//邮箱输入框 1；手机号码2
    private EditText verifyEt;//验证码输入框
    private EditText newPwdEt;//新密码输入框
    private EditText reNewPwdEt;//重复输入新密码输入框
    private TextView sendCodeBtn;//发送验证码按钮
    private TextView confirm;//完成按钮
    private LinearLayout backBtn;//返回按钮
    private ImageView forgetLogoImg;//忘记密码Logo图片
    private LinearLayout tabLinearLayout;//邮箱/手机标签布局
    private ImageView accountIconImg;

    private TextView emailTitleBtn;
    private TextView mobileTitleBtn;

    /**
     * These four flags mirror whether each input field is non-empty; they are written only by the
     * watchers in setEvent and together gate the confirm button.
     */
    private Boolean isEmailInput=false;
    private Boolean isVerifyInput=false;
    private Boolean isNewPwdInput=false;
    private Boolean isReNewPwdInput=false;

    /**
     * Created lazily by showVerifyCodeBtn and set back to null by closeDownTimer, so a null value
     * means no countdown is running.
     */
    private CountDownTimer countDownTimer;//60s倒计时
    /**
     * Only values 1 and 2 are handled by send() and confirm(); any other value makes both methods
     * do nothing.
     */
    private int registerType;//账号注册类型 1邮箱注册；2手机注册

    private IDialogAction parentDialog;//返回时显示的上级界面

    /**
     *
     * @param dialogAction 返回时显示的上级界面
     */
    public ForgetPwdDialog2(IDialogAction dialogAction) {
        // The layout name is chosen from the session orientation: portrait uses the _por layout,
        // and every other orientation uses the plain one.
        super(dialogAction.getActivity(), SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "ch_forget_pwd_por_dialog" : "ch_forget_pwd_dialog");
        this.parentDialog = dialogAction;
        // Logging is opt-in: the stored SP_UPLOAD_LOG value defaults to 0, and every log upload in
        // this class runs only when it equals 1.
        if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
            UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_EMIAL_DIALOG, "",null);
        }
    }

    @Override
    protected void initDialog() {
        emailEt = getView("email_input_edit");
        verifyEt = getView("verify_input_edit");
        newPwdEt = getView("pwd_input_edit");
        reNewPwdEt = getView("again_pwd_input_edit");
        sendCodeBtn = getView("reset_pwd_send_verify_tv");
        confirm = getView("comfirm_btn_tv");
        backBtn = getView("forget_pwd_linear_layout_back");
        forgetLogoImg = getView("dialog_register_logo_img");
        emailTitleBtn = getView("email_forget_title_tv");
        mobileTitleBtn = getView("mobile_forget_title_tv");
        tabLinearLayout = getView("forget_linearLayout");
        accountIconImg = getView("forget_account_icon");

        //密码字体设置
        newPwdEt.setTypeface(Typeface.DEFAULT);
        // Both password fields get the default typeface so that typed characters render with the
        // same font as the other inputs.
        reNewPwdEt.setTypeface(Typeface.DEFAULT);

        sendCodeBtn.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        emailTitleBtn.setOnClickListener(this);
        mobileTitleBtn.setOnClickListener(this);

        // The watchers must be attached before setTitleCheck runs, because that method clears the
        // fields and the watchers react to the cleared text.
        setEvent();

        //默认选中邮箱
        setTitleCheck(true);
        String sdkType=MetaDataUtil.getKey(activity,"SDK_TYPE");
        String arraignment=MetaDataUtil.getKey(activity,"SDK_Arraignment");
        // When SDK_TYPE is "2" the logo is shown and the tab row is made INVISIBLE, which keeps
        // its space in the layout; since email mode was just selected, the user cannot switch to
        // mobile mode in that case.
        if (TextUtils.equals(sdkType,"2") ){
            forgetLogoImg.setVisibility(View.VISIBLE);
            tabLinearLayout.setVisibility(View.INVISIBLE);
        }

        //根据SDK_Arraignment显示不同的logo
        if (TextUtils.equals(arraignment,"true") || TextUtils.equals(arraignment,"1")){
            forgetLogoImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ch_float_logo_img));
        }else {
            if (TextUtils.equals(arraignment,"2")){
                forgetLogoImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ch_float_logo_img_3));
            }else {
                forgetLogoImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ch_float_logo_img_2));
            }
        }
    }

    /**
     * 输入框以及确定按钮输入内容监听事件
     */
    private void setEvent(){
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher updates its own flag and then checks the other three. For example,
                // with the verify code and both password fields filled, typing the first character
                // here enables confirm, and deleting the last character disables it again.
                if (editable.length() > 0){
                    isEmailInput=true;
                    if (isVerifyInput && isNewPwdInput && isReNewPwdInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isEmailInput=false;
                    setConfirmStates(false);
                }
            }
        });

        verifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the email watcher, with this field's flag set and the other three
                // flags checked.
                if (editable.length() > 0){
                    isVerifyInput=true;
                    if (isEmailInput && isNewPwdInput && isReNewPwdInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isVerifyInput=false;
                    setConfirmStates(false);
                }
            }
        });

        newPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule, with this field's flag set and the other three flags checked.
                if (editable.length() > 0){
                    isNewPwdInput=true;
                    if (isEmailInput && isVerifyInput && isReNewPwdInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isNewPwdInput=false;
                    setConfirmStates(false);
                }
            }
        });

        reNewPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule, with this field's flag set and the other three flags checked; only
                // non-emptiness is tested here, and matching against the new password happens in
                // confirm().
                if (editable.length() > 0){
                    isReNewPwdInput=true;
                    if (isEmailInput && isVerifyInput && isNewPwdInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isReNewPwdInput=false;
                    setConfirmStates(false);
                }

            }
        });
    }

    /**
     * 确定按钮可点击状态改变
     * @param isClickble 是否可点击
     */
    private void setConfirmStates(boolean isClickble){
        // The text colour changes together with the enabled state, so a disabled button looks
        // dimmed at 50% white.
        if (isClickble){
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        }else {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        confirm.setEnabled(isClickble);
    }

    /**
     * 确定按钮操作事件
     */
    private void confirm() {
        // All four values are trimmed, so leading or trailing spaces never reach validation or the
        // server; "abc12 " and "abc12" count as equal passwords.
        String userInput = emailEt.getText().toString().trim();
        String verifyCode = verifyEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String reNewPwd = reNewPwdEt.getText().toString().trim();
        //新密码与密码确认框密码不一致
        if (!TextUtils.equals(newPwd, reNewPwd)) {
            CHToast.show(activity, getString("string_new_pws_different_2"));
            return;
        }

        //密码长度不达要求
        if (!VerifyFormatUtil.verifyPassWord(newPwd)) {
            CHToast.show(activity, getString("string_password_need_length_error_2"));
            return;
        }
        //密码格式验证规则正则表达式
        String regex = "[a-zA-Z0-9]{5,20}";
        // matches() tests the whole string. "abc12" passes, "abc_1" fails on the underscore, and a
        // 21-character password fails the length limit.
        if (!Pattern.compile(regex).matcher(newPwd).matches()) {
            CHToast.show(activity, getString("string_password_format_error_tips_2"));
            return;
        }

        //通过邮箱找回
        if (registerType == 1){
            // Only email mode checks the account format here; mobile mode relies on the value that
            // was already checked for emptiness in send().
            if (!VerifyFormatUtil.verifyEmail(userInput)) {
                //邮箱输入格式不正确提示
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(activity);
            // The new password is passed through CryptionUtil.encodeMd5 before the request, so the
            // server never receives the typed text directly.
            EmailRequestApi.modifyPwd(userInput, verifyCode, CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                @Override
                public void success(JSONObject respond) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_FIND_RESULT_SUC, "",null);
                    }
                    LoadingDialog.stop();
                    // On success the countdown is cancelled before the dialog closes, so no
                    // further ticks update the hidden send button.
                    closeDownTimer();
                    ForgetPwdDialog2.this.dismiss();
                    parentDialog.show();
                    CHToast.show(activity, getString("string_reset_pwd_success_2"));
                }

                @Override
                public void failed(int code, String msg) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_FIND_RESULT_FAIL, code+":"+msg,null);
                    }
                    LoadingDialog.stop();
                    // The loading dialog is stopped on both success and failure, and the server's
                    // message is shown as the toast text.
                    CHToast.show(activity, msg);
                }
            });
            //手机找回
        }else if (registerType == 2){
            LoadingDialog.start(activity);
            // The country code is "66" when the SDK_Language meta-data equals "th" and "84" for
            // any other value, including a missing key; send() computes it the same way.
            String countryCode = TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"),"th")?"66":"84";
            EmailRequestApi.forgetMobilePassword(userInput,countryCode,verifyCode,CryptionUtil.encodeMd5(newPwd),new IRequestListener<JSONObject>() {

                @Override
                public void success(JSONObject respond) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_FIND_RESULT_SUC, "",null);
                    }
                    LoadingDialog.stop();
                    closeDownTimer();
                    dismiss();
                    parentDialog.show();
                    CHToast.show(activity, getString("string_reset_pwd_success_2"));
                }

                @Override
                public void failed(int code, String msg) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_FIND_RESULT_FAIL, code+":"+msg,null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
        }
    }

    /**
     * 发送验证码操作事件
     */
    private void send() {
        // The account value is read and trimmed once, and that same value is used for both the
        // format check and the request.
        final String userInput = emailEt.getText().toString().trim();
        //通过邮箱找回
        if (registerType == 1){

            if (!VerifyFormatUtil.verifyEmail(userInput)) {
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }
            // LoadingDialog.start is called only after validation passes, so an early return never
            // leaves a spinner that nothing will stop.
            LoadingDialog.start(activity);
            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_SEND_CODE_BTN, "",null);
            }
            EmailRequestApi.sendCode(userInput, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> respond) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_SEND_CODE_SUC, "",null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the send button usable at once.
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int code, String msg) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_SEND_CODE_FAIL, code+":"+msg,null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
            //手机找回
        }else if (registerType == 2){
            // Mobile mode only rejects empty input here; the digit-only input type set in
            // setTitleCheck limits what can be typed.
            if (TextUtils.isEmpty(userInput)) {
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
                return;
            }
            LoadingDialog.start(activity);
            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_SEND_CODE_BTN, "",null);
            }
            String countryCode = TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"),"th")?"66":"84";
            // The first argument "2" is passed as given to sendMobileRegisterCode, alongside the
            // number and the country code.
            EmailRequestApi.sendMobileRegisterCode("2",userInput, countryCode, new IRequestListener<Map<String, String>>() {

                @Override
                public void success(Map<String, String> respond) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_SEND_CODE_SUC, "",null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_mobile_register_sendcode_tips_4"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int code, String msg) {
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_SEND_CODE_FAIL, code+":"+msg,null);
                    }
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
        }
    }

    /**
     * 显示60S倒计时
     */
    private void showVerifyCodeBtn() {
        // The timer is reused if it already exists; calling start() on it again restarts the
        // 60-second count from the beginning.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds, so the label counts down from "59s" or
                    // "60s" depending on when the first tick fires.
                    sendCodeBtn.setText(millisUntilFinished / 1000L + "s");
                }

                @Override
                public void onFinish() {
                    sendCodeBtn.setText(getString("string_send_2"));
                    // When the countdown ends, the label returns to the send text and the button
                    // is enabled again.
                    setViewEnable(sendCodeBtn, true);
                }
            };
        }
        countDownTimer.start();
        // The button is disabled right after the timer starts, so it stays locked for the whole
        // countdown.
        setViewEnable(sendCodeBtn, false);
    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeBtn) {
            // The fast-click guard is applied only to the two buttons that send network requests;
            // back and the tab switches run on every click.
            if (ViewUtil.isFastClick()) {
                return;
            }
            send();
        } else if (view == confirm) {
            if (ViewUtil.isFastClick()) {
                return;
            }
            confirm();
        } else if (view == backBtn) {
            // The timer is cancelled before dismissing the dialog, so its callbacks do not keep
            // writing to the button of a closed dialog.
            closeDownTimer();
            dismiss();
            if(parentDialog!=null) {
                parentDialog.show();
            }
        }else if (view == emailTitleBtn){
            // Switching tabs clears every field, so values typed in one mode never carry over into
            // the other.
            setTitleCheck(true);
            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_EMIAL_DIALOG, "",null);
            }
        }else if (view == mobileTitleBtn){
            setTitleCheck(false);
            if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1){
                UserRequestApi.uploadGameLog(MuuConsts.LOG_FORGET_PHONE_DIALOG, "",null);
            }
        }
    }

    @Override
    protected void handleBackAction() {
        closeDownTimer();
        dismiss();
        if(parentDialog!=null) {
            parentDialog.show();
        }
    }

    /**
     * Nulling the field after cancel() makes the next showVerifyCodeBtn build a fresh timer, and
     * it lets repeated calls here run harmlessly.
     */
    private void closeDownTimer(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The view must be a TextView because of the casts. The change is posted through
     * runOnUiThread, so callers need not already be on the UI thread.
     */
    private void setViewEnable(final View view, final boolean enable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click_2));
                } else {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.ch_white_50));
                }
                view.setEnabled(enable);
            }
        });
    }

    /**
     * 切换邮箱和手机之间的切换
     * @param isEmail true为邮箱，false为手机
     */
    private void setTitleCheck(boolean isEmail){
        //清除输入框内容
        emailEt.setText("");
        // Clearing a field that held text runs its watcher, which resets that field's flag and
        // disables confirm, so a mode switch always leaves the confirm button locked.
        newPwdEt.setText("");
        verifyEt.setText("");
        reNewPwdEt.setText("");
        if (isEmail){
            //邮箱选中
            emailTitleBtn.setSelected(true);
            mobileTitleBtn.setSelected(false);
            accountIconImg.setImageResource(R.drawable.muu_email_edit_icon);
            emailEt.setHint(getString("string_please_input_your_email_2"));
            // registerType is assigned only here, so the tab selection alone decides which request
            // API send() and confirm() will call.
            registerType = 1;
            emailEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }else {
            //手机选中
            emailTitleBtn.setSelected(false);
            mobileTitleBtn.setSelected(true);
            accountIconImg.setImageResource(R.drawable.muu_edit_mobile_icon);
            emailEt.setHint(getString("string_please_register_mobile_4"));
            registerType = 2;
            // TYPE_CLASS_NUMBER brings up a numeric keyboard for phone numbers, while email mode
            // switches back to plain text input.
            emailEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
}
