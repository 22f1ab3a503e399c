/*
 * A form that upgrades the current account by binding it to an email address (registerType 1) or a
 * mobile number (registerType 2), chosen with two tabs. Text watchers on the three inputs and the
 * agreement checkbox each keep a flag, and the update button is enabled only while all three
 * fields are non-empty and the box is checked. Sending a code calls the matching request API and,
 * on success, locks the send button for a 60-second countdown. Updating checks the password
 * locally and sends its MD5 hash. On success it rewrites the session and the stored local user,
 * then closes the hosting dialog that newInstance recorded in static fields.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.AccountUpdaSuccessDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountUpgradeFragment extends Fragment implements View.OnClickListener {
    /**
     * Tracks whether the password is shown in plain text; each click on pwdLookBtn flips it.
     */
    private boolean isOpenEye = false;
    private ImageView pwdLookBtn;
    private EditText pwdEdit, emailEdit, verifyCodeEdit;
    private TextView sendVerifyCodeBtn, updateBtn, tabEmailBtn, tabMobileBtn;
    private Activity activity;
    /**
     * Built on the first successful code send and reused afterwards; closeDownTimer cancels it and
     * sets it back to null.
     */
    private CountDownTimer countDownTimer;
    private int count;
    private static final int COUNT_DOWN = 60;
    /**
     * Static, so shared by every instance. newInstance sets the field that matches the host type
     * and nulls the other, leaving one host for back and close.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;
    /**
     * One flag per input, true while that field has at least one character; they are read together
     * with the checkbox to enable updateBtn.
     */
    private boolean isEmailInput = false;
    private boolean isPwdInput = false;
    private boolean isVerifyInput = false;
    private CheckBox ck;
    private LinearLayout backBtn;
    private ImageView editImg;
    /**
     * 1 for email mode and 2 for mobile mode, set only by setTitleCheck; sendVerifyCode and
     * updateAccount do nothing for any other value.
     */
    private int registerType;


    /**
     * A host that is neither dialog type leaves both static fields as the previous call set them.
     */
    public static AccountUpgradeFragment newInstance(DialogFragment dialog) {
        if (dialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialog;
            sdkPorDialog = null;
        } else if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
            sdkDialog = null;
        }
        return new AccountUpgradeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Picks the portrait or landscape layout from the orientation stored in the session rather
        // than from the current configuration.
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ?
                R.layout.muu_fragment_account_upgrade_por : R.layout.muu_fragment_account_upgrade, container, false);
        initFragment(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps the countdown from writing to the send button after the view is
        // gone.
        closeDownTimer();
    }

    private void initFragment(View view) {
        activity = getActivity();
        pwdLookBtn = view.findViewById(R.id.pwd_look_img);
        pwdEdit = view.findViewById(R.id.login_input_edit);
        sendVerifyCodeBtn = view.findViewById(R.id.send_verify_btn_tv);
        updateBtn = view.findViewById(R.id.sure_commit_update_btn);
        emailEdit = view.findViewById(R.id.email_need_input_edit);
        verifyCodeEdit = view.findViewById(R.id.verify_need_input_edit);
        ck = view.findViewById(R.id.agree_msg_checkbox);
        backBtn = view.findViewById(R.id.account_grade_linear_layout_back);
        tabEmailBtn = view.findViewById(R.id.email_upgrade_title_tv);
        tabMobileBtn = view.findViewById(R.id.mobile_upgrade_title_tv);
        editImg = view.findViewById(R.id.bind_email_img);

        pwdLookBtn.setOnClickListener(this);
        sendVerifyCodeBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tabEmailBtn.setOnClickListener(this);
        tabMobileBtn.setOnClickListener(this);

        pwdEdit.setTypeface(Typeface.DEFAULT);
        eventListener();
        // Runs after eventListener, so the clearing inside setTitleCheck passes through the
        // watchers. The form therefore starts with every flag false and the button disabled.
        setTitleCheck(true);
    }

    /**
     * Each watcher sets its own flag from the new length, then enables the button only if the
     * other two flags and the checkbox agree. For example, with email and code filled and the box
     * checked, typing the first password character enables the button, and deleting it disables
     * the button again.
     */
    private void eventListener() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isEmailInput = true;
                    if (isPwdInput && isVerifyInput && ck.isChecked()) {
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

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isPwdInput = true;
                    // The eye toggle is visible only while the password is non-empty.
                    pwdLookBtn.setVisibility(View.VISIBLE);
                    if (isEmailInput && isVerifyInput && ck.isChecked()) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    isPwdInput = false;
                    setConfirmStates(false);
                    pwdLookBtn.setVisibility(View.GONE);
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isVerifyInput = true;
                    if (isPwdInput && isEmailInput && ck.isChecked()) {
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

        // Checking the box enables the button only when all three fields already hold text;
        // unchecking always disables it.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (isEmailInput && isPwdInput && isVerifyInput) {
                        setConfirmStates(true);
                    } else {
                        setConfirmStates(false);
                    }
                } else {
                    setConfirmStates(false);
                }
            }
        });
    }

    /**
     * Color and enabled state change together: full white when usable, half-transparent white when
     * not.
     */
    private void setConfirmStates(boolean isEnable) {
        if (isEnable) {
            updateBtn.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        } else {
            updateBtn.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        updateBtn.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {
        if (v == pwdLookBtn) {
            // Switches between plain and masked password display; the selected state drives the
            // icon.
            if (!isOpenEye) {
                isOpenEye = true;
                pwdLookBtn.setSelected(true);
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isOpenEye = false;
                pwdLookBtn.setSelected(false);
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == sendVerifyCodeBtn) {
            // isFastClick filters rapid repeated taps so that one burst of taps sends one request.
            if (!ViewUtil.isFastClick()) {
                sendVerifyCode();
            }
        } else if (v == updateBtn) {
            if (!ViewUtil.isFastClick()) {
                updateAccount();
            }
        } else if (v == backBtn) {
            if (!ViewUtil.isFastClick()) {
                // Returns the host to its page at index 0, in whichever host is set.
                if (sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }
                if (sdkPorDialog != null) {
                    sdkPorDialog.replaceFragment(0);
                }
            }
        } else if (v == tabEmailBtn) {
            setTitleCheck(true);
        } else if (v == tabMobileBtn) {
            setTitleCheck(false);
        }
    }

    /**
     * Uses the trimmed text of emailEdit in both modes. Email mode requires a valid email format,
     * while mobile mode only requires a non-empty value; the loading dialog stops on both
     * outcomes.
     */
    private void sendVerifyCode() {
        final String email = emailEdit.getText().toString().trim();
        if (registerType == 1) {
            if (!VerifyFormatUtil.verifyEmail(email)) {
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_correct_email_format_2"));
                return;
            }
            LoadingDialog.start(activity);
            UserRequestApi.sendAccountUpdateCode(email, new IRequestListener<Map<String, String>>() {

                @Override
                public void success(Map<String, String> data) {
                    LoadingDialog.stop();
                    // The countdown starts only after the server accepts the send; a failure shows
                    // the server message and leaves the button usable.
                    showVerifyCodeBtn();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_email_success_send_to_email_2"));
                }

                @Override
                public void failed(int code, String error) {
                    LoadingDialog.stop();
                    CHToast.show(activity, error);
                }
            });
        } else if (registerType == 2) {
            if (TextUtils.isEmpty(email)) {
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
                return;
            }
            // The area code is "66" when the SDK_Language meta-data is "th" and "84" for any other
            // value.
            String areaCode = TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"), "th") ? "66" : "84";
            LoadingDialog.start(activity);
            EmailRequestApi.sendMobileCode(email, areaCode, new IRequestListener<JSONObject>() {

                @Override
                public void success(JSONObject data) {
                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_send_mobile_code_success_4"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int code, String error) {
                    LoadingDialog.stop();
                    CHToast.show(activity, error);
                }
            });
        }
    }

    /**
     * Creates the 60000 ms timer with 1000 ms ticks once and restarts it on later calls. Each tick
     * shows the whole seconds left, so 42500 ms left reads "42s".
     */
    private void showVerifyCodeBtn() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNT_DOWN * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerifyCodeBtn.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendVerifyCodeBtn.setText(ViewUtil.getString(activity, "string_send_verify_code_2"));
                    setViewEnable(sendVerifyCodeBtn, true);
                }
            };
        }
        countDownTimer.start();
        // The button stays disabled until onFinish restores its label and re-enables it.
        setViewEnable(sendVerifyCodeBtn, false);
    }

    /**
     * The password must pass both verifyPassWord and the 5 to 20 character letters-and-digits
     * pattern before any request is made. Account and code are not checked here, because the
     * button is only enabled when they are non-empty.
     */
    private void updateAccount() {
        final String account = emailEdit.getText().toString().trim();
        final String pwd = pwdEdit.getText().toString().trim();
        String verify_code = verifyCodeEdit.getText().toString().trim();
        if (!VerifyFormatUtil.verifyPassWord(pwd)) {
            CHToast.show(activity, ViewUtil.getString(getActivity(), "string_password_need_length_error_2"));
            return;
        }
        // For example "abc12" passes, while "abc1" (too short) and "abc_12" (underscore) are
        // rejected.
        if (!Pattern.compile("[a-zA-Z0-9]{5,20}").matcher(pwd).matches()) {
            CHToast.show(activity, ViewUtil.getString(getActivity(), "string_password_format_error_tips_2"));
            return;
        }
        if (registerType == 1) {
            LoadingDialog.start(activity);
            UserRequestApi.updateAccount(account, CryptionUtil.encodeMd5(pwd), verify_code, new IRequestListener<Map<String, String>>() {

                @Override
                public void success(Map<String, String> data) {
                    LoadingDialog.stop();
                    // Stops the countdown and closes the host before showing the success dialog on
                    // the same activity.
                    closeDownTimer();
                    closeDialog();
                    new AccountUpdaSuccessDialog(getActivity(), account).show();
                    SdkSession sdkSession = SdkSession.getInstance();
                    // Email binding marks the session as account type "1" with the email bound,
                    // and renames the user to the email.
                    sdkSession.setAccountType("1");
                    sdkSession.setIsBoundEmail("1");
                    sdkSession.setUserName(account);
                    // The local row is updated only if one exists for the current user id. It then
                    // stores type 0, the new name and the same MD5 hash that was sent.
                    LoginUserInfo user = UserDBHelper.getUser(SdkSession.getInstance().getAppContext(), sdkSession.getCurrentUserId());
                    if (user != null) {
                        user.type = 0;
                        user.userName = account;
                        user.passwd = CryptionUtil.encodeMd5(pwd);
                        UserDBHelper.updateUser(SdkSession.getInstance().getAppContext(), user);
                    }
                }

                @Override
                public void failed(int code, String error) {
                    LoadingDialog.stop();
                    CHToast.show(activity, error);
                }
            });
        } else if (registerType == 2) {
            // Only mobile mode hides the soft keyboard before the request.
            DeviceUtil.hideSoftInput(activity.getApplicationContext(), pwdEdit);
            String areaCode = TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"), "th") ? "66" : "84";
            LoadingDialog.start(activity);
            UserRequestApi.updateMobileAccount(account, areaCode, CryptionUtil.encodeMd5(pwd), verify_code, new IRequestListener<Map<String, String>>() {

                @Override
                public void success(Map<String, String> data) {
                    LoadingDialog.stop();
                    closeDownTimer();
                    closeDialog();
                    new AccountUpdaSuccessDialog(getActivity(), account).show();
                    SdkSession sdkSession = SdkSession.getInstance();
                    // Mobile binding uses account type "6", marks the mobile as bound and stores
                    // type 3 in the local row.
                    sdkSession.setAccountType("6");
                    sdkSession.setIsBindMobile("1");
                    sdkSession.setUserName(account);
                    //绑定成功后sqlite修改当前用户信息类型
                    LoginUserInfo user = UserDBHelper.getUser(SdkSession.getInstance().getAppContext(), sdkSession.getCurrentUserId());
                    if (user != null) {
                        user.type = 3;
                        user.userName = account;
                        user.passwd = CryptionUtil.encodeMd5(pwd);
                        UserDBHelper.updateUser(SdkSession.getInstance().getAppContext(), user);
                    }
                }

                @Override
                public void failed(int code, String error) {
                    LoadingDialog.stop();
                    CHToast.show(activity, error);
                }
            });
        }
    }


    /**
     * Dismisses whichever host newInstance recorded; both checks allow for either field being
     * null.
     */
    private void closeDialog() {
        if (sdkDialog != null) {
            sdkDialog.dismiss();
        }
        if (sdkPorDialog != null) {
            sdkPorDialog.dismiss();
        }
    }

    /**
     * Setting the field to null makes the next successful send build a fresh timer.
     */
    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Clearing the fields fires the watchers, which reset all three flags and disable the button;
     * unchecking the box does the same when it was checked. The chosen tab then sets the hint,
     * icon, registerType and keyboard: plain text for email, numbers only for mobile.
     */
    private void setTitleCheck(boolean isEmail) {
        emailEdit.setText("");
        pwdEdit.setText("");
        verifyCodeEdit.setText("");
        ck.setChecked(false);

        if (isEmail) {
            tabEmailBtn.setSelected(true);
            tabMobileBtn.setSelected(false);
            editImg.setImageResource(R.drawable.muu_email_edit_icon);
            emailEdit.setHint(ViewUtil.getString(getActivity(), "string_please_input_your_email_2"));
            registerType = 1;
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        } else {
            tabEmailBtn.setSelected(false);
            tabMobileBtn.setSelected(true);
            editImg.setImageResource(R.drawable.muu_edit_mobile_icon);
            emailEdit.setHint(ViewUtil.getString(getActivity(), "string_please_register_mobile_4"));
            registerType = 2;
            emailEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The view must be a TextView,
     * because its text color is changed.
     */
    private void setViewEnable(final View view, final boolean enable) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (enable) {
                    ((TextView) view).setTextColor(activity.getResources().getColor(R.color.muu_color_tv_click));
                } else {
                    ((TextView) view).setTextColor(activity.getResources().getColor(R.color.muu_color_unclick_gray));
                }
                view.setEnabled(enable);
            }
        });
    }

}
