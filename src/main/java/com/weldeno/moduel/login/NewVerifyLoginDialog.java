/*
 * Dialog that sends a one-time code to an email address or phone number and logs the user in once
 * six characters have been typed. initDialog wires the views, masks the target in the title and
 * sends the first code straight away. Each successful send starts a 60-second countdown that
 * disables the resend button. The text watcher mirrors the input with dash placeholders and calls
 * requestLogin at six characters. The dialog is its own login listener: success dismisses it and
 * reports the session, and failure shows the error and reports it.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewVerifyLoginDialog extends BaseLoginDialog implements View.OnClickListener, IRequestListener<String> {
    private Activity mActivity;
    /**
     * Earlier dialog, shown again when the user goes back; when null, going back only dismisses.
     */
    private IDialogAction dialogAction;
    private String userName;
    /**
     * Chooses between the phone and email paths in sending, title masking and login.
     */
    private boolean isMobile;

    private LinearLayout backBtn;
    private EditText input1;
    private TextView realCodeTv;
    private TextView sendVerifyBtn;
    private TextView title2;

    /**
     * Built on the first successful send and then reused; closeDownTimer is the only place that
     * cancels it and clears it.
     */
    private CountDownTimer countDownTimer;

    public NewVerifyLoginDialog(Activity activity, LoginCallBack callBack, IDialogAction dialogAction, String userName, boolean isMobile) {
        // The session orientation picks the layout: portrait uses the "_por_" layout and any other
        // value uses the landscape one.
        super(activity, callBack,SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_verify_login_por_dialog" : "muu_verify_login_dialog");
        this.mActivity = activity;
        this.dialogAction = dialogAction;
        this.userName = userName;
        this.isMobile = isMobile;
    }

    @Override
    protected void initDialog() {
        // Views are looked up by name, so these ids must exist in both layouts.
        input1 = getView("input_1");
        backBtn = getView("back_btn");
        title2 = getView("tv_title2");
        sendVerifyBtn = getView("get_verify_code");
        realCodeTv = getView("real_code_tv");
        backBtn.setOnClickListener(this);
        sendVerifyBtn.setOnClickListener(this);
        input1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end so digits are only added on the right, in step with
                // the dash display.
                input1.setSelection(input1.getText().length());

                String content = editable.toString();
                // Example: typing "123" shows "123———".
                realCodeTv.setText(setRealContent(content));
                // Runs on every change, so deleting the sixth character and typing it again sends
                // another login request.
                if(editable.toString().length()==6) {
                    requestLogin(content);
                }
            }
        });
        input1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input1.setSelection(input1.getText().length());
            }
        });
        setTitleContent(userName);
        // The first code goes out as soon as the dialog is built, without a click.
        sendVerifyCode(userName);
    }

    /**
     * 设置键盘状态
     */
    public static void ShowKeyboard(final boolean isShow, final Activity activity, final EditText
            editText) {
        // Waits 500 ms on a Timer thread, then switches to the UI thread, because view and
        // keyboard calls must run there.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isShow){
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            activity.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }else{
                            // Turning focusability off keeps a touch from bringing the keyboard
                            // back.
                            editText.setFocusable(false);
                            editText.setFocusableInTouchMode(false);
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(imm.isActive()){
                                imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                            }
                        }
                    }
                });
            }
        }, 500);

    }


    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Adds one dash for each missing character up to six; at six or more characters the loop runs
     * zero times.
     */
    private String setRealContent(String content){
        StringBuffer sb = new StringBuffer();
        int length = content.length();
        sb.append(content);
        for(int i = 0; i<6-length; i++){
            sb.append("—");
        }
        return sb.toString();
    }

    private void sendVerifyCode(final String userName){
        if(!isMobile){
            // An invalid email only shows a toast: nothing is sent and no countdown starts.
            if (!VerifyFormatUtil.verifyEmail(userName)) {
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(activity);
            EmailRequestApi.sendRegisterCode(userName, new IRequestListener<Map<String,String>>() {
                @Override
                public void success(Map<String,String> data) {
                    LoadingDialog.stop();
                    CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int errCode, String errMsg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, errMsg);
                }
            });
        }else {
            // The phone path checks only that the number is not empty, not its format.
            if (TextUtils.isEmpty(userName)) {
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
                return;
            }
            String countryCode;
            String language = MetaDataUtil.getKey(activity, "SDK_Language");
            // The Thai language setting gives "66", and any other value, or a missing key, gives
            // "84"; requestLogin applies the same rule, so the two must change together.
            if (TextUtils.equals(language, "th")) {
                countryCode = "66";
            }else {
                countryCode = "84";
            }
            LoadingDialog.start(activity);
            // The countdown starts only on success; on failure the button stays enabled for a
            // retry.
            EmailRequestApi.sendMobileRegisterCode("1", userName,countryCode,new IRequestListener<Map<String,String>>() {
                @Override
                public void success(Map<String,String> data) {
                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_mobile_register_sendcode_tips_4"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int errCode, String errMsg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, errMsg);
                }
            });
        }
    }

    private void showVerifyCodeBtn() {
        // start() on the reused timer restarts it from the full 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division shows whole seconds, e.g. 59000 ms becomes "59s".
                    sendVerifyBtn.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendVerifyBtn.setText(getString("string_send_verify_code_2"));
                    setViewEnable(sendVerifyBtn, true);
                }
            };
        }
        countDownTimer.start();
        // The button stays disabled until onFinish enables it again.
        setViewEnable(sendVerifyBtn, false);
    }

    private void setViewEnable(final View view, final boolean enable) {
        // Posted to the UI thread; the text colour follows the enabled state so the disabled
        // button looks grey.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_tv_click));
                } else {
                    ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.muu_color_unclick_gray));
                }
                view.setEnabled(enable);
            }
        });
    }
    private void setTitleContent(String targetValue){
        if(!TextUtils.isEmpty(targetValue)){
            StringBuffer sb = new StringBuffer();

            if(isMobile){
                // Keeps the first three and last four characters, e.g. "0812345678" becomes
                // "081****5678".
                sb.append(targetValue.substring(0,3));
                sb.append("****");
                sb.append(targetValue.substring(targetValue.length()-4,targetValue.length()));

            }else {
                sb.append(targetValue.substring(0,3));
                sb.append("****");
                sb.append(targetValue.substring(targetValue.indexOf("@")));
            }
            title2.setText(ViewUtil.getString(mActivity, "string_send_to_4") + " " + sb.toString());
        }
    }

    /**
     * The loading dialog started here is stopped in success or failed below.
     */
    private void requestLogin(String input_verifyCode) {
        LogUtil.debugLog("input_verifyCode:"+input_verifyCode);
        LoadingDialog.start(activity);
        if(isMobile){
            String countryCode = "66";
            if(TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"),"th")){
                countryCode = "66";
            }else {
                countryCode = "84";
            }
            // The 2 and the empty string go through unchanged; passing this routes the result to
            // this class's success and failed.
            LoginRequestApi.loginPhoneRegister(2, userName, "", input_verifyCode,countryCode, this);
        }else {
            LoginRequestApi.loginRegister(2, userName, "", input_verifyCode, this);
        }

    }

    /**
     * Sets focus and the window soft-input mode only; unlike ShowKeyboard it makes no
     * InputMethodManager call and has no delay.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }
    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            dismiss();
            if(dialogAction!=null){
                dialogAction.show();
            }
        }else if(view == sendVerifyBtn){
            // isFastClick drops rapid repeat taps, so a double tap does not send two codes.
            if(!ViewUtil.isFastClick()){
                sendVerifyCode(userName);
            }

        }
    }

    @Override
    protected void handleBackAction() {
        // Behaves the same as the back button: close this dialog and reopen the earlier one.
        dismiss();
        if(dialogAction!=null){
            dialogAction.show();
        }
    }


    private void closeDownTimer() {
        if (countDownTimer != null) {
            // Clearing the field lets showVerifyCodeBtn build a fresh timer next time.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void success(String token) {
        LoadingDialog.stop();
        // Cancelling the countdown first stops further ticks from writing to the button of a
        // dismissed dialog.
        closeDownTimer();

        dismiss();

        // Binding is needed when the mobile number or the gift is not yet bound.
        boolean isNeedBind = session == null || !session.IsBindMobile() || !session.IsBindGift();
        callbackSuccess(userName, session.getCurrentUserId(), session.getToken(),isNeedBind);

        // Analytics events fire first, then the login flag is set, then the floating window is
        // shown using the session's account type and email binding.
        AdjustMgr.getInstance().loginEvent();
        FirebaseMgr.getInstance().loginEvent(session.getAccountType());
        SdkSession.getInstance().setLogin(true);
        MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);
    }

    @Override
    public void failed(int errCode, String errMsg) {
        LoadingDialog.stop();
        // The dialog stays open, so the user can edit the code; reaching six characters again
        // sends a new request.
        SdkSession.getInstance().setLogin(false);
        CHToast.show(activity, errMsg);
        callbackFailed(errMsg);
    }
}
