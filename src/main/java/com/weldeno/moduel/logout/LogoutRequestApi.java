/*
 * Sends the logout request for the signed-in user and, separately, tears down the local login
 * state. logout contacts the server only when the session holds a user id, then hands the caller a
 * null result on success or the server's code and message on failure. exit closes the floating
 * window, destroys the GoogleProductMgr client, unregisters GameHeart and cancels the online timer
 * before wiping the session and clearing the login flag. exit does not call logout, so a caller
 * that wants both must call each.
 */
package com.weldeno.moduel.logout;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameHeart;
import com.weldeno.moduel.game.GameHelper;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.utils.VerifyFormatUtil;
import com.rallero.api.RalleRo;

import org.json.JSONObject;

public class LogoutRequestApi {
	private static final String TAG = "LogoutRequestApi";
	private static final long UPDATE_INTERVAL = 86400000;

	public static void logout(Activity activity, final IRequestListener<String> callback) {
		String currentId = SdkSession.getInstance().getCurrentUserId();
		// With no current user there is nothing to sign out, so success is reported without
		// sending a request.
		if (TextUtils.isEmpty(currentId)) {
			if (callback != null) {
				callback.success(null);
			}
			return;
		}
		Params params = new Params();
		params.setPassportUrl("login/userLogout");
		params.setTokenID();
		String userName = SdkSession.getInstance().getUserName();
		// "ut" is 2 when the user name passes the phone-number check and 1 otherwise.
		params.setKV("ut", VerifyFormatUtil.isPhoneNum(userName) ? 2 : 1);
		params.setKV("un", userName);
		HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

			@Override
			public void success(JSONObject map) {
				// The response body is ignored; any success reaches the caller as null.
				if (callback != null) {
					callback.success(null);
				}
			}

			@Override
			public void failed(int code, String errorMsg) {
				if (callback != null) {
					callback.failed(code, errorMsg);
				}
			}
		});
	}

	public static void exit() {
		MuuFloatClass.getInstance().closeFloatWindow();
		GoogleProductMgr.getInstance().destoryClient();
		GameHeart.unregister(SdkSession.getInstance().getAppContext());
		if (GameHelper.onlineTimer != null) {
			GameHelper.onlineTimer.cancel();
			GameHelper.onlineTimer = null;
		}
		SdkSession.clear();
		RalleRo.isLogin = false;
	}

}
