/*
 * Builds the account menu dialog and hides entries according to the account type and the
 * email-binding state. Each entry opens a child dialog and passes this dialog to it as the owner.
 * A child opens only when ViewUtil.isFastClick reports no rapid repeat tap. The logout entry
 * closes the menu, runs the logout and exit calls, then switches account and reports accountLogout
 * to the stored LoginCallBack. Closing or backing out restores the floating widget.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;

public class AccountDialog extends BaseDialog implements View.OnClickListener {

	//关闭
	private ImageView closeDialogBtn;
	//个人中心
	private TextView personalBtn;
    //账号升级
	private TextView updateBtn;
	//绑定邮箱
	private TextView bindEmailBtn;
	//修改密码
	private TextView modifyPwd;
	//注销
	private TextView logoutBtn;
	//礼包码
	private TextView giftBtn;
	//账号类型
	private String accountType;
	//邮箱账户是否绑定
	private boolean isEmailBind;

	/**
	 * May be null. It is checked before accountLogout and is passed on to AccountUpdateDialog.
	 */
	private LoginCallBack loginCallBack;
	private Activity mActivity;

	public AccountDialog(Activity activity,String accountType,boolean isEmailBind,LoginCallBack loginCallBack) {
		super(activity, "ch_dialog_account");
		this.mActivity = activity;
		this.accountType = accountType;
		this.isEmailBind = isEmailBind;
		this.loginCallBack = loginCallBack;
	}

	@Override
	protected void initDialog() {
		closeDialogBtn = getView("account_dialog_close_btn");
		personalBtn = getView("account_personal_btn_tv");
		updateBtn = getView("account_update_btn_tv");
		bindEmailBtn = getView("account_bind_email_btn_tv");
		modifyPwd = getView("account_modify_pwd_btn_tv");
		logoutBtn = getView("account_cancellation_btn_tv");
		giftBtn = getView("account_gift_btn_tv");

		personalBtn.setOnClickListener(this);
		closeDialogBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		bindEmailBtn.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);

		setAccount();

	}
    /**
     * Only the types "1", "2" and "3" change visibility, so any other value, including null, keeps
     * the layout defaults. For example, type "3" with isEmailBind false hides upgrade and password
     * change and shows bind email. Type "2" hides personal centre, bind email and password change
     * whatever isEmailBind says.
     */
    private void setAccount(){
		if (TextUtils.equals(accountType,"1")){
			updateBtn.setVisibility(View.GONE);
			if (isEmailBind){
				bindEmailBtn.setVisibility(View.GONE);
			}else {
				bindEmailBtn.setVisibility(View.VISIBLE);
			}
		}else if (TextUtils.equals(accountType,"2")){
			personalBtn.setVisibility(View.GONE);
			bindEmailBtn.setVisibility(View.GONE);
			modifyPwd.setVisibility(View.GONE);

		}else if (TextUtils.equals(accountType,"3")){
			updateBtn.setVisibility(View.GONE);
			modifyPwd.setVisibility(View.GONE);
			if (isEmailBind){
				bindEmailBtn.setVisibility(View.GONE);
			}else {
				bindEmailBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeDialogBtn){
			dismiss();
			MuuFloatClass.getInstance().show();
		}else if (v == personalBtn){  //账号个人资料
			if (!ViewUtil.isFastClick()) {
				new PersonalDialog(AccountDialog.this,AccountDialog.this).show();
			}
		}else if (v == updateBtn){  //账号升级
			if (!ViewUtil.isFastClick()) {
				new AccountUpdateDialog(AccountDialog.this,0,loginCallBack).show();
			}
		}else if (v == bindEmailBtn){   //绑定邮箱
			if (!ViewUtil.isFastClick()) {
				new BindEmaiDialog(AccountDialog.this, null,AccountDialog.this).show();
			}
		}else if (v == modifyPwd){  //修改密码
			if (!ViewUtil.isFastClick()) {
				new ModifyPwdDialog(AccountDialog.this).show();
			}
		}else if (v == giftBtn){  //礼包码
			if (!ViewUtil.isFastClick()) {
				new AccountGiftDialog(AccountDialog.this).show();
			}
		}else if (v == logoutBtn){  //账号注销
			if (!ViewUtil.isFastClick()) {
				// The order is dismiss, then logout with a null listener, then exit, then the
				// account switch. The game learns of the logout only through the Runnable given to
				// doSwitch, and only when a LoginCallBack was supplied.
				dismiss();
				LogoutRequestApi.logout(activity,null);
				LogoutRequestApi.exit();
				SwitchAccountMgr.doSwitch(activity, activity.getApplication(), new Runnable() {
					@Override
					public void run() {
						if (loginCallBack!=null){
							loginCallBack.accountLogout();
						}
					}
				});

			}
		}

	}
    //删除绑定邮箱按钮
	public void hideEmailBind(){
		bindEmailBtn.setVisibility(View.GONE);
	}
	@Override
	protected void handleBackAction() {
		super.handleBackAction();
		MuuFloatClass.getInstance().show();
	}

}
