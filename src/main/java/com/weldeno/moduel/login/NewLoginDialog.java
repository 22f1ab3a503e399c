/*
 * Shows the first sign-in dialog, where the user types an email to log in or register by
 * verification code, or moves to the account-and-password dialog. initDialog binds the views,
 * selects the email tab and tracks the licence checkbox. onClick checks the address and then the
 * checkbox, closes this dialog and opens NewVerifyLoginDialog with the address. Going back, by
 * button or back action, closes the dialog and shows the IDialogAction passed in, if any.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

// 用户登录页面
public class NewLoginDialog extends BaseLoginDialog implements View.OnClickListener {

    private LinearLayout backBtn;
    private TextView loginBtn, tabEmail, tabMobile,gotoAccountBtn;
    private EditText userNameEdit;
    private ImageView userNameIcon;
    private CheckBox checkBox;
    /**
     * Starts true, so login is allowed until the box is unchecked; the listener then mirrors each
     * change.
     */
    private boolean isCheck = true;
    /**
     * Set by tabEmailSelect and passed to the verify dialog; initDialog sets it false and tab
     * clicks leave it unchanged.
     */
    private boolean isMobileLogin;
    private IDialogAction dialogAction;

    public NewLoginDialog(Activity activity, LoginCallBack callback, IDialogAction dialogAction) {
        // The layout name is chosen by the session orientation: the portrait layout in portrait,
        // the other layout in every other case.
        super(activity, callback, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_new_login_por_dialog" : "muu_new_login_dialog");
        this.dialogAction = dialogAction;
    }

    @Override
    protected void initDialog() {
        tabEmail = getView("email_login_title_tv");
        tabMobile = getView("mobile_login_title_tv");
        userNameIcon = getView("login_account_icon");
        userNameEdit = getView("login_input_edit");
        loginBtn = getView("login_btn_tv");
        backBtn = getView("back_btn");
        gotoAccountBtn = getView("account_login_btn");
        checkBox = getView("cb_agree_msg");
        tabEmail.setOnClickListener(this);
        tabMobile.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        gotoAccountBtn.setOnClickListener(this);
        // Email mode is the starting state: email icon, hint, plain text input and email button
        // label, with the field cleared.
        tabEmailSelect(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
    }

    /**
     * Switches the input between email and phone modes, and clears any typed text each time.
     */
    private void tabEmailSelect(boolean isEmail) {
        if (isEmail) {
            tabEmail.setSelected(true);
            tabMobile.setSelected(false);
            userNameIcon.setImageResource(R.drawable.muu_email_edit_icon);
            userNameEdit.setHint(ViewUtil.getString(activity, "string_please_input_email_4"));
            userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            isMobileLogin = false;
            userNameEdit.setText("");
            loginBtn.setText(ViewUtil.getString(activity,"string_email_login_or_register_4"));
        } else {
            tabEmail.setSelected(false);
            tabMobile.setSelected(true);
            userNameIcon.setImageResource(R.drawable.muu_edit_mobile_icon);
            userNameEdit.setHint("请输入10位手机号");
            userNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            isMobileLogin = true;
            userNameEdit.setText("");
            loginBtn.setText("手机登录/注册");
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks are ignored, so the dialog stays in the mode initDialog set.
        if (v == tabEmail || v == tabMobile) {
            // 点击页签不切换登录方式
        } else if (v == loginBtn) {
            if (!ViewUtil.isFastClick()) {
                String email = userNameEdit.getText().toString();
                // The format is checked before the licence box, so a bad address shows the format
                // toast even when the box is unchecked.
                if (VerifyFormatUtil.verifyEmail(email)) {
                    if (!isCheck) {
                        CHToast.show(activity, getString("string_please_check_license_firest"));
                        return;
                    }
                    dismiss();
                    // The verify dialog gets the address and the current mode flag; the click
                    // event is logged only when the upload-log flag is 1.
                    new NewVerifyLoginDialog(activity, callback, this, email, isMobileLogin).show();
                    if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FAST_LOGIN_BTN_CLICK, "", null);
                    }
                } else {
                    CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                }
            }

        } else if (v == backBtn) {
            // Closes this dialog and shows the caller's dialog again, if one was given.
            dismiss();
            if (dialogAction != null)
                dialogAction.show();
        }else if(v == gotoAccountBtn){
            if (!ViewUtil.isFastClick()) {
                dismiss();
                // The fast-click guard stops a double tap from opening two account dialogs.
                new LoginDialog(activity,callback,this).show();
            }
        }
    }

    @Override
    protected void handleBackAction() {
        // The system back action behaves like the back button.
        dismiss();
        if (dialogAction != null)
            dialogAction.show();
    }
}
