/*
 * Lets the user bind a mobile number by SMS code and then claim a binding reward for a given role
 * and server. The confirm button is enabled only while both inputs are non-empty. Sending a code
 * validates the number, requests the SMS and starts a 60-second countdown that disables the send
 * button. Confirming binds the number, marks the session as bound, then requests the reward and
 * reports the result to the OnBindGiftListener. The countdown reports through a Handler that
 * updates the button, and dismissing the dialog cancels the timer.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnBindGiftListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 前往绑定手机获取奖励
 */
public class GetBindingRewardDialog extends BaseDialog implements View.OnClickListener {

    private Activity mActivity;
    private LinearLayout backBtn;
    private TextView sendVerifyTv;
    private TextView confirm;
    private EditText mobileEdit, verifyEdit;
    /**
     * Each watcher sets its own flag and reads the other's, so the button state depends on both
     * fields no matter which was edited last.
     */
    private boolean isMobileInput, isVerifyInput;
    private CountDownTimer countDownTimer;
    private String roleId, serviceId;
    /**
     * May be null; each callback checks it before use.
     */
    private OnBindGiftListener listener;

    public GetBindingRewardDialog(Activity activity, String roleId, String serviceId, OnBindGiftListener listener) {
        super(activity, "muu_dialog_binding_reward");
        mActivity = activity;
        this.roleId = roleId;
        this.serviceId = serviceId;
        this.listener = listener;
    }

    @Override
    protected void initDialog() {
        sendVerifyTv = getView("send_verify_btn_tv");
        mobileEdit = getView("mobile_need_input_edit");
        verifyEdit = getView("verify_need_input_edit");
        confirm = getView("confirm_btn_tv");
        backBtn = getView("bind_mobile_linear_layout_back");

        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        setEvent();
    }

    private void setEvent() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing into the mobile field while the code field is still empty sets
                // isMobileInput but leaves confirm disabled. The first character typed in the code
                // field then enables it.
                if (editable.length() > 0) {
                    isMobileInput = true;
                    if (isVerifyInput) {
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                    }
                } else {
                    isMobileInput = false;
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
            public void afterTextChanged(Editable editable) {
                // Clearing either field disables confirm at once, even if the other field still
                // holds text.
                if (editable.length() > 0) {
                    isVerifyInput = true;
                    if (isMobileInput) {
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                    }
                } else {
                    isVerifyInput = false;
                    confirm.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view == sendVerifyTv) {
            if (ViewUtil.isFastClick()) {
                return;
            }
            sendVerifyCode();
        } else if (view == confirm) {
            if (ViewUtil.isFastClick()) {
                return;
            }
            confirm();
        } else if (view == backBtn) {
            dismiss();
        }
    }

    /**
     * 发送短信
     */
    private void sendVerifyCode() {
        String mobile = mobileEdit.getText().toString().trim();
        // The number is checked with VerifyFormatUtil before any request, so an invalid entry
        // sends nothing and leaves the countdown untouched.
        if (!VerifyFormatUtil.verifyMobile(mobile)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_mobile_4"));
            return;
        }

        String areaCode;
        // The area code sent with the number depends only on the SDK_Language meta-data: "66" when
        // it is "th", and "84" for any other value, including a missing key.
        if (TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"), "th")) {
            areaCode = "66";
        } else {
            areaCode = "84";
        }

        LoadingDialog.start(mActivity);
        EmailRequestApi.sendMobileCode(mobile, areaCode, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_send_mobile_code_success_4"));
                // The countdown starts only after the server confirms the send; a failure leaves
                // the button enabled for a retry.
                showVerifyCodeBtn();
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                CHToast.show(mActivity, error);
            }
        });
    }

    private void showVerifyCodeBtn() {
        // The timer is built once and reused, so later sends restart the same 60-second countdown
        // with one-second ticks.
        if (countDownTimer == null) {
            //创建 CountDownTimer 对象
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = millisUntilFinished;
                    // Ticks and the finish are forwarded as messages: what 1 carries the remaining
                    // milliseconds, and what 2 signals the end.
                    handler.sendMessage(message);
                }

                @Override
                public void onFinish() {
                    handler.sendEmptyMessage(2);
                }
            };
        }
        countDownTimer.start();
        sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
        // Disabling the button blocks further sends until the finish message re-enables it.
        sendVerifyTv.setEnabled(false);
    }

    /**
     * The Handler is created with the dialog and tied to the looper of the thread that constructs
     * it, which is where the button changes are applied.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long time = (long) msg.obj;
                    // Integer division drops the fraction, so 59,870 ms remaining shows as "59s".
                    sendVerifyTv.setText(time / 1000 + "s");
                    break;
                case 2:
                    // Restores the original label, the clickable color and the enabled state once
                    // the countdown ends.
                    sendVerifyTv.setText(ViewUtil.getString(mActivity, "string_send_verify_code_2"));
                    sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                    sendVerifyTv.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onDismissAction() {
        // Cancelling stops any pending ticks and the finish, so no messages arrive for a dismissed
        // dialog. Nothing happens here if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void confirm() {
        String mobile = mobileEdit.getText().toString().trim();
        String verifyCode = verifyEdit.getText().toString().trim();

        // Only the number format is checked here. An empty verify code cannot reach this point
        // through the button, because the watchers keep it disabled.
        if (!VerifyFormatUtil.verifyMobile(mobile)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_mobile_4"));
            return;
        }

        LoadingDialog.start(mActivity);
        EmailRequestApi.bindMobile(mobile, verifyCode, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // The session flag is set as soon as binding succeeds, before the reward request
                // and independent of it, so it stays set even if the reward fails.
                SdkSession.getInstance().setIsBindMobile("1");
                // The loading dialog stays up across both requests and is stopped only in the
                // inner callbacks or in the outer failure.
                UserRequestApi.getBindReward(roleId, serviceId, new IRequestListener<JSONArray>() {

                    @Override
                    public void success(JSONArray data) {
                        LoadingDialog.stop();
                        if (listener != null) {
                            listener.GiftReceiveSuccess();
                        }
                        CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_bind_gift_get_success_4"));
                        dismiss();
                    }

                    @Override
                    public void failed(int code, String error) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, error);
                        if (listener != null) {
                            listener.GiftReceiveFailed(code, error);
                        }
                        // The dialog closes on either outcome of the reward request; on failure
                        // the listener first receives the code and message.
                        dismiss();
                    }
                });
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                // A binding failure keeps the dialog open with its inputs, so the user can retry.
                CHToast.show(mActivity, error);
            }
        });
    }
}
