/*
 * Runs Google sign-in from an activity and trades the returned account id and ID token for a login
 * through LoginRequestApi. One static instance holds the sign-in client, the caller's listener and
 * the activity. init must run before click, and the host activity must forward its
 * onActivityResult so handleActivityResult can read the sign-in result. On login success the
 * Google display name is saved as the current user's alias in the local user database, then the
 * caller's listener is told, and a log entry is uploaded when a stored flag is 1.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.rallero.api.R;

public class GoogleLoginLogic {

    /**
     * Shared instance; the static entry points do nothing while it is null, so click before init
     * is silently ignored.
     */
    private static GoogleLoginLogic mGLogin;
    /**
     * Matched in handleActivityResult; results with other request codes are ignored there, though
     * the loading dialog is still stopped.
     */
    private static final int RC_GET_AUTH_CODE = 9003;

    private Activity mActivity;
    /**
     * Display name from the latest sign-in, reset to empty at each sign-in start and later written
     * as the user's alias.
     */
    public static String mUserAlias;

    public static boolean hasInited() {
        return mGLogin != null;
    }

    public static void init(Activity activity) {
        // The first call builds the client. Later calls build it again only when they pass
        // another activity, so an earlier, destroyed activity and its client are dropped.
        if (mGLogin == null || mGLogin.mActivity != activity) {
            mGLogin = new GoogleLoginLogic(activity);
        }
    }

    public static void click(Activity activity, IRequestListener<String> listener) {
        if (mGLogin != null) {
            mGLogin.signIn(activity, listener);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGLogin != null) {
            mGLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaced at each click, so only the latest caller hears the outcome of a sign-in.
     */
    private IRequestListener<String> mLogicListener;
    private GoogleSignInClient mGoogleSignInClient;

    private void signIn(Activity activity, IRequestListener<String> listener) {
        // Kept so the loading dialog shown after the result opens over this activity.
        mActivity = activity;
        mUserAlias = "";
        mLogicListener = listener;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    private GoogleLoginLogic(Activity activity) {
        LogUtil.errorLog("--------Google Login init");
        mActivity = activity;
        String clientid = activity.getString(R.string.mg_server_client_id);
        LogUtil.debugLog(clientid);
        // The ID token is requested for the server client id; that token and the account id are
        // what thirdLogin sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.mg_server_client_id))
                .requestServerAuthCode(clientid)
                .requestEmail()
                .requestId()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Stopped before the request code check, so any forwarded result closes a dialog opened
        // earlier.
        LoadingDialog.stop();
        if (requestCode == RC_GET_AUTH_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; the listener
                // then gets the status code both as its code and inside the message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                account.getServerAuthCode();
                String googleID = account.getId();
                String googleToken = account.getIdToken();
                mUserAlias = account.getDisplayName();
                // Shown again while the network login runs; both callbacks in thirdLogin stop it.
                LoadingDialog.start(mActivity);
                thirdLogin(googleID, googleToken);
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Log.w("TAG", "Sign-in failed" + e.getStatusCode());
                if (null != mLogicListener) {
                    mLogicListener.failed(e.getStatusCode(), "Google Sign-in:" + e.getStatusCode());
                }
            }
        }
    }

    private void thirdLogin(String uid, String token) {
        LoginRequestApi.loginThird("2", uid, token, new IRequestListener<String>() {
            @Override
            public void success(String data) {
                LoadingDialog.stop();
                Context context = SdkSession.getInstance().getAppContext();
                // If no user is stored under SdkSession's current user id, the alias update is
                // skipped and the caller is still told of success.
                LoginUserInfo tempUser = UserDBHelper.getUser(context, SdkSession.getInstance().getCurrentUserId());
                if (tempUser != null) {
                    tempUser.alias = mUserAlias;
                    UserDBHelper.updateUser(context, tempUser);
                }

                if (mLogicListener != null) {
                    mLogicListener.success(data);
                    // The log upload runs only when a listener exists and the stored flag is
                    // exactly 1; the default 0 leaves it off when the flag was never set.
                    if (1 == SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0)) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_GOOGLE_LOGIN_SUC, "", null);
                    }
                }
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                if (mLogicListener != null) {
                    mLogicListener.failed(code, error);
                    if (1 == SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0)) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_GOOGLE_LOGIN_FAIL, "", null);
                    }
                }
            }
        });
    }
}
