/*
 * Runs the forgotten-password screen of a login dialog, for either a mobile or an email account
 * depending on the session's account type. The user requests a verification code, which starts a
 * 60-second resend countdown. The user then enters the code and the new password twice, and the
 * confirm button stays enabled only while all four fields are non-empty. Confirm validates the
 * password, sends the reset request for the chosen account kind and, on success, stops the
 * countdown and asks the hosting dialog to show its fragment 0. The hosting dialog is held in
 * static fields that newInstance sets, so the latest newInstance call decides which dialog every
 * instance navigates.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPwdFragment extends Fragment implements View.OnClickListener {

    private TextView sendCodeBtn;
    private TextView modifyPwdBtn;
    private EditText emailEt, verifyEt, newPwdEt, reNewPwdEt;
    /**
     * Static, so the dialog is shared by every instance of this fragment. At most one of this
     * field and sdkPorDialog is non-null after newInstance sees a known dialog type.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;
    private LinearLayout linearBackBtn;
    /**
     * Captured in onAttach and used for toasts, strings, the loading dialog and UI-thread posting,
     * so those calls need the fragment to be attached.
     */
    private Activity mActivity;
    /**
     * Created lazily by showVerifyCodeBtn and reset to null by closeDownTimer, so a null value
     * means no countdown is running.
     */
    private CountDownTimer countDownTimer;
    private ImageView forgetLogoImg;
    private TextView mobileTitleBtn, emailTitleBtn;
    private LinearLayout tabLayout;
    /**
     * Chooses both the request calls and the validation in send and confirm. It stays false when
     * the account type is neither "6" nor "1", so such sessions take the mobile path.
     */
    private boolean isEmailAccount;
    private ImageView accountIconImg;
    /**
     * One flag per input field, each true while its field is non-empty. The confirm button is
     * enabled only when all four are true.
     */
    private Boolean isEmailInput = false;
    private Boolean isVerifyInput = false;
    private Boolean isNewPwdInput = false;
    private Boolean isReNewPwdInput = false;

    public ForgetPwdFragment() {

    }

    /**
     * Stores the dialog in the static fields and clears the other kind, so later navigation calls
     * only one of them. A dialog of any other type leaves both fields as they were.
     */
    public static ForgetPwdFragment newInstance(DialogFragment dialog) {
        if (dialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialog;
            sdkPorDialog = null;
        } else if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
            sdkDialog = null;
        }
        return new ForgetPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // orientation 1 is portrait
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == 1 ? R.layout.muu_fragment_forget_pwd_por : R.layout.muu_fragment_forget_pwd, container, false);
        // Wiring happens here, before the view is returned, so listeners and the prefilled account
        // are in place before the user sees the screen.
        initFragment(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so its ticks stop writing to the send button after the view is
        // gone.
        closeDownTimer();
    }

    private void initFragment(View fragmentView) {
        emailEt = fragmentView.findViewById(R.id.email_input_edit);
        verifyEt = fragmentView.findViewById(R.id.verify_input_edit);
        newPwdEt = fragmentView.findViewById(R.id.pwd_input_edit);
        reNewPwdEt = fragmentView.findViewById(R.id.again_pwd_input_edit);
        sendCodeBtn = fragmentView.findViewById(R.id.reset_pwd_send_verify_tv);
        modifyPwdBtn = fragmentView.findViewById(R.id.comfirm_btn_tv);
        linearBackBtn = fragmentView.findViewById(R.id.modify_pwd_linear_layout_back);
        forgetLogoImg = fragmentView.findViewById(R.id.dialog_register_logo_img);
        emailTitleBtn = fragmentView.findViewById(R.id.email_forget_title_tv);
        mobileTitleBtn = fragmentView.findViewById(R.id.mobile_forget_title_tv);
        tabLayout = fragmentView.findViewById(R.id.forget_linearLayout);
        accountIconImg = fragmentView.findViewById(R.id.forget_account_icon);

        // Password inputs are set to the default typeface after inflation so they match the other
        // text fields.
        newPwdEt.setTypeface(Typeface.DEFAULT);
        reNewPwdEt.setTypeface(Typeface.DEFAULT);

        sendCodeBtn.setOnClickListener(this);
        modifyPwdBtn.setOnClickListener(this);
        linearBackBtn.setOnClickListener(this);
        emailTitleBtn.setOnClickListener(this);
        mobileTitleBtn.setOnClickListener(this);

        // Watchers are attached before setUserName prefills the account field. The prefill
        // therefore fires the email watcher and sets isEmailInput, so the user only has to type
        // the other three fields.
        setEvent();

        String accountType = SdkSession.getInstance().getAccountType();
        setUserName(accountType);
    }

    /**
     * Prefills the account field with the session user name and picks the matching icon. Any other
     * account type leaves the field empty and isEmailAccount false.
     */
    private void setUserName(String accountType) {
        // "6" is a mobile account, "1" an email account
        if (TextUtils.equals(accountType, "6")) {
            emailEt.setText(SdkSession.getInstance().getUserName());
            isEmailAccount = false;
            accountIconImg.setImageResource(R.drawable.muu_edit_mobile_icon);
        } else if (TextUtils.equals(accountType, "1")) {
            emailEt.setText(SdkSession.getInstance().getUserName());
            isEmailAccount = true;
            accountIconImg.setImageResource(R.drawable.muu_email_edit_icon);
        }
    }

    /**
     * Each watcher updates its own flag and then checks the other three. For example, with code,
     * password and repeat filled, typing one character of the account sets isEmailInput and
     * enables confirm. Clearing any field always disables it, whatever the other flags say.
     */
    private void setEvent() {
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    isEmailInput = true;
                    if (isVerifyInput && isNewPwdInput && isReNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isEmailInput = false;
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
                if (editable.length() > 0) {
                    isVerifyInput = true;
                    if (isEmailInput && isNewPwdInput && isReNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isVerifyInput = false;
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
                if (editable.length() > 0) {
                    isNewPwdInput = true;
                    if (isEmailInput && isVerifyInput && isReNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isNewPwdInput = false;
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
                if (editable.length() > 0) {
                    isReNewPwdInput = true;
                    if (isEmailInput && isVerifyInput && isNewPwdInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isReNewPwdInput = false;
                    setConfirmStates(false);
                }
            }
        });
    }

    /**
     * Turns confirm on or off, using full white text when enabled and the 50% white colour when
     * disabled. It uses getActivity() rather than mActivity, so it relies on the fragment being
     * attached when text changes.
     */
    private void setConfirmStates(boolean isAllNoneNull) {

        if (isAllNoneNull) {
            modifyPwdBtn.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        } else {
            modifyPwdBtn.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        modifyPwdBtn.setEnabled(isAllNoneNull);
    }

    /**
     * All four inputs are trimmed first, so surrounding spaces neither break the match check nor
     * reach the server.
     */
    private void confirm() {
        String email = emailEt.getText().toString().trim();
        String verifyCode = verifyEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String newAgainPwd = reNewPwdEt.getText().toString().trim();
        // Checks run in this order and the first failure shows its toast and stops, so only one
        // message appears per tap.
        if (!TextUtils.equals(newPwd, newAgainPwd)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_new_pws_different_2"));
            return;
        }
        if (!VerifyFormatUtil.verifyPassWord(newPwd)) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_password_need_length_error_2"));
            return;
        }
        // The new password must be 5 to 20 ASCII letters or digits in total. For example, "abc12"
        // passes, while "abc_12" fails on the underscore and "abcd" fails on length.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{5,20}");
        if (!pattern.matcher(newPwd).matches()) {
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_password_format_error_tips_2"));
            return;
        }
        // Only email accounts get a format check here. Mobile numbers are sent as typed, with only
        // the watchers having ensured they are non-empty.
        if (isEmailAccount) {
            if (!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(mActivity);
            // The new password goes through CryptionUtil.encodeMd5 rather than being sent as
            // typed. The loading dialog started just above is stopped in both callbacks.
            EmailRequestApi.modifyPwd(email, verifyCode, CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                @Override
                public void success(JSONObject data) {
                    LoadingDialog.stop();
                    // Cancelling the countdown before leaving keeps it from ticking against a
                    // screen that is being replaced.
                    closeDownTimer();
                    // Only one of the two static dialogs is normally set, so exactly one of these
                    // navigates back to fragment 0.
                    if (sdkDialog != null) {
                        sdkDialog.replaceFragment(0);
                    }
                    if (sdkPorDialog != null) {
                        sdkPorDialog.replaceFragment(0);
                    }
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_modify_password_success_2"));
                }

                @Override
                public void failed(int errorCode, String msg) {
                    LoadingDialog.stop();
                    // The server's message is shown as is, and the screen stays open so the user
                    // can correct input and retry.
                    CHToast.show(mActivity, msg);
                }
            });
        } else {
            // Same flow as the email branch, with the calling code chosen from the SDK_Language
            // metadata key.
            LoadingDialog.start(mActivity);
            // country calling code: Thailand for "th", otherwise Vietnam
            EmailRequestApi.forgetMobilePassword(email,
                    TextUtils.equals(MetaDataUtil.getKey(mActivity, "SDK_Language"), "th") ? "66" : "84", verifyCode,
                    CryptionUtil.encodeMd5(newPwd), new IRequestListener<JSONObject>() {
                        @Override
                        public void success(JSONObject data) {
                            LoadingDialog.stop();
                            closeDownTimer();
                            if (sdkDialog != null) {
                                sdkDialog.replaceFragment(0);
                            }
                            if (sdkPorDialog != null) {
                                sdkPorDialog.replaceFragment(0);
                            }
                            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_modify_password_success_2"));
                        }

                        @Override
                        public void failed(int errorCode, String msg) {
                            LoadingDialog.stop();
                            CHToast.show(mActivity, msg);
                        }
                    });
        }
    }

    /**
     * Requests a verification code for the entered account. Email accounts must pass the format
     * check, while mobile numbers only need to be non-empty. The resend countdown starts only
     * after the server reports success.
     */
    private void send() {
        String email = emailEt.getText().toString().trim();
        if (isEmailAccount) {
            if (!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(mActivity);
            EmailRequestApi.sendCode(email, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> data) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_email_success_send_to_email_2"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int errorCode, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, msg);
                }
            });
        } else {
            if (TextUtils.isEmpty(email)) {
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_mobile_4"));
                return;
            }
            LoadingDialog.start(mActivity);
            // The calling code is chosen from SDK_Language exactly as in confirm, so the number
            // used when sending and when resetting gets the same prefix.
            EmailRequestApi.sendMobileRegisterCode("2", email,
                    TextUtils.equals(MetaDataUtil.getKey(mActivity, "SDK_Language"), "th") ? "66" : "84", new IRequestListener<Map<String, String>>() {
                        @Override
                        public void success(Map<String, String> data) {
                            LoadingDialog.stop();
                            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_mobile_register_sendcode_tips_4"));
                            showVerifyCodeBtn();
                        }

                        @Override
                        public void failed(int errorCode, String msg) {
                            LoadingDialog.stop();
                            CHToast.show(mActivity, msg);
                        }
                    });
        }
    }

    /**
     * Reuses an existing timer instead of creating a second one, so restarting it resets the same
     * 60-second countdown. The button is disabled right after start, which stops a new request
     * until onFinish re-enables it.
     */
    private void showVerifyCodeBtn() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, so 42,700 ms left shows "42s".
                    sendCodeBtn.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Restores the original label and re-enables the button so a new code can be
                    // requested.
                    sendCodeBtn.setText(ViewUtil.getString(mActivity, "string_send_2"));
                    setViewEnable(sendCodeBtn, true);
                }
            };
        }
        countDownTimer.start();
        setViewEnable(sendCodeBtn, false);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity against the fields set in initFragment. The send and
        // confirm actions are skipped when ViewUtil.isFastClick reports a repeated tap.
        if (view == sendCodeBtn) {
            if (!ViewUtil.isFastClick()) {
                send();
            }
        } else if (view == modifyPwdBtn) {
            if (!ViewUtil.isFastClick()) {
                confirm();
            }
        } else if (view == linearBackBtn) {
            // The countdown is cancelled before the fast-click check, so it stops even when the
            // navigation itself is skipped as a repeated tap.
            closeDownTimer();
            if (!ViewUtil.isFastClick()) {
                if (sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }
                if (sdkPorDialog != null) {
                    sdkPorDialog.replaceFragment(0);
                }
            }
        }
    }

    /**
     * Nulling the field after cancel makes the next showVerifyCodeBtn build a new timer. Calling
     * this when no timer exists does nothing.
     */
    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The view must be a TextView
     * because of the cast below, and the colour shows the enabled state alongside setEnabled.
     */
    private void setViewEnable(final View view, final boolean enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    ((TextView) view).setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                } else {
                    ((TextView) view).setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
                }
                view.setEnabled(enable);
            }
        });
    }
}
