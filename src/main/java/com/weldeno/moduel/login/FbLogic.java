/*
 * Drives Facebook sign-in and exchanges the Facebook user id and token for an SDK login. click
 * stores the caller's listener and starts Facebook authorisation. The host must pass activity
 * results to onActivityResult so the CallbackManager can deliver them to the callback registered
 * in the constructor. A usable token goes to the server through thirdLogin, and every outcome
 * reports to the stored listener and then clears the singleton, so the next getInstance builds a
 * fresh manager and callback. FbNameTracker runs alongside and saves the Facebook profile name as
 * the alias of the logged-in user.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FbLogic {

    private static FbLogic instance;

    /**
     * Lets callers check for a live instance without creating one, as getInstance would.
     */
    public static boolean hasInited() {
        return instance != null;
    }

    /**
     * The first call also configures Facebook login and starts a fresh name tracker.
     */
    public static FbLogic getInstance() {
        if (instance == null) {
            instance = new FbLogic();
        }
        return instance;
    }

    /**
     * Drops the manager, callback manager and listener references and clears the singleton; the
     * name tracker is stopped separately by FbNameTracker.destroy.
     */
    public static void destory() {
        if (null != instance) {
            instance.callbackManager = null;
            instance.loginManager = null;
            instance.logicListener = null;
            LogUtil.errorLog("--------FbLogic destroy");
        }

        instance = null;
    }

    private LoginManager loginManager;
    private CallbackManager callbackManager;
    private IRequestListener<String> logicListener;
    private static final String FACEBOOK_PAGE_URL = "http://www.facebook.com";

    private FbLogic() {
        // 初始化Facebook登录
        LogUtil.errorLog("--------FbLogic init");

        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        // The callback manager must exist before register attaches the login callback to it.
        callbackManager = CallbackManager.Factory.create();
        FbNameTracker.register();

        register();
    }

    private void register() {

        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult result) {
                        AccessToken accessToken = result.getAccessToken();

                        // A result counts as a failure, reported with code 0 and the "(101)"
                        // message, unless it carries a token with a non-empty user id.
                        if (null != accessToken) {
                            String userId = accessToken.getUserId();
                            String token = accessToken.getToken();

                            if (!TextUtils.isEmpty(userId)) {
                                thirdLogin(userId, token);
                                return;
                            }
                        }

                        if (null != logicListener) {
                            logicListener.failed(0, "Facebook login error(101)");
                            // 记录日志 Facebook登陆失败
                            if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
                                UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL,"Facebook login error(101)",null);
                            }
                        }

                        // Failure paths stop the name tracker and clear the singleton.
                        FbNameTracker.destroy();
                        destory();

                    }

                    @Override
                    public void onCancel() {
                        if (null != logicListener) {
                            logicListener.failed(0, "Canceled");

                            // 记录日志 Facebook登陆失败
                            if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
                                UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL,"Canceled",null);
                            }

                        }
                        FbNameTracker.destroy();
                        destory();
                    }

                    @Override
                    public void onError(final FacebookException error) {
                        if (null != logicListener) {
                            logicListener.failed(0, error.getMessage());

                            // 记录日志 Facebook登陆失败
                            if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
                                UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL,error.getMessage(),null);
                            }

                        }
                        FbNameTracker.destroy();
                        destory();
                    }
                });

    }

    /**
     * Does nothing once destory has cleared the callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void click(Activity activity, IRequestListener<String> listener) {
        // The listener is kept in a field because the result arrives later through the registered
        // callback.
        logicListener = listener;

        // 判断facebook是否已经登陆过
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile.getCurrentProfile();

        // Any existing Facebook session is logged out first, so each click runs a new
        // authorisation asking for the public_profile read permission.
        if (null != accessToken) { // 退出之前登陆过的
            loginManager.logOut();
        }

        // 执行facebook登陆授权
        loginManager.logInWithReadPermissions(activity,
                Arrays.asList("public_profile"));
    }

    // 与服务端连接，执行登陆
    private void thirdLogin(String facebookId, String facebookToken) {
        // The first argument is passed unchanged to loginThird together with the Facebook user id
        // and token.
        LoginRequestApi.loginThird("1", facebookId, facebookToken, new IRequestListener<String>() {

            @Override
            public void success(String data) {

                // The server reply is offered to the name tracker before the listener runs. This
                // path calls destory but leaves the tracker running, so a profile name that
                // arrives after the reply can still be saved.
                FbNameTracker.setName(data);

                if (null != logicListener) {
                    logicListener.success(data);

                    // 记录日志 Facebook登陆成功
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_SUC,"",null);
                    }

                }
                destory();

            }

            @Override
            public void failed(int code, String error) {
                if (null != logicListener) {
                    logicListener.failed(code, error);

                    // 记录日志 Facebook登录失败
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_LOGIN_FAIL,code + ":" + error,null);
                    }

                }

                // After a server failure both the singleton and the name tracker are torn down,
                // discarding any stored name.
                destory();
                FbNameTracker.destroy();
            }
        });

    }

    /**
     * Collects two values that can arrive in either order: the profile name (alias) from profile
     * changes and the server reply (userName) from setName. Whichever arrives second triggers the
     * save, which writes the alias onto the current user's database record, and both values are
     * then cleared. All state is static, so only one tracker instance is held at a time.
     */
    static class FbNameTracker extends ProfileTracker {
        static FbNameTracker tracker;
        static String alias;
        static String userName;

        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            // The profile is read fresh; a null profile returns early and leaves the tracker
            // running for a later change.
            Profile profile = Profile.getCurrentProfile();
            if (null == profile) {
                return;
            }

            alias = profile.getName();
            if (!TextUtils.isEmpty(userName)) {
                setName(userName);
            }
            // The tracker stops after the first non-null profile, whether or not the reply has
            // arrived yet.
            destroy();
        }

        public static void setName(String userName) {
            // With no alias yet, the reply is only stored so that onCurrentProfileChanged can pass
            // it back later.
            if (TextUtils.isEmpty(alias)) {
                FbNameTracker.userName = userName;
                return;
            }
            Context act = SdkSession.getInstance().getAppContext();
            // The record is looked up by the session's current user id, so the argument itself is
            // never written; a missing record is skipped.
            LoginUserInfo info = UserDBHelper.getUser(act, SdkSession
                    .getInstance().getCurrentUserId());
            if (null != info) {
                info.alias = alias;
                UserDBHelper.updateUser(act, info);
            }
            alias = null;
            FbNameTracker.userName = null;
        }

        public static void register() {
            // Any earlier tracker is stopped first so only one listens, and an earlier attempt's
            // name and reply are dropped. A Facebook ProfileTracker starts tracking when
            // constructed.
            destroy();
            alias = null;
            userName = null;
            tracker = new FbNameTracker();
        }

        /**
         * Repeated calls do nothing once tracker is null.
         */
        public static void destroy() {
            if (tracker != null) {
                LogUtil.errorLog("--------FbNameTracker destroy");
                tracker.stopTracking();
                tracker = null;
            }
        }
    }
}
