/*
 * Lets a user upgrade the current account to an email or mobile-number login with a password and a
 * verification code. initDialog looks up the views, wires the clicks and text watchers, then
 * selects the email tab, which sets registerType and clears every input. The three watchers and
 * the agreement checkbox share the isEmailInput, isPwdInput and isVerifyInput flags, so the
 * upgrade button is enabled only when every field has text and the box is checked. Sending a code
 * starts a shared 60-second CountDownTimer. A successful upgrade closes both dialogs, cancels that
 * timer, shows a success dialog and updates the session and the stored local user.
 */
package com.weldeno.moduel.account;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 账号升级弹窗
 */
public class AccountUpdateDialog extends BaseDialog implements View.OnClickListener
{

    //邮箱，手机号编辑框
    private EditText emailEdit;

    //密码输入框
    private EditText pwdEdit;

    //验证码输入框
    private EditText verifyCodeEdit;

    //显示密码按钮
    private ImageView pwdLookBtn;

    //是否显示密码
    private boolean isOpenEye = false;

    //获取验证码
    private TextView sendVerifyCodeBtn;

    //升级按钮
    private TextView updateBtn;

    //验证码倒计时
    private static final int COUNT_DOWN = 60;

    //是否在 Email 输入框输入
    private boolean isEmailInput = false;

    //是否在密码输入框输入
    private boolean isPwdInput = false;

    //是否在验证码输入框输入
    private boolean isVerifyInput = false;

    //注册类型：1 为邮箱、2 为手机
    private int registerType;

    //切换类型：邮箱或手机号
    private TextView tabEmailBtn, tabMobileBtn;

    //已协议条款复选框
    private CheckBox ck;

    //编辑框左侧图标
    private ImageView editImg;

    /**
     * Host dialog action: it supplies the activity in the constructor and is dismissed after a
     * successful upgrade.
     */
    private IDialogAction iDialogAction;

    /**
     * Created on demand by showVerifyCodeBtn and set back to null by closeDownTimer, so a later
     * send builds a fresh timer.
     */
    private CountDownTimer countDownTimer;

    private int count;

    //进入类型
    private int intoType;

    //关闭图片
    private ImageView closeImg;

    //回调
    private LoginCallBack loginCallBack;
    private AccountUpdateDialog updateDialog = this;
    /**
     * Takes the activity from dialogAction and passes the layout name to BaseDialog. intoType is
     * read in initDialog to decide whether the close button is shown.
     */
    public AccountUpdateDialog(IDialogAction dialogAction, int intoType, LoginCallBack loginCallBack) {
        super(dialogAction.getActivity(), "muu_dialog_account_upgrade");
        this.iDialogAction = dialogAction;
        this.intoType = intoType;
        this.loginCallBack = loginCallBack;
    }

	@Override
	protected void initDialog() {

		pwdLookBtn = getView("pwd_look_img");

		pwdEdit = getView("login_input_edit");

		sendVerifyCodeBtn = getView("send_verify_btn_tv");

		updateBtn = getView("sure_commit_update_btn");

		emailEdit = getView("email_need_input_edit");

		verifyCodeEdit = getView("verify_need_input_edit");

		ck = getView("agree_msg_checkbox");

		tabEmailBtn = getView("email_upgrade_title_tv");

		tabMobileBtn = getView("mobile_upgrade_title_tv");

		editImg = getView("bind_email_img");

		closeImg = getView("close_img");

		pwdEdit.setTypeface(Typeface.DEFAULT);

		pwdLookBtn.setOnClickListener(this);

		sendVerifyCodeBtn.setOnClickListener(this);

		updateBtn.setOnClickListener(this);

		tabMobileBtn.setOnClickListener(this);

		tabEmailBtn.setOnClickListener(this);
		
		// Only entry type 1 shows the close button and registers its click, so the closeImg branch
		// in onClick is reachable only in this case.
		if (intoType == 1) {
			closeImg.setVisibility(View.VISIBLE);
			closeImg.setOnClickListener(this);
		}
		// The watchers are attached before setTitleCheck runs. Its clearing therefore passes
		// through them, leaving every input flag false and the upgrade button disabled.
		eventListener();

		//默认选中邮箱
		setTitleCheck(true);
	}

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

                //根据输入情况更新升级按钮是否可用
                if(s.length() > 0){
                    // Each of the three watchers sets its own flag, then checks the other two
                    // flags and the checkbox. For example, if the password and code are filled but
                    // the box is unchecked, typing an email still leaves the button disabled.
                    isEmailInput = true;
                    if(isPwdInput && isVerifyInput && ck.isChecked()) updateBtn.setEnabled(true);
                    else updateBtn.setEnabled(false);
                } else {
                    // Emptying the field always disables the button, whatever the other inputs
                    // hold.
                    isEmailInput = false;
                    updateBtn.setEnabled(false);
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

                //根据输入情况更新升级按钮是否可用
                if(s.length() > 0){
                    isPwdInput = true;
                    // The show-password toggle is visible only while the password field has text.
                    pwdLookBtn.setVisibility(View.VISIBLE);
                    if(isEmailInput && isVerifyInput && ck.isChecked()) updateBtn.setEnabled(true);
                    else updateBtn.setEnabled(false);
                }else{
                    isPwdInput = false;
                    updateBtn.setEnabled(false);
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

                //根据输入情况更新升级按钮是否可用
                if(s.length() > 0){
                    isVerifyInput = true;
                    if(isPwdInput && isEmailInput && ck.isChecked()) updateBtn.setEnabled(true);
                    else updateBtn.setEnabled(false);
                }else{
                    isVerifyInput = false;
                    updateBtn.setEnabled(false);
                }
            }
        });



        ck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //用户同意协议条款且各项已输入时，升级按钮可用
                if(isChecked){
                    // The checkbox applies the same rule from the other side. Checking it enables
                    // the button only if all three flags are already true, and unchecking it
                    // always disables the button.
                    if(isEmailInput && isPwdInput && isVerifyInput) updateBtn.setEnabled(true);
                    else updateBtn.setEnabled(false);
                }else{
                    updateBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The toggle swaps the transformation method: HideReturnsTransformationMethod shows plain
        // text and PasswordTransformationMethod masks it. isOpenEye and the button's selected
        // state track which one is active.
        if(v == pwdLookBtn){

            if(!isOpenEye){
                isOpenEye = true;
                pwdLookBtn.setSelected(true);
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                isOpenEye = false;
                pwdLookBtn.setSelected(false);
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

        }else if(v == sendVerifyCodeBtn){
            sendVerifyCode();
        }else if(v == updateBtn){
            updateAccount();
        }else if(v == tabEmailBtn){
            setTitleCheck(true);
        }else if(v == tabMobileBtn){
            setTitleCheck(false);
        }else if(v == closeImg){
			// Cancels the countdown before dismissing, so the timer stops updating the send
			// button.
			closeDownTimer();
            dismiss();
        }
    }

    /**
     * Reads the account field and branches on the registerType set by the selected tab. Email must
     * pass a format check and goes to UserRequestApi.sendAccountUpdateCode; mobile only needs
     * non-empty text and goes to EmailRequestApi.sendMobileCode.
     */
    private void sendVerifyCode(){
        String account = emailEdit.getText().toString().trim();

        if(registerType == 1){
            if(!VerifyFormatUtil.verifyEmail(account)){
                CHToast.show(activity, getString("string_please_input_correct_email_format_2"));
                return;
            }

            // The loading dialog is stopped in both the success and failure callbacks, so each
            // started request also ends it.
            LoadingDialog.start(activity);
            UserRequestApi.sendAccountUpdateCode(account, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> response) {

                    LoadingDialog.stop();
                    // The countdown starts only after the server accepts the request. On failure
                    // the server message is shown and the send button stays usable.
                    showVerifyCodeBtn();
                    CHToast.show(activity, getString("string_email_success_send_to_email_2"));
                }

                @Override
                public void failed(int code, String msg) {

                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
        }else if(registerType == 2){

            if(TextUtils.isEmpty(account)){
                CHToast.show(activity, ViewUtil.getString(activity, "string_please_input_mobile_4"));
                return;
            }

            String areaCode;

            // The area code comes from the SDK_Language metadata key: "th" gives "66", and any
            // other value, including null, gives "84".
            String langType = MetaDataUtil.getKey(activity, "SDK_Language");

            if(TextUtils.equals(langType, "th")){
                areaCode = "66";
            }else{
                areaCode = "84";
            }

            LoadingDialog.start(activity);
            EmailRequestApi.sendMobileCode(account, areaCode, new IRequestListener<JSONObject>(){


                @Override
                public void success(JSONObject response) {
                    LoadingDialog.stop();
                    CHToast.show(activity, ViewUtil.getString(activity, "string_send_mobile_code_success_4"));
                    showVerifyCodeBtn();
                }

                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
        }
    }

    /**
     * Reuses the existing timer if there is one; otherwise builds a 60-second timer that ticks
     * once a second.
     */
    private void showVerifyCodeBtn(){

        if(null == countDownTimer){
            //计时器开始
            countDownTimer = new CountDownTimer(COUNT_DOWN * 1000, 1000){

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division turns the remaining milliseconds into whole seconds; for
                    // example, 59400 ms shows "59s".
                    sendVerifyCodeBtn.setText(millisUntilFinished/1000 + "s");
                }

                @Override
                public void onFinish() {

                    // When the countdown ends, the button text returns to the send label and
                    // setViewEnable restores its color and clickability.
                    sendVerifyCodeBtn.setText(getString("string_send_verify_code_2"));

                    setViewEnable(sendVerifyCodeBtn, true);
                }
            };
        }

        countDownTimer.start();

        // Disabled right after start, so no second send can be requested while the countdown runs.
        setViewEnable(sendVerifyCodeBtn, false);
    }

    /**
     * Validates the password in two steps, then sends the account, the password passed through
     * CryptionUtil.encodeMd5, and the verification code to the endpoint for the selected type.
     * Account and password are final because the success callback reuses them for the success
     * dialog and the local user record.
     */
    private void updateAccount(){

        final String account = emailEdit.getText().toString().trim();

        final String pwd = pwdEdit.getText().toString().trim();

        String verifyCode = verifyCodeEdit.getText().toString().trim();

        if(registerType == 1){
            if(!VerifyFormatUtil.verifyPassWord(pwd)){
                CHToast.show(activity, ViewUtil.getString(getActivity(), "string_password_need_length_error_2"));
                return;
            }

            // The password must be 5 to 20 ASCII letters or digits and nothing else. For example,
            // "abc12" passes, while "ab_12" and "abcd" fail.
            if(!Pattern.compile( "[a-zA-Z0-9]{5,20}").matcher(pwd).matches()){
                CHToast.show(activity, ViewUtil.getString(getActivity(), "string_password_format_error_tips_2"));
                return;
            }

            LoadingDialog.start(activity);
            UserRequestApi.updateAccount(account, CryptionUtil.encodeMd5(pwd), verifyCode, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> response) {
                    LoadingDialog.stop();
                    // Closes the host dialog, stops the countdown and closes this dialog before
                    // showing the success dialog with the new account name.
                    iDialogAction.dismiss();
					closeDownTimer();
                    dismiss();

                    AccountUpdaSuccessDialog updaSuccessDialog = new AccountUpdaSuccessDialog(getActivity(), account);
					//显示账号升级成功对话框
                    updaSuccessDialog.show();
					
					// The email branch writes account type "1" and the bound-email flag to the
					// session. The mobile branch writes "6" and the bound-mobile flag instead.
					SdkSession instance = SdkSession.getInstance();

			        instance.setAccountType("1");

			        instance.setIsBoundEmail("1");
					
					// The stored user is looked up by the session's current user id. If found, it
					// is rewritten with type 0, the new account as user name and the same encoded
					// password that was sent to the server; if no record exists, nothing is
					// written.
					LoginUserInfo user = UserDBHelper.getUser(SdkSession.getInstance().getAppContext(), instance.getCurrentUserId());
                    if (user != null) {
                        user.type = 0;
                        user.userName = account;
                        user.passwd = CryptionUtil.encodeMd5(pwd);
						UserDBHelper.updateUser(SdkSession.getInstance().getAppContext(), user);
                    }	
                }

                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
        }else if(registerType == 2){

            if(!VerifyFormatUtil.verifyPassWord(pwd)){
                CHToast.show(activity, getString("string_password_need_length_error_2"));
                return;
            }

            if(!Pattern.compile( "[a-zA-Z0-9]{5,20}").matcher(pwd).matches()){
                CHToast.show(activity, getString("string_password_format_error_tips_2"));
                return;
            }

			// Only the mobile branch hides the soft keyboard before sending the request.
			DeviceUtil.hideSoftInput(activity.getApplicationContext(), pwdEdit);

            String areaCode;

            String langType = MetaDataUtil.getKey(activity, "SDK_Language");

            // Same area-code rule as in sendVerifyCode.
            if(TextUtils.equals(langType, "th")){
                areaCode = "66";
            }else{
                areaCode = "84";
            }

            LoadingDialog.start(activity);
            UserRequestApi.updateMobileAccount(account, areaCode, CryptionUtil.encodeMd5(pwd), verifyCode, new IRequestListener<Map<String, String>>(){


                @Override
                public void success(Map<String, String> response) {
                    LoadingDialog.stop();
                    iDialogAction.dismiss();
					closeDownTimer();
                    dismiss();
                    //显示成功对话框
                    AccountUpdaSuccessDialog updaSuccessDialog = new AccountUpdaSuccessDialog(getActivity(), account);
                   
					updaSuccessDialog.show();
					
					SdkSession instance = SdkSession.getInstance();

			        // Mobile upgrades record account type "6", the bound-mobile flag and local
			        // user type 3, in place of the email branch's "1", bound-email flag and type
			        // 0.
			        instance.setAccountType("6");

			        instance.setIsBindMobile("1");
					
					LoginUserInfo user = UserDBHelper.getUser(SdkSession.getInstance().getAppContext(), instance.getCurrentUserId());
                    if (user != null) {
                        user.type = 3;
                        user.userName = account;
                        user.passwd = CryptionUtil.encodeMd5(pwd);
						UserDBHelper.updateUser(SdkSession.getInstance().getAppContext(), user);
                    }
                }

                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(activity, msg);
                }
            });
        }
    }

	
	/**--------------------对话框返回键---------------------*/
	@Override
	protected void handleBackAction() {
		// Stops the countdown before the base back handling, so closing the dialog leaves no timer
		// running.
		closeDownTimer();
		super.handleBackAction();
	}
	
	/**
	 * 关闭计时器
	 */
	private void closeDownTimer() {
		// Setting the field to null after cancel lets showVerifyCodeBtn create a new timer next
		// time. Because of the null check, calling this twice does nothing extra.
		if(null != countDownTimer){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	

    /**
     * 切换标题栏事件
     * @param isEmail true 为邮箱，false 为手机
     */
    private void setTitleCheck(boolean isEmail){

        // Switching tabs clears every input and unchecks the box. Through the watchers this resets
        // the three flags and disables the upgrade button, so text typed under one type is not
        // submitted under the other.
        emailEdit.setText("");
        pwdEdit.setText("");
        verifyCodeEdit.setText("");
        ck.setChecked(false);

        if(isEmail){
            tabEmailBtn.setSelected(true);
            tabMobileBtn.setSelected(false);
            editImg.setImageResource(R.drawable.muu_email_edit_icon);
            emailEdit.setHint(getString("string_please_input_your_email_2"));
            // The registerType chosen here (1 or 2) drives the branches in sendVerifyCode and
            // updateAccount. On the mobile tab, the number input type limits the field to digits.
            registerType = 1;
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            tabEmailBtn.setSelected(false);
            tabMobileBtn.setSelected(true);
            editImg.setImageResource(R.drawable.muu_edit_mobile_icon);
            emailEdit.setHint(getString("string_please_register_mobile_4"));
            registerType = 2;
            emailEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }


    private void setViewEnable(final View view, final boolean isEnable){

        // Goes through runOnUiThread so it can be called from any thread. The view is cast to
        // TextView, so only text views may be passed. Enabled views get the clickable color and
        // disabled ones the gray color.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isEnable){
                    ((TextView)view).setTextColor(activity.getResources().getColor(R.color.muu_color_tv_click));
                }else{
                    ((TextView)view).setTextColor(activity.getResources().getColor(R.color.muu_color_unclick_gray));
                }

                view.setEnabled(isEnable);
            }
        });
    }
}
