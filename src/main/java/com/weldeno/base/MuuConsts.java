/*
 * Holds shared constants: names prefixed SP_, event names prefixed LOG_ for each login method and
 * each password-recovery step, two negative error codes, two check hosts, and a delimiter with a
 * default record built from it. Every field is static but not final, so any code can reassign one
 * and every later reader sees the new value.
 */
package com.weldeno.base;

public class MuuConsts {
    public static String CORE_INFO = "core_info";
    /**
     * Both error codes are negative, unlike the 200 success code that HttpClient.postSyncJson
     * tests for.
     */
    public static int CP_ORDER_NUMBER_ERROR = -10006;
    public static int SKU_NULL_ERROR = -10005;

    /**
     * Contains no regex metacharacters, so String.split can use it as is to cut records apart.
     */
    public static String SPLIT_STRING = "@#";
    /**
     * Three fields joined by SPLIT_STRING: a zero, a date text and false, so splitting it on
     * SPLIT_STRING yields an array of length three.
     */
    public static String DEFAULT_STRING = "0" + SPLIT_STRING + "1970-0-0" + SPLIT_STRING + "false" ;

    // 充值UP Date/卡宝验证链接地址
    public static String HOST_RECHARGE_GV_CHECK_0 = "https://recharge-check.example/";
    /**
     * Both check hosts end with a slash, so paths appended to them need no leading slash.
     */
    public static String HOST_RECHARGE_GV_CHECK_1 = "https://pay-check.example/";

    // 充值: UP Date/卡宝验证开关
    public static String SP_GV_CHECK = "muu_gv_check";
    // 充值: 支付地址
    public static String SP_PAYMENT_URL = "muu_payment_url";
    // 优惠券开关
    public static String SP_COUPON_CHECK = "coupon_check";
    // 游戏币兑换支付币类型
    public static String SP_EXCHANGE_TYPE = "exchange_type";

    //优惠券列表开关
    public static String SP_COUPON_LIST_CTRL = "muu_coupon_ctrl";

    //上传日志开关
    public static String SP_UPLOAD_LOG = "muu_upload_log";
    //防沉迷开关
    public static String SP_ARRAIGN_SWITCH = "muu_arraign_switch";
    //google登录开关
    public static String SP_GOOGLE_LOGIN = "muu_google_login";
    //提示文本框内容
    public static String SP_HINT_CONTENT = "hint_content";

    //FB-隐私条款
    public static String SP_FB_PRIVACY_POLICY = "fb_privacy_policy";
    //mu币转化 list
    public static String SP_ORDER_LIST = "order_list";
    //会员积分
    public static String SP_POINT_KEY = "user_point";
    //是否点击过优惠券
    public static String SP_ISCLICK_COUPON = "is_click_coupon";
    //是否点击过礼包
    public static String SP_ISCLICK_GIFT = "is_click_gift";

    // fb登录LOG
    //fb按钮点击
    public static String LOG_FB_BTN_CLICK = "clickFB";
    //fb登录成功
    public static String LOG_FB_LOGIN_SUC= "clickFBSuccess";
    //fb登录失败
    public static String LOG_FB_LOGIN_FAIL = "clickFBFail";

    // Google登录LOG
    //google点击
    public static String LOG_GOOGLE_BTN_CLICK = "clickGoogle";
    //google登录成功
    public static String LOG_GOOGLE_LOGIN_SUC = "clickGoogleSuccess";
    //google登录失败
    public static String LOG_GOOGLE_LOGIN_FAIL = "clickGoogleFail";

    // 游客登录LOG
    //弹窗视觉
    public static String LOG_LOGIN_DIALOG_OPEN = "OpenLoginInterface";
    //游客按钮点击
    public static String LOG_GUEST_BTN_CLICK = "clickGuest";
    //游客登录成功
    public static String LOG_GUEST_LOGIN_SUC = "clickGuestSuccess";
    //游客登录失败
    public static String LOG_GUEST_LOGIN_FAIL = "clickGuestFail";

    //帐号登录
    public static String LOG_ACCOUNT_LOGIN_BTN_CLICK = "clickEmailOrMobile";
    //EMAILFAST快捷登录的log
    public static String LOG_FAST_LOGIN_BTN_CLICK = "clickEmailFast";
    /**
     * The success and failure names append Success and Fail to the click event name
     * clickEmailFast; the other login groups follow the same pattern.
     */
    public static String LOG_FAST_LOGIN_SUC = "clickEmailFastSuccess";
    public static String LOG_FAST_LOGIN_FAIL = "clickEmailFastFail";
    //Email登录的log
    public static String LOG_EMAIL_LOGIN_BTN_CLICK = "clickEmailLogin";
    /**
     * Outcome events for the email login click above, built the same way.
     */
    public static String LOG_EMAIL_LOGIN_SUC = "clickEmailLoginSuccess";
    public static String LOG_EMAIL_LOGIN_FAIL = "clickEmailLoginFail";
    //Phone登录的log
    public static String LOG_PHONE_LOGIN_BTN_CLICK = "clickMobileLogin";
    /**
     * Unlike the email pairs, these constant names keep BTN, but their values still follow the
     * click name plus Success or Fail pattern.
     */
    public static String LOG_PHONE_LOGIN_BTN_SUC = "clickMobileLoginSuccess";
    public static String LOG_PHONE_LOGIN_BTN_FAIL = "clickMobileLoginFail";

    //忘记密码总开关LOG
    public static String LOG_FORGET_PWD_OPEN = "findPwd";

    //Email找回
    public static String LOG_FORGET_EMIAL_DIALOG = "findPwdEmail";
    //Phone找回
    public static String LOG_FORGET_PHONE_DIALOG = "findPwdMobile";
    //Email发验证码btn
    public static String LOG_EMAIL_SEND_CODE_BTN = "findPwdEmailCode";
    /**
     * Outcome of sending the email code, separate from the outcome of the recovery itself below.
     */
    public static String LOG_EMAIL_SEND_CODE_SUC = "findPwdEmailCodeSuccess";
    public static String LOG_EMAIL_SEND_CODE_FAIL = "findPwdEmailCodeFail";
    //Phone发验证码btn
    public static String LOG_PHONE_SEND_CODE_BTN = "findPwdMobileCode";
    /**
     * Outcome of sending the phone code, mirroring the email pair above.
     */
    public static String LOG_PHONE_SEND_CODE_SUC = "findPwdMobileCodeSuccess";
    public static String LOG_PHONE_SEND_CODE_FAIL = "findPwdMobileCodeFail";
    //到邮箱找回密码
    public static String LOG_EMAIL_FIND_RESULT_SUC = "findPwdEmailSuccess";
    /**
     * Outcome of the email recovery itself, reported after the code-sending events.
     */
    public static String LOG_EMAIL_FIND_RESULT_FAIL = "findPwdEmailFail";
    //到短信找回密码
    public static String LOG_PHONE_FIND_RESULT_SUC = "findPwdMobileSuccess";
    /**
     * Outcome of the phone recovery itself, mirroring the email pair.
     */
    public static String LOG_PHONE_FIND_RESULT_FAIL = "findPwdMobileFail";


}
