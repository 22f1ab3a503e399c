/*
 * Wraps the account endpoints for email and mobile binding, verification codes, password resets
 * and account lookup. Each method builds a Params with a passport path, adds short-keyed fields,
 * and posts through HttpClient. It picks postGetJson, postGetMap or postGetString to match the
 * result type the caller's listener expects. The user/ endpoints also attach the token ID, the
 * account/ ones do not, and findAccount attaches the device number. findAccount is the only method
 * that reshapes the reply: it converts the JSON object into a ForgetEntry through parseJsonArr
 * before calling the caller's listener.
 */
package com.weldeno.moduel.email;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  封装共同接口
 *
 */
public class EmailRequestApi {

    /**
     *  绑定邮箱发送验证码
     * @param email
     * @param listener
     */
    public static void sendEmail(String email,
                                 final IRequestListener<JSONObject> listener) {
        Params params = new Params();
        params.setPassportUrl("user/bindEmail");
        // The token ID ties the request to the current session; the email goes under key "e".
        params.setTokenID();
        params.setKV("e", email);
        HttpClient.postGetJson(params, listener);
    }

    /**
     *  账号修改手机 获取验证码
     * @param mobile
     * @param listener
     */
    public static void sendMobileCode(String mobile, String countryCode,
                                      final IRequestListener<JSONObject> listener) {
        Params params = new Params();
        params.setPassportUrl("user/sendMobileCode");
        // The mobile number goes under "m" and its country code under "cc".
        params.setTokenID();
        params.setKV("m", mobile);
        params.setKV("cc", countryCode);
        HttpClient.postGetJson(params, listener);
    }

    /**
     *  绑定邮箱
     * @param email
     * @param code
     * @param listener
     */
    public static void boundEmail(String email, String code,
                                  final IRequestListener<JSONObject> listener) {
        Params params = new Params();
        params.setPassportUrl("user/verifyEmail");
        params.setTokenID();
        // The code typed by the user goes under "ac", and the email under the same "e" key that
        // sendEmail uses.
        params.setKV("ac", code);
        params.setKV("e", email);
        HttpClient.postGetJson(params, listener);
    }

    /**
     *  账号修改手机 验证
     * @param mobile
     * @param code
     * @param listener
     */
    public static void bindMobile(String mobile, String code,
                                  final IRequestListener<JSONObject> listener) {
        Params params = new Params();
        params.setPassportUrl("user/bindMobile");
        params.setTokenID();
        // Uses the same code key "ac" as boundEmail, with the mobile number under "m".
        params.setKV("ac", code);
        params.setKV("m", mobile);
        HttpClient.postGetJson(params, listener);
    }

    /**
     *  忘记密码页发送验证码
     * @param email
     * @param listener
     */
    public static void sendCode(String email,
                                final IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("account/sendCode");
        params.setKV("e", email);
        // Same path and payload as sendCodeByError; this variant asks HttpClient for a string map
        // instead of the raw body.
        HttpClient.postGetMap(params, listener);
    }

    /**
     *  发送邮箱注册验证码
     * @param email
     * @param listener
     */
    public static void sendRegisterCode(String email, final IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("account/sendRegisterCode");
        // Unlike the user/ bind methods, this one attaches no token ID.
        params.setKV("e", email);
        HttpClient.postGetMap(params, listener);
    }

    /**
     *  发送手机注册短信验证码
     * @param useType "1" sign-up or code login, "2" forgotten password
     * @param mobile
     * @param countryCode
     * @param listener
     */
    public static void sendMobileRegisterCode(String useType, String mobile, String countryCode, final IRequestListener<Map<String, String>> listener) {
        // The use type is sent as "ut" alongside the mobile number and "cc".
        Params params = new Params();
        params.setPassportUrl("account/sendMobileCode");
        params.setKV("ut", useType);
        params.setKV("m", mobile);
        params.setKV("cc", countryCode);
        HttpClient.postGetMap(params, listener);
    }

    /**
     *  手机忘记密码接口
     * @param mobile
     * @param code
     * @param newPwd
     * @param listener
     */
    public static void forgetMobilePassword(String mobile, String areaCode, String code, String newPwd,
                                  final IRequestListener<JSONObject> listener) {
        Params params = new Params();
        // Resets a password by mobile: the number, country code, code and new password go under
        // "m", "cc", "ac" and "np".
        params.setPassportUrl("account/modifyMobilePasswd");
        params.setKV("m", mobile);
        params.setKV("cc", areaCode);
        params.setKV("ac", code);
        params.setKV("np", newPwd);
        HttpClient.postGetJson(params, listener);
    }
    

    /**
     *  发送验证码接口(忘记密码时使用，返回原始响应字符串)
     * @param email
     * @param listener
     */
    public static void sendCodeByError(String email,
                                       final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("account/sendCode");
        params.setKV("e", email);
        // postGetString hands the listener the unparsed response body, so ForgetDialog reads the
        // status code and data from it itself.
        HttpClient.postGetString(params, listener);
    }

    /**
     *  修改密码
     * @param email
     * @param code
     * @param newPwd
     * @param listener
     */
    public static void modifyPwd(String email, String code, String newPwd,
                                 final IRequestListener<JSONObject> listener) {
        Params params = new Params();
        // Email-based counterpart of forgetMobilePassword, using the same "ac" and "np" keys.
        params.setPassportUrl("account/modifyPasswd");
        params.setKV("e", email);
        params.setKV("ac", code);
        params.setKV("np", newPwd);
        HttpClient.postGetJson(params, listener);
    }


    public static void findAccount(final IRequestListener<ForgetEntry> listener) {
        Params params = new Params();
        params.setPassportUrl("account/findAccount");
        // Identifies the caller by device number rather than by token ID.
        params.setDeviceNo();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // On success an entry is always passed on; when data is null its fields stay null.
                // Otherwise "email" becomes service and "account" becomes the history list.
                ForgetEntry entry = new ForgetEntry();
                if (data != null) {
                    entry.service = data.optString("email");
                    entry.accounts = parseJsonArr(data.optJSONArray("account"));
                }
                // A null listener is tolerated on both the success and failure paths.
                if (listener != null) {
                    listener.success(entry);
                }
            }

            @Override
            public void failed(int resultCode, String error) {
                if (listener != null) {
                    listener.failed(resultCode, error);
                }
            }
        });
    }

    private static List<LoginHistory> parseJsonArr(JSONArray array) {
        List<LoginHistory> list = null;
        // Returns null rather than an empty list for a missing or empty array, and ForgetIdDialog
        // treats null as no history.
        if ((array == null) || (array.length() == 0) || (array.length() <= 0)) {
            return list;
        }

        for (int i = 0; i < array.length(); i++) {
            // Each element needs the strings "username", "login_state" and "last_login", which are
            // mapped to email, gameName and lastTime. An element missing any of them throws
            // JSONException and is skipped, while the rest are kept.
            try {
                LoginHistory entry = new LoginHistory();
                JSONObject json = array.getJSONObject(i);
                entry.email = json.getString("username");
                entry.gameName = json.getString("login_state");
                entry.lastTime = json.getString("last_login");
                // The list is created only on the first good element, so if every element fails
                // the result is still null.
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(entry);
                } else {
                    list.add(entry);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

}
