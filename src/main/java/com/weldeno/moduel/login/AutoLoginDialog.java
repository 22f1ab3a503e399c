/*
 * Shows the first saved account and, after a two-second delay, logs it in automatically unless the
 * user taps the change-user link first. Two flags shared by the click handler and the delayed task
 * decide which one wins: cancelAutoLogin stops the pending login, and canChangeUser blocks the
 * link once login has started. Success reports to the callback. Failure, like switching user,
 * falls back to the manual login dialog chosen by the SDK_TYPE meta-data.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.rallero.api.LoginCallBack;

public class AutoLoginDialog extends BaseLoginDialog {


	private TextView ch_dialog_change_user; //手动登陆
	private TextView ch_dialog_username; // 用户名
	private boolean cancelAutoLogin = false;
	private BaseLoginDialog loginDialog;
	private boolean canChangeUser = true;


	public AutoLoginDialog(Activity activity, LoginCallBack callback) {
		super(activity, callback,"ch_dialog_new_auto_login");
	}

	/**
	 * Empty override, so a back press does nothing while this dialog is up.
	 */
	@Override
	protected void handleBackAction() {
	}

	@Override
	protected void initDialog() {
		ch_dialog_change_user = getView("ch_dialog_change_user");
		ch_dialog_username = getView("ch_dialog_username");

		ch_dialog_change_user.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				dismiss();
				/**
				 * 手动登陆按钮还能否点击。如果已经自动登陆了，下一步需要loading，所以不允许点击
				 */
				if (canChangeUser) {
					cancelAutoLogin= true;
					// Reusing loginDialog means repeated taps create and show at most one manual
					// login dialog.
					if(loginDialog == null){
						if(TextUtils.equals(MetaDataUtil.getKey(activity,"SDK_TYPE"),"2")){
							loginDialog =  new LoginDialog(activity,callback,null);
						}else{
							loginDialog =  new AllLoginDialog(activity,callback);
						}
						loginDialog.show();
					}
				}
			}
		});

		// The saved-user list must hold at least one entry, or get(0) throws.
		final LoginUserInfo info = session.getUserList().get(0);

		ch_dialog_username.setText(info.getAutoLoginName());

		// The task runs after 2000 ms on the username view and proceeds only if the change-user
		// link was not tapped in the meantime.
		ch_dialog_username.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!cancelAutoLogin){

					/**
					 * 手动登陆按钮不能再点击
					 */
					canChangeUser = false;
					// canChangeUser is already cleared at this point, so the link stays locked
					// even when the activity is finishing and no request is sent.
					if (activity.isFinishing()) {
						return;
					}
					ch_dialog_change_user.setEnabled(false);
					ch_dialog_change_user.setText(getString("string_loading")); // loading

					doAutoLogin(info);
				}
			}
		}, 2000);
	}

	private void doAutoLogin(final LoginUserInfo info) {

		// Both callbacks return early while the activity is finishing, so no dialog is dismissed
		// or shown on a closing activity.
		IRequestListener<String> listener = new IRequestListener<String>() {

			@Override
			public void success(String data) { // 登陆成功
				if (activity.isFinishing()) {
					return;
				}
				dismiss();

				AdjustMgr.getInstance().loginEvent();
				FirebaseMgr.getInstance().loginEvent(session.getAccountType());

				SdkSession.getInstance().setLogin(true);
				MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);

				/**
				 * 2.游客登入，提示VIP账号
				 */
				if(session != null && session.getAccountType().equals("2")){
					int enterGameCount = SpUtil.getInt(activity, "muu_enter_game_count",1);
					if(enterGameCount > 1){
						new AccountVisitorLoginDialog(activity,callback).show();
					}
					SpUtil.putInt(activity,"muu_enter_game_count",++enterGameCount);
				}

				boolean isNeedBind = true;
				if (session != null && session.IsBindMobile() && session.IsBindGift()){
					isNeedBind = false;
				}

				// The saved entry's userName, not a session value, is reported as the user name.
				callbackSuccess(info.userName, session.getCurrentUserId(), session.getToken(),isNeedBind);
			}

			@Override
			public void failed(int code, String errorMsg) { // 登陆失败
				if (activity.isFinishing()) {
					return;
				}
				dismiss();
				SdkSession.getInstance().setLogin(false);
				CHToast.show(activity, errorMsg);
				// Failure sends the user back to manual login, using the same SDK_TYPE rule as the
				// change-user link.
				if (TextUtils.equals(MetaDataUtil.getKey(activity,"SDK_TYPE"),"2")){
					new LoginDialog(activity, callback,null).show();
				} else {
					new AllLoginDialog(activity, callback).show();
				}
			}
		};

		// The saved type picks the request: 2 is guest, and 3 is mobile with dialling code "66"
		// when SDK_Language is "th" and "84" otherwise. Any other value logs in with account name
		// and password.
		if(info.type == 2){ // 游客登陆
			LoginRequestApi.loginGuest(listener);
		}else if(info.type == 3){ // 手机登陆
			String phoneCode;
			if (TextUtils.equals(MetaDataUtil.getKey(getActivity(), "SDK_Language"), "th")){
				phoneCode = "66";
			} else {
				phoneCode = "84";
			}
			LoginRequestApi.loginMobileNormal(info.userName,info.passwd,phoneCode, listener);
		} else { // 账号登陆
			LoginRequestApi.loginNormal(info.userName,
					info.passwd, listener);
		}
	}



}
