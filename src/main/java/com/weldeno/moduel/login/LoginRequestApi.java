/*
 * Sends the account requests of the login flow and turns each server reply into local state. The
 * flows are email and phone registration, password login, token auto-login, third-party login and
 * guest login. Every public method fills a Params with a passport path and fields, then posts it
 * through HttpClient.postGetMap with a RequestListener that remembers the login type, the
 * credentials and the rt value. On success that listener checks the reply, adds or updates the
 * user row through UserDBHelper, fires registration events for new accounts and copies token and
 * binding flags into the SdkSession singleton. Only then does it pass the user name to the
 * caller's listener. When the reply names a log group, it also schedules an upload of the matching
 * log and crash files.
 */
package com.weldeno.moduel.login;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.FileRequest;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginRequestApi {
    /**
     * Login types that RequestListener carries to pick how a reply is stored; when the reply lacks
     * account_type, the type number itself becomes the session account type.
     */
    private static final int TYPE_LOGIN_AUTO = 0;
    private static final int TYPE_LOGIN_NORMAL = 1;
    private static final int TYPE_LOGIN_GUEST = 2;
    private static final int TYPE_LOGIN_THIRD = 3;
    private static final int TYPE_LOGIN_MOBILE = 4;
    /**
     * Has the same value as TYPE_LOGIN_NORMAL, so the check against it in success also matches
     * normal logins and registrations.
     */
    private static final int TYPE_LOGIN_REGISTER = 1;
    private static final String TAG = LoginRequestApi.class.getSimpleName();

    /**
     * Registers with a user name, password and verification code; rt is sent to the server and
     * also kept as the listener's quickType, where 2 makes success take the password from the
     * reply and selects the fast-registration log events.
     */
    public static void loginRegister(int rt, final String userName, final String passwd, final String verCode, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("register/normalReg");
        params.setPlatformId();
        params.setDeviceNo();
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setKV("pw", passwd);
        params.setKV("un", userName);
        params.setKV("ac", verCode);
        // Holds an empty string when the session lookup throws, as getGoogleAdid returns "" in
        // that case.
        params.setKV("i", getGoogleAdid());
        params.setKV("rt", rt);
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_NORMAL, userName, passwd, null, rt, listener));
    }

    /**
     * Works like loginRegister but posts to the mobile path and adds the country code cc; the
     * reply is tagged TYPE_LOGIN_MOBILE, so a newly stored user gets user type 3.
     */
    public static void loginPhoneRegister(int rt, final String userName, final String passwd, final String verCode, String cc, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("register/mobileReg");
        params.setPlatformId();
        params.setDeviceNo();
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setKV("pw", passwd);
        params.setKV("un", userName);
        params.setKV("ac", verCode);
        params.setKV("i", getGoogleAdid());
        params.setKV("cc", cc);
        params.setKV("rt", rt);

        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_MOBILE, userName, passwd, cc, rt, listener));
    }

    /**
     * Password login sends fewer fields than registration (no platform, local id or source info);
     * quickType 0 selects the email-login log events on success and on failure.
     */
    public static void loginNormal(final String userName, final String passwd, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/normalLogin");
        params.setLongLatitude();
        params.setDeviceNo();
        params.setKV("pw", passwd);
        params.setKV("un", userName);
        params.setKV("i", getGoogleAdid());
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_NORMAL, userName, passwd, null, 0, listener));
    }

    /**
     * Phone password login; quickType 0 selects the phone log events, and cc goes to the server
     * and into the listener.
     */
    public static void loginMobileNormal(final String userName, final String passwd, String cc, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/mobileLogin");
        params.setLongLatitude();
        params.setDeviceNo();
        params.setKV("pw", passwd);
        params.setKV("un", userName);
        params.setKV("i", getGoogleAdid());
        params.setKV("cc", cc);

        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_MOBILE, userName, passwd, cc, 0, listener));
    }

    /**
     * Logs in again with an auto token saved from an earlier reply; no password is passed, so
     * success only refreshes the stored token of an existing row and never adds one.
     */
    public static void loginAuto(final String userName, String autoToken, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/autoLogin");
        params.setLocalId();
        params.setLongLatitude();
        params.setDeviceNo();
        params.setKV("un", userName);
        params.setKV("at", autoToken);
        // The account kind is chosen by format alone: a name that passes isPhoneNum sends 2, and
        // anything else sends 1.
        int userType = VerifyFormatUtil.isPhoneNum(userName) ? 2 : 1;
        params.setKV("ut", userType);     // 登录账号类型  1  邮箱  2  手机
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_AUTO, userName, null, null, 0, listener));
    }

    /**
     * No user name is known before the reply, so the listener reads username, and later passwd,
     * from the server response.
     */
    public static void loginThird(String type, String openId, String accessToken, final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/thirdLogin");
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setPlatformId();
        params.setDeviceNo();
        params.setKV("tp", type); // 1:google 3:fb
        params.setKV("ta", openId);   // 登录成功之后返回的openid
        params.setKV("tat", accessToken); // 第三方access_token
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_THIRD, null, null, null, 0, listener));
    }

    /**
     * No credentials are sent; the server picks the account, and the reply's username becomes the
     * local name.
     */
    public static void loginGuest(final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("login/guestLogin");
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setPlatformId();
        params.setDeviceNo();
        HttpClient.postGetMap(params, new RequestListener(TYPE_LOGIN_GUEST, null, null, null, 0, listener));
    }

    /**
     * Maps the key/value reply of one request onto database rows, session fields, analytics events
     * and a String callback; one instance is built per request, and success may overwrite its
     * userName and passwd from the reply.
     */
    static class RequestListener implements IRequestListener<Map<String, String>> {
        private int type;
        private String userName, passwd, cc;
        private IRequestListener<String> listener;
        /**
         * The rt value from registration and 0 for the other calls; 2 means the password is read
         * from the reply.
         */
        private int quickType;

        public RequestListener(int type, String userName, String passwd, String cc, int quick, IRequestListener<String> listener) {
            this.type = type;
            this.userName = userName;
            this.passwd = passwd;
            this.listener = listener;
            this.cc = cc;
            quickType = quick;
        }

        @Override
        public void success(Map<String, String> response) {
            if (response != null) {
                String userid = response.get("userid");
                final String token = response.get("token");
                String autoToken = response.get("auto_token");     // 重登陆
                String isBind = response.get("isBind");      //是否绑定过邮箱
                String accountType = response.get("account_type");  //7、Google  3、Facebook 类型登录方式
                String light = response.get("light");
                String isBindMobile = response.get("isBindMobile");     //是否绑定过手机号
                String isLog = response.get("is_log");     //非空时为日志文件的分组值
                String isBindGift = response.get("isBindGift");
                String isReg = response.get("isReg");    //快速注册还是登录，0登录，1注册
                // Third-party and guest requests were built with a null userName, so the name must
                // come from the reply before the check below.
                if (TYPE_LOGIN_THIRD == type || TYPE_LOGIN_GUEST == type)
                    userName = response.get("username");
                if (quickType == 2)
                    passwd = response.get("passwd");
                // A reply that lacks name, user id or token counts as a failure; for example, a
                // guest reply without username ends in failed(0, ...) and nothing is stored.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
                    failed(0, "Unknown response error(1005)");
                    return;
                }

                Context context = SdkSession.getInstance().getAppContext();
                // Looks up an earlier local row by server user id; a null result decides between
                // adding and updating below.
                LoginUserInfo user = UserDBHelper.getUser(context, userid);
                // Only password-bearing register, normal and mobile replies are stored here; when
                // the password is empty, none of the later branches match these types either, so
                // no row is written, though the session is still filled.
                if ((TYPE_LOGIN_REGISTER == type || TYPE_LOGIN_MOBILE == type || TYPE_LOGIN_NORMAL == type) && !TextUtils.isEmpty(passwd)) {
                    // isReg "1" marks a new account and sends one registration event to each
                    // analytics manager.
                    if (!TextUtils.isEmpty(isReg) && isReg.equals("1")) {
                        AdjustMgr.getInstance().registerEvent(userid);
                        FirebaseMgr.getInstance().registerEvent("1");
                    }
                    // A new row keeps the password and auto token for later logins; an existing
                    // row keeps its type and only gets the new password and token.
                    if (user == null) {
                        LoginUserInfo info = new LoginUserInfo();
                        info.userName = userName;
                        info.passwd = passwd;
                        info.autoToken = autoToken;
                        if (type == TYPE_LOGIN_MOBILE) {
                            info.type = 3;//手机号登录
                        } else {
                            info.type = 0;
                        }
                        info.userId = userid;
                        UserDBHelper.addUser(context, info);
                    } else {
                        user.passwd = passwd;
                        user.autoToken = autoToken;
                        UserDBHelper.updateUser(context, user);
                    }
                } else if (type == TYPE_LOGIN_AUTO) {
                    if (user != null) {
                        user.autoToken = autoToken;
                        UserDBHelper.updateUser(context, user);
                    }
                } else if (type == TYPE_LOGIN_THIRD) {
                    // The password for third-party accounts comes from the reply and is stored
                    // only when a new row is created.
                    passwd = response.get("passwd");
                    String isReg1 = response.get("isReg");    //1表示需要注册登录，0是直接登录
                    if (!TextUtils.isEmpty(isReg1) && isReg1.equals("1")) {
                        // The registration event is picked by account_type "3" or "7"; any other
                        // value sends no event.
                        if (TextUtils.equals(accountType, "3")) {
                            AdjustMgr.getInstance().fbRegisterEvent(userid);
                            FirebaseMgr.getInstance().registerEvent("2");
                        } else if (TextUtils.equals(accountType, "7")) {
                            AdjustMgr.getInstance().googleRegisterEvent(userid);
                            FirebaseMgr.getInstance().registerEvent("3");
                        }
                    }
                    if (user == null) {
                        LoginUserInfo info = new LoginUserInfo();
                        info.userName = userName;
                        info.passwd = passwd;
                        info.autoToken = autoToken;
                        info.type = 1;
                        info.userId = userid;
                        UserDBHelper.addUser(context, info);
                    } else {
                        user.autoToken = autoToken;
                        UserDBHelper.updateUser(context, user);
                    }
                } else if (type == TYPE_LOGIN_GUEST) {
                    String isReg1 = response.get("isReg");    //1表示需要注册登录，0是直接登录
                    if (!TextUtils.isEmpty(isReg1) && isReg1.equals("1")) {
                        AdjustMgr.getInstance().registerEvent(userid);
                        FirebaseMgr.getInstance().registerEvent("1");
                    }
                    // Guest rows are stored without a password, so later sign-ins rely on the auto
                    // token.
                    if (user == null) {
                        LoginUserInfo info = new LoginUserInfo();
                        info.userName = userName;
                        info.autoToken = autoToken;
                        info.type = 2;
                        info.userId = userid;
                        UserDBHelper.addUser(context, info);
                    } else {
                        user.autoToken = autoToken;
                        UserDBHelper.updateUser(context, user);
                    }
                }

                // Session fields are set only after the reply passed the checks above, so the
                // caller's listener sees a filled session.
                SdkSession sdkSession = SdkSession.getInstance();
                sdkSession.setToken(token);
                sdkSession.setUserName(userName);
                sdkSession.setUserId(userid);
                sdkSession.setIsBoundEmail(isBind);
                sdkSession.setIsBindMobile(isBindMobile);
                sdkSession.setIsBindGift(isBindGift);

                // Falls back to the local login type, e.g. a guest reply without account_type
                // stores "2".
                if (accountType != null) {
                    sdkSession.setAccountType(accountType);
                } else {
                    sdkSession.setAccountType(String.valueOf(type));
                }

                if (light != null) {
                    SpUtil.putString(context, "muu_sdk_light", light);
                }
                // Both flags are set to true after every successful login, whatever its type.
                SpUtil.putBoolean(context, MuuConsts.SP_ISCLICK_COUPON, true);
                SpUtil.putBoolean(context, MuuConsts.SP_ISCLICK_GIFT, true);
                // The caller is told first. Each log event after it needs the stored upload-log
                // flag at 1 and covers one type and quickType pair, so auto and third-party logins
                // send none.
                if (listener != null) {
                    listener.success(userName);
                    if (type == TYPE_LOGIN_GUEST) {
                        if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                            UserRequestApi.uploadGameLog(MuuConsts.LOG_GUEST_LOGIN_SUC, "", null);
                        }
                    }
                    if (type == TYPE_LOGIN_NORMAL && quickType == 2) {//快速注册
                        if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                            UserRequestApi.uploadGameLog(MuuConsts.LOG_FAST_LOGIN_SUC, "", null);
                        }
                    }
                    if (type == TYPE_LOGIN_NORMAL && quickType == 0) {//邮箱登录
                        if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                            UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_LOGIN_SUC, "", null);
                        }
                    }
                    if (type == TYPE_LOGIN_MOBILE && quickType == 0) {//手机登录/注册
                        if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                            UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_LOGIN_BTN_SUC, "", null);
                        }
                    }
                }
                //判断及上传log日志
                if (!TextUtils.isEmpty(isLog)) {
                    // Both paths are built from the group id, e.g. group 42 gives
                    // <cache>/muu/42_log.log and <cache>/crash/crash-42.log.
                    String path = sdkSession.getAppContext().getExternalCacheDir() + "";
                    final String groupId = isLog;
                    final String logPath = path + "/muu/" + groupId + "_log.log";
                    final String crashPath = sdkSession.getAppContext().getExternalCacheDir() + "/crash/crash-" + groupId + ".log";
                    final File file = new File(logPath);
                    final File crashFile = new File(crashPath);
                    // Nothing is scheduled unless at least one file exists; both files are still
                    // passed to the upload.
                    if (file.exists() || crashFile.exists()) {
                        final Timer timer = new Timer();
                        // Runs on the timer's own thread, first after 1500 ms and then every 1500
                        // ms. Renaming a file to its own name is the readiness test, and the first
                        // success on either file cancels the timer and uploads once. Until one
                        // rename succeeds, the task keeps firing.
                        timer.schedule(new TimerTask() {
                            public void run() {
                                if (file.renameTo(file)) {   //判断文件是否可以重命名，如果文件有被其他程序占用不可操作时就无法重命名。
                                    timer.cancel();
                                    FileRequest.upLoadFile(file, crashFile, groupId);
                                } else {
                                    if (crashFile.renameTo(crashFile)) {   //判断文件是否可以重命名，如果文件有被其他程序占用不可操作时就无法重命名。
                                        timer.cancel();
                                        FileRequest.upLoadFile(file, crashFile, groupId);
                                    }
                                }
                            }
                        }, 1500, 1500);
                    }
                }
            } else {
                // A null reply is reported the same way as a reply with missing fields.
                failed(0, "Unknown response error(1005)");
            }
        }

        @Override
        public void failed(int code, String errorMessage) {
            LogUtil.debugLog(TAG, "failed:" + errorMessage);
            if (listener != null) {
                listener.failed(code, errorMessage);
                if (type == TYPE_LOGIN_GUEST) {
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_GUEST_LOGIN_FAIL, code+":"+errorMessage, null);
                    }
                }
                if (type == TYPE_LOGIN_NORMAL && quickType == 2) {//快速注册
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_FAST_LOGIN_FAIL, code+":"+errorMessage, null);
                    }
                }
                if (type == TYPE_LOGIN_NORMAL && quickType == 0) {//邮箱登录
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_EMAIL_LOGIN_FAIL, code+":"+errorMessage, null);
                    }
                }
                if (type == TYPE_LOGIN_MOBILE && quickType == 0) {//手机登录/注册
                    if (SpUtil.getInt(SdkSession.getInstance().getAppContext(), MuuConsts.SP_UPLOAD_LOG, 0) == 1) {
                        UserRequestApi.uploadGameLog(MuuConsts.LOG_PHONE_LOGIN_BTN_FAIL, code+":"+errorMessage, null);
                    }
                }
            }
        }
    }

    /**
     * Returns the session's advertising id, or "" when the lookup throws, so a thrown error never
     * stops building a request.
     */
    private static String getGoogleAdid() {
        String adid = "";
        try {
            adid = SdkSession.getInstance().getAdid();
        } catch (Exception e) {
            // 获取失败时返回空串
        }
        return adid;
    }
}
