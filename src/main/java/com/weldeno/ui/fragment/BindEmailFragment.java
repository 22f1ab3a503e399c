/*
 * Binds an email address to the account in two server steps: sending a code to the address, then
 * submitting the address with that code. Text watchers on both fields keep the confirm button
 * enabled only while both fields are non-empty. A successful send starts a 60-second countdown
 * that disables the send button. A successful bind records the bound state in SdkSession and asks
 * the host dialog to show page 0. The host comes from a static field set by newInstance, which
 * must run before the back and confirm paths can reach a host.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountDialog;
import com.weldeno.moduel.account.PersonalDialog;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import org.json.JSONObject;

public class BindEmailFragment extends Fragment implements View.OnClickListener{
    //获取验证码
    private TextView sendVerifyTv;
    //用户填写的邮箱
    private EditText emailEdit;
    //用户输入的验证码
    private EditText verifyEdit;
    //确认按钮
    private TextView confirm;
    //页面返回按钮
    private LinearLayout backBtn;
    /**
     * Captured in initFragment and reused by the request callbacks and the countdown to read
     * strings and colors and to show toasts.
     */
    private Activity mActivity;

    /**
     * Hosts are static, so all instances share them and they outlive any one fragment. newInstance
     * sets one of them by type and clears the other.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;
    private AccountDialog accountDialog;
    private PersonalDialog personalDialog;
    /**
     * Each watcher sees only its own field's text, so these flags remember whether each field is
     * non-empty. Confirm is enabled only while both are true.
     */
    private boolean isEmailInput = false;
    private boolean isVerifyInput = false;
    /**
     * Created on the first successful send and reused for every later one; cancelled in
     * onDestroyView.
     */
    private CountDownTimer countDownTimer;

    public BindEmailFragment() {
    }

    /**
     * Only a CustomerSdkDialog or a CustomerPorSdkDialog changes the hosts. Any other argument,
     * null included, leaves the previous values in place.
     */
    public static BindEmailFragment newInstance(DialogFragment fragment) {
        if(fragment instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog) fragment;
            porSdkDialog = null;
        }else if(fragment instanceof CustomerPorSdkDialog){
            porSdkDialog = (CustomerPorSdkDialog) fragment;
            sdkDialog = null;
        }
        return new BindEmailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = SdkSession.getInstance().getOrientation();
        // Orientation 1 chooses the _por layout and any other value the other one. Both must
        // provide the ids looked up in initFragment.
        View view = inflater.inflate(orientation == 1? R.layout.muu_fragment_bind_email_por : R.layout.muu_fragment_bind_email, container, false);
        initFragment(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops pending ticks from writing to the send button after the view is torn
        // down. The timer object itself is kept in the field.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initFragment(View view){
        sendVerifyTv = view.findViewById(R.id.send_verify_btn_tv);
        emailEdit = view.findViewById(R.id.email_need_input_edit);
        verifyEdit = view.findViewById(R.id.verify_need_input_edit);
        confirm = view.findViewById(R.id.confirm_btn_tv);
        backBtn = view.findViewById(R.id.bind_email_linear_layout_back);

        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        mActivity = getActivity();
        // The watchers are attached only after the views are found. Until the first edit, the
        // confirm button keeps whatever enabled state the layout gives it.
        setEvent();
    }
    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // Each action is gated by isFastClick, so a quick second tap is dropped instead of
        // starting a second request or navigation.
        if(view == sendVerifyTv){
            if(!ViewUtil.isFastClick()){
                sendVerifyCode();
            }
        }else if(view == confirm){
            if(!ViewUtil.isFastClick()){
                confirm();
            }
        }else if(view == backBtn){
            if(!ViewUtil.isFastClick()){
                if (sdkDialog != null){
                    sdkDialog.replaceFragment(0);
                }
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(0);
                }
            }
        }
    }

    private void sendVerifyCode() {
        String emailStr = emailEdit.getText().toString().trim();
        // The format is checked locally first. On failure a toast is shown and neither the request
        // nor the loading dialog is started.
        if(!VerifyFormatUtil.verifyEmail(emailStr)){
            CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_please_input_correct_email_format_2"));
            return;
        }
        // Both callbacks stop the loading dialog, so it ends whether the request succeeds or
        // fails.
        LoadingDialog.start(mActivity);
        EmailRequestApi.sendEmail(emailStr, new IRequestListener<JSONObject>(){
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_email_success_send_to_email_2"));
                //60秒倒计时
                showVerifyCodeBtn();
            }

            @Override
            public void failed(int code, String errorMsg) {
                LoadingDialog.stop();
                // The server's error text is shown as received, and the send button stays enabled
                // for another try.
                CHToast.show(mActivity,errorMsg);
            }
        });
    }

    /**
     * 事件监听
     */
    private void setEvent() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with a code already typed, entering the first email character sets
                // isEmailInput and enables confirm. Clearing the email disables confirm whatever
                // the code field holds.
                if(editable.length() > 0){
                    isEmailInput = true;
                    if(isVerifyInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isEmailInput = false;
                    setConfirmStates(false);
                }
            }
        });
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the email watcher with the roles swapped, so confirm turns on only on
                // the edit that makes the second field non-empty.
                if(editable.length() > 0){
                    isVerifyInput = true;
                    if(isEmailInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isVerifyInput = false;
                    setConfirmStates(false);
                }
            }
        });
    }
    /**
     * Passing true sets the ch_white text color and enables the button. Passing false sets
     * ch_white_50 and disables it. Look and clickability therefore always change together.
     */
    private void setConfirmStates(boolean state){
        if(state){
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        }else {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        confirm.setEnabled(state);
    }

    private void showVerifyCodeBtn(){
        //开始倒计时
        if(countDownTimer == null){
            // Runs for 60 * 1000 ms with a tick every 1000 ms. onTick shows whole seconds left
            // because the division truncates, so 45500 ms shows "45s".
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerifyTv.setText(millisUntilFinished / 1000+"s");
                }

                @Override
                public void onFinish() {
                    // At the end the text, color and enabled state are restored so a new code can
                    // be requested.
                    sendVerifyTv.setText(ViewUtil.getString(mActivity,"string_send_verify_code_2"));
                    sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                    sendVerifyTv.setEnabled(true);
                }
            };
        }
        // Calling start on the kept timer runs the full 60 seconds again. The button is disabled
        // at once so it cannot be tapped while counting.
        countDownTimer.start();
        sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
        sendVerifyTv.setEnabled(false);
    }

    private void confirm(){
        final String emailStr = emailEdit.getText().toString().trim();
        String verifyStr = verifyEdit.getText().toString().trim();
        // Only the email format is checked here. The trimmed code is sent as typed, and the
        // server's answer decides the result.
        if(!VerifyFormatUtil.verifyEmail(emailStr)){
            CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_please_input_correct_email_format_2"));
            return;
        }
        LoadingDialog.start(mActivity);
        EmailRequestApi.boundEmail(emailStr, verifyStr, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                // Stores "1" as the session's bound-email value before the host is asked for page
                // 0 and the success toast is shown.
                SdkSession.getInstance().setIsBoundEmail("1");
                if (sdkDialog != null){
                    sdkDialog.replaceFragment(0);
                }
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(0);
                }
                CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_bind_email_success_2"));
            }

            @Override
            public void failed(int code, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(mActivity,errorMsg);
            }
        });
    }
}
