/*
 * Chooses and shows the first login dialog: AutoLoginDialog when the session has a saved account
 * and auto-login is allowed, otherwise LoginDialog under SDK_TYPE "2" or AllLoginDialog.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.MetaDataUtil;
import com.rallero.api.LoginCallBack;

public class LoginHelper {

	public static void doLogin(Activity activity, LoginCallBack callback, boolean isAutoLogin) {

		boolean hasAccount = SdkSession.getInstance().hasAccount();
		String sdkType = MetaDataUtil.getKey(activity, "SDK_TYPE");
			BaseLoginDialog dialog = null;
			if (hasAccount && isAutoLogin) {
				// 有本地账号且允许自动登录时走自动登录
				dialog = new AutoLoginDialog(activity, callback);
			} else {
				if (TextUtils.equals(sdkType, "2")){
					dialog = new LoginDialog(activity, callback,null);
				} else {
					dialog = new AllLoginDialog(activity, callback);
				}
			}

			// Nothing is shown when the activity is null or finishing.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			dialog.show();
	}
}
