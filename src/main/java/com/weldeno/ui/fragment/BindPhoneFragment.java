/*
 * Binds a mobile number to the account in two server steps: sending a code to the number, then
 * submitting the number with that code. Both requests go through EmailRequestApi. The send step
 * adds an area code chosen from the SDK_Language metadata value. Watchers keep confirm enabled
 * only while both fields hold text. A successful send starts a 60-second countdown on the send
 * button. A successful bind stores "1" as the session's mobile flag and returns the host dialog to
 * page 0. newInstance must run first so the static host field is set for the back and confirm
 * paths.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import org.json.JSONObject;

/**
 * 账号中心-账号管理-绑定手机号
 */
public class BindPhoneFragment extends Fragment implements View.OnClickListener{
    //返回键
    private LinearLayout backBtn;
    //发送验证码
    private TextView sendVerifyTv;
    //确认按钮
    private TextView confirm;
    //用户填写的手机号
    private EditText mobileEdit;
    //用户输入的验证码
    private EditText verifyEdit;
    /**
     * Set in initFragment and used by the callbacks and the countdown for strings, colors and
     * toasts, after onCreateView has run.
     */
    private Activity mActivity;
    //窗体切换
    private static CustomerSdkDialog sdkDialog;
    /**
     * Hosts are static and shared by all instances. newInstance sets one of them by type and clears
     * the other, so back and a successful bind notify the latest host only.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    //是否填写手机号
    private boolean isMobileInput = false;
    /**
     * Together with isMobileInput, records which fields are non-empty. Each watcher sees only its
     * own field, and confirm needs both flags true.
     */
    private boolean isVerifyInput = false;
    /**
     * Built on the first successful send and restarted on later ones; cancelled when the view is
     * destroyed.
     */
    private CountDownTimer countDownTimer;

    public BindPhoneFragment() {
    }

    public static BindPhoneFragment newInstance(DialogFragment dialogFragment) {
        // The CustomerPorSdkDialog type is tested first here. Either match clears the other host,
        // and any other argument, null included, changes neither field.
        if (dialogFragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialogFragment;
            sdkDialog = null;
        } else if(dialogFragment instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog) dialogFragment;
            porSdkDialog = null;
        }

        return new BindPhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = SdkSession.getInstance().getOrientation();
        // Orientation 1 picks the _por layout, and both layouts must contain the ids read in
        // initFragment.
        View view = inflater.inflate(orientation == 1? R.layout.muu_fragment_bind_phone_por : R.layout.muu_fragment_bind_phone, container, false);
        initFragment(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from updating the send button of a view that no longer exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initFragment(View view){
        sendVerifyTv = view.findViewById(R.id.send_verify_btn_tv);
        mobileEdit = view.findViewById(R.id.mobile_need_input_edit);
        verifyEdit = view.findViewById(R.id.verify_need_input_edit);
        confirm = view.findViewById(R.id.confirm_btn_tv);
        backBtn = view.findViewById(R.id.bind_mobile_linear_layout_back);
        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        mActivity = getActivity();
        // The listeners need the views found above, so setEvent must come after the lookups.
        setEvent();
    }

    /**
     * 事件监听
     */
    private void setEvent() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: if a code is already typed, the first digit entered here enables
                // confirm. Emptying this field disables confirm regardless of the code field.
                if(editable.length() > 0){
                    isMobileInput = true;
                    if(isVerifyInput){
                        setConfirmStates(true);
                    }else {
                        setConfirmStates(false);
                    }
                }else {
                    isMobileInput = false;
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
                // Same rule from the code side: confirm turns on only when this edit makes the
                // code non-empty while a number is present.
                if(editable.length() > 0){
                    isVerifyInput = true;
                    if(isMobileInput){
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
     * Passing true gives the ch_white text color and enables the button. Passing false gives
     * ch_white_50 and disables it, so color and clickability always match.
     */
    private void setConfirmStates(boolean state){
        if(state){
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        }else {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        confirm.setEnabled(state);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // Every action passes through isFastClick first, so rapid repeat taps do not send
        // duplicate requests.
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
        String mobile = mobileEdit.getText().toString().trim();
        // A number that fails the local format check shows a toast and returns before the loading
        // dialog starts.
        if(!VerifyFormatUtil.verifyMobile(mobile)){
            CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_please_input_mobile_4"));
            return;
        }
        String lang = MetaDataUtil.getKey(mActivity,"SDK_Language");
        // When the language value equals "th", the area code is "66". Any other value, null
        // included, gives "84". Only the area code depends on the language here.
        String areaCode = TextUtils.equals(lang,"th")?"66":"84";
        LoadingDialog.start(mActivity);
        EmailRequestApi.sendMobileCode(mobile, areaCode, new IRequestListener<JSONObject>(){
            @Override
            public void success(JSONObject data) {
                // The loading dialog is stopped first in both callbacks, so it never stays open
                // after a response.
                LoadingDialog.stop();
                CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_send_mobile_code_success_4"));
                //60秒倒计时
                showVerifyCodeBtn();
            }

            @Override
            public void failed(int code, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(mActivity,errorMsg);
            }
        });
    }

    private void showVerifyCodeBtn(){
        //开始倒计时
        if(countDownTimer == null){
            // 60 * 1000 ms in 1000 ms steps, and the label shows truncated seconds, so 30900 ms
            // shows "30s".
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerifyTv.setText(millisUntilFinished / 1000+"s");
                }

                @Override
                public void onFinish() {
                    // Restores the label, color and enabled state once the 60 seconds have passed.
                    sendVerifyTv.setText(ViewUtil.getString(mActivity,"string_send_verify_code_2"));
                    sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                    sendVerifyTv.setEnabled(true);
                }
            };
        }
        // Restarting the existing timer resets it to the full 60 seconds, and the button is
        // disabled right away.
        countDownTimer.start();
        sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
        sendVerifyTv.setEnabled(false);
    }

    private void confirm(){
        final String mobile = mobileEdit.getText().toString().trim();
        String verifyStr = verifyEdit.getText().toString().trim();
        // Only the number's format is checked locally. The trimmed code goes to the server as
        // typed, and the server decides whether it matches.
        if(!VerifyFormatUtil.verifyMobile(mobile)){
            CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_please_input_mobile_4"));
            return;
        }
        LoadingDialog.start(mActivity);
        EmailRequestApi.bindMobile(mobile, verifyStr, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                // Marks the session's mobile flag with "1" before the active host is sent back to
                // page 0.
                SdkSession.getInstance().setIsBindMobile("1");
                if (sdkDialog != null){
                    sdkDialog.replaceFragment(0);
                }
                if(porSdkDialog != null){
                    porSdkDialog.replaceFragment(0);
                }
                CHToast.show(mActivity,ViewUtil.getString(mActivity,"string_bind_mobile_success_4"));
            }

            @Override
            public void failed(int code, String errorMsg) {
                LoadingDialog.stop();
                // The server's message is shown unchanged, and the user stays on this page to
                // retry.
                CHToast.show(mActivity,errorMsg);
            }
        });
    }
}
