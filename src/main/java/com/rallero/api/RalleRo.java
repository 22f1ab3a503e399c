/*
 * Static entry point that a host game calls in a fixed order: appStartUp from Application.onCreate
 * sets up crash handling, Firebase and Adjust, then init runs the SDK setup, and only after that
 * do login, enterGame, level and payment calls follow. Most methods first copy caller data into
 * the shared SdkSession singleton (context, game role info) and then hand off to helper managers,
 * so later calls such as updateLevel, onlinePay and customBuryingPoint read what enterGame stored.
 * Payments either open a web page built from session values or query a Play product, create a
 * server order and then launch the billing flow. A static login flag blocks repeated login calls,
 * and the class cannot be instantiated.
 */
package com.rallero.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.appcompat.view.ContextThemeWrapper;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnBindGiftListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.GetBindingRewardDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.game.GameHelper;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.google.GoogleCoreMgr;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.moduel.google.PayListener;
import com.weldeno.moduel.google.QueryProductCallBack;
import com.weldeno.moduel.init.InitMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.login.FbLogic;
import com.weldeno.moduel.login.GoogleLoginLogic;
import com.weldeno.moduel.login.LoginHelper;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CrashHandler;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.NetworkUtils;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.google.firebase.FirebaseApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalleRo {

    private static Context mContext;
    private static boolean isClientConnect;
    private static boolean ISFIRST = true;

    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    public static final String TAG = "RalleRo";

    private static BillingClient mBillingClient;
    private static float goodsPrice;

    // 当前是否已登录
    public static boolean isLogin = false;
    private static Locale locale;
    private static Object object = new Object();


    /**
     * Throws so the class can only be used through its static methods, even if the constructor is
     * reached by reflection.
     */
    private RalleRo() {
        throw new RalleRoException();
    }

    /**
     * 1 - 1 ）在Application - onCreate() 中调用初始化 SDK。
     *
     */
    public static void appStartUp(Application application) {
        // The crash handler is installed before the Firebase and Adjust setup below, so failures
        // in those later steps fall under it.
        CrashHandler.getInstance().init(application);
        LogUtil.debugLog(TAG, "__appStartUp__");

        // 初始化谷歌分析
        FirebaseApp.initializeApp(application);
        FirebaseMgr.getInstance().setContext(application);

        // The session parameter is added before AdjustMgr initialises Adjust, so it is attached to
        // sessions tracked from the start.
        Adjust.addSessionCallbackParameter("platform_id", "1");
        AdjustMgr.getInstance().init(application);
    }

    /**
     * 1 - 2）调用初始化 SDK 方法进行初始化。
     */
    public static void init(final Activity activity, Application application, final int orientation, final boolean isShowSplash, final InitCallBack initListener) {
        // Stores the display metrics from the application and activity; login and getBindingReward
        // later call ScreenUtil.modifyDensity before showing SDK UI.
        ScreenUtil.saveMetrics(application, activity);
        LogUtil.debugLog("__SDK__Version:" + SdkSession.getInstance().getSdkVersion());
        if (activity == null) {
            throw new RalleRoException(
                    "Argument 'activity' in Methed 'RalleRo.init' can't be null !!!");
        }


        // A missing network only shows a toast; initialisation still goes ahead.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            CHToast.show(activity, "Network unavailable");
        }


        // 执行初始化逻辑
        InitMgr.init(application, activity, orientation, isShowSplash, initListener);

        // Writes both the language string resolved from the app resources and the SDK_Language
        // meta-data value, to the device log file and to the debug log, so the chosen language
        // resources can be checked.
        FileUtil.saveLogToDevice(activity, "SDK_LANGUAGE:" + activity.getResources().getString(R.string.string_values_language) + "__mg_language:" + MetaDataUtil.getKey(activity, "SDK_Language"));
        LogUtil.debugLog(TAG, "SDK_LANGUAGE:" + activity.getResources().getString(R.string.string_values_language) + "__mg_language:" + MetaDataUtil.getKey(activity, "SDK_Language"));

    }



    /**
     * 登录接口
     *
     * @param allowAutoLogin 是否允许账号自动登录
     */
    private static void login(final Activity activity, LoginCallBack callback,
                              boolean allowAutoLogin, boolean allowLoginShowAct) {
        // Stores the activity in SdkSession only when no context is held yet, then LoginHelper
        // runs the login itself.
        SdkSession.setContextIfNull(activity);
        LoginHelper.doLogin(activity, callback, allowAutoLogin);
    }

    /**
     *
     * 2 - 1）登录接口。已登录时先注销再登录。
     * @param allowAutoLogin 是否允许账号自动登录
     */
    public static void login(final Activity activity, final LoginCallBack callback,
                             final boolean allowAutoLogin) {

        // isLogin is set to true at once, before the login finishes, so repeat calls while a login
        // is running are ignored; nothing in this file sets it back to false.
        LogUtil.debugLog(TAG, "__isLogin:" + isLogin);

        if (!isLogin) {
            isLogin = true;
            ScreenUtil.modifyDensity(activity.getApplication(), activity);
            // If the session still holds a logged-in account, it is logged out first and the new
            // login starts from the logout callback, so the two never overlap.
            if (SdkSession.getInstance().isLogin()) {
                RalleRo.logoutAccount(activity, new LogoutCallBack() {
                    @Override
                    public void LogoutSuccess() {
                        login(activity, callback, allowAutoLogin, true);
                    }
                });
            } else {
                login(activity, callback, allowAutoLogin, true);
            }
        }
    }

    /**
     * 2 - 2）返回键处理。随机弹出应用内评分，否则显示退出对话框。
     */
    public static void handleBackAction(final Activity activity, final Runnable exitCallback){
        // The stored record holds three fields joined by MuuConsts.SPLIT_STRING: a value reset to
        // "0" each new period, the time string of the last check, and whether the review prompt
        // has been shown in that period.
        String coreInfo = SpUtil.getString(activity, MuuConsts.CORE_INFO, MuuConsts.DEFAULT_STRING);
        String[] core = coreInfo.split(MuuConsts.SPLIT_STRING);
        if (core != null && core.length > 0){
            String increaseTime = core[0];
            String lastTime = core[1];
            String hasShown = core[2];
            String nowTimes = TimeUtils.getTimeString();
            LogUtil.debugLog("handleBackAction__:" + hasShown + "__" + increaseTime + "__" + lastTime + "__" + nowTimes);
            // A stored time string different from TimeUtils.getTimeString starts a new period:
            // fields ("2", old string, "true") are rewritten as ("0", current string, "false"), so
            // the review can be offered again.
            if (!TextUtils.equals(lastTime, nowTimes)){
                // 日期不一样
                increaseTime = "0";
                lastTime = TimeUtils.getTimeString();
                SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo(increaseTime, lastTime, "false"));
                hasShown = "false";
            }

            if (TextUtils.equals(hasShown, "false")){
                // nextInt(5) yields 0 to 4, so the review flow replaces the exit dialog on about
                // one back press in five, until it has been shown once in the current period.
                Random random = new Random();
                int num = random.nextInt(5);
                LogUtil.debugLog(TAG, "_Random_:" + num);
                if (num == 0){
                    // 应用内评分
                    SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo(increaseTime, lastTime, "true"));
                    GoogleCoreMgr.getInstance().launchReviewFlow(activity);
                } else {
                    // 正常逻辑
                    LogoutDialog logoutDialog = new LogoutDialog(activity, new IRequestListener<String>() {
                        @Override
                        public void success(String object) {
                            exit();
                        }

                        @Override
                        public void failed(int responseCode, String errorMsg) {
                            exit();
                        }

                        private void exit(){
                            LogoutRequestApi.exit();
                            GoogleProductMgr.getInstance().destoryClient();
                            if (exitCallback != null) {
                                exitCallback.run();
                            }
                        }
                    });
                    logoutDialog.show();
                }
            } else {
                // 正常逻辑
                LogoutDialog logoutDialog = new LogoutDialog(activity, new IRequestListener<String>() {
                    @Override
                    public void success(String object) {
                        exit();
                    }

                    @Override
                    public void failed(int responseCode, String errorMsg) {
                        exit();
                    }

                    private void exit(){
                        LogoutRequestApi.exit();
                        GoogleProductMgr.getInstance().destoryClient();
                        if (exitCallback != null) {
                            exitCallback.run();
                        }
                    }
                });
                logoutDialog.show();
            }
        }
    }

    /**
     *
     * 2 - 3）进入游戏接口。
     * 在游戏完成游戏内逻辑走到进入游戏时调用。
     */
    public static void enterGame(Activity activity, String serverNo, String serverName, String roleId, String roleName, int roleLevel, EnterGameCallBack callback) {
        LogUtil.debugLog("___Muu_EnterGame");
        // Reuses the session's GameInfo when one exists, so fields not set here are kept;
        // roleLevel is stored as a string.
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }

        gameInfo.serverNo = serverNo;
        gameInfo.serverName = serverName;
        gameInfo.roleId = roleId;
        gameInfo.roleName = roleName;
        gameInfo.roleLevel = String.valueOf(roleLevel);
        // GameInfo is saved before GameHelper.enterGame runs, so that call and later ones
        // (updateLevel, onlinePay, customBuryingPoint) read these values.
        SdkSession.getInstance().setGameInfo(gameInfo);
        GameHelper.enterGame(activity, callback, false);
    }

    /**
     *
     * 2 - 4）升级接口。
     * @param roleName 玩家role名称
     * @param roleLevel 玩家role等级
     */
    public static void updateLevel(String roleName, int roleLevel, GameCallBack callback) {
        // Only name and level are overwritten, so server and role id from enterGame remain: after
        // enterGame(..., "r1", "Ann", 5), updateLevel("Ann", 6, cb) leaves roleId "r1" and sets
        // roleLevel "6".
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        if (gameInfo == null){
            gameInfo = new GameInfo();
        }
        gameInfo.roleName = roleName;
        gameInfo.roleLevel = String.valueOf(roleLevel);
        SdkSession.getInstance().setGameInfo(gameInfo);
        GameHelper.levelUp(callback);
    }

    /**
     *
     * 2 - 5）处理返回数据。在 Activity 回调 onActivityResult 时调用。
     */
    public static void handleActivityResult(Activity activity, Intent data, int requestCode, int resultCode) {
        // Each login helper receives the result only if it was initialised, so every
        // onActivityResult can be forwarded here whichever login was used; the arguments are
        // passed on in requestCode, resultCode, data order.
        SdkSession.setContextIfNull(activity);
        if(FbLogic.hasInited()) {
            FbLogic.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (GoogleLoginLogic.hasInited()) {
            GoogleLoginLogic.onActivityResult(requestCode,resultCode,data);
        }
    }




    /**
     *
     * 3 - 1）发起支付。
     * @param activity 上下文对象
     * @param gameOrderNo 游戏订单号
     * @param skuId 商品Id
     * @param gameMoney 总价
     * @param gameMoneyName 商品订单显示名称
     * @param gamePayExtra 回调附加信息
     * @param productDesc 商品描述
     */
    public static void onlinePay(final Activity activity, final String gameOrderNo, String skuId, final int gameMoney, final String gameMoneyName, final String gamePayExtra, String productDesc, final PayCallBack callback) {
        // The SDK_TYPE manifest meta-data picks the path: "2" shows the recharge-prohibited toast
        // and stops, "3" opens a web purchase page, "4" opens a web auto-login page, and any other
        // value uses Google Play billing.
        String packageId = MetaDataUtil.getKey(activity, "SDK_TYPE");
        if (TextUtils.equals(packageId, "2")){
            CHToast.show(activity, activity.getResources().getString(R.string.string_Prohibit_recharging));
            return;
        }

        // Runs before the sku check and the fast-click guard, so every call records its order
        // number, even one rejected just after.
        checkSameOrder(activity, gameOrderNo);
        FileUtil.saveLogToDevice(activity, "-----------------onlinePay:" + gameOrderNo + "-----------------");
        if (TextUtils.isEmpty(skuId)){
            LogUtil.debugLog("skuid is empty:" + skuId);
            callback.failed(MuuConsts.SKU_NULL_ERROR, "sku is empty");
            return;
        }
        // Rapid repeated taps return silently, without calling the callback.
        if(ViewUtil.isFastClick()){
            return;
        }
        LogUtil.debugLog("onlinePay:" + gameOrderNo + "_" + skuId + "_" + gameMoney + "_" + gameMoneyName + "_" + gamePayExtra + "_" + productDesc);
        if (TextUtils.equals(packageId, "3")){
            // web充值
            SdkSession instance = SdkSession.getInstance();
            GameInfo gameInfo = instance.getGameInfo();
            // Needs a GameInfo stored by enterGame or updateLevel, since roleId and serverNo are
            // read from it; these six values go through NetworkUtils.getBodyParameter, and the
            // rest are added to the map it returns.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("orderNo", gameOrderNo);
            parameters.put("game_id", String.valueOf(instance.getAppId()));
            parameters.put("playerId", gameInfo.roleId);
            parameters.put("userId", instance.getCurrentUserId());
            parameters.put("timestamp", DeviceUtil.getUnixTimestamp());
            parameters.put("productId", skuId);
            Map<String, String> bodyParameter = NetworkUtils.getBodyParameter(parameters);

            bodyParameter.put("deviceId", instance.getAdid());
            bodyParameter.put("deviceNo", instance.getDeviceNo());
            bodyParameter.put("postAmount", String.valueOf(gameMoney));
            bodyParameter.put("serverId", gameInfo.serverNo);
            bodyParameter.put("productDesc", productDesc);
            bodyParameter.put("productName", gameMoneyName);
            bodyParameter.put("extra", gamePayExtra);
            bodyParameter.put("packageId", packageId);

            JSONObject json = new JSONObject(bodyParameter);
            LogUtil.debugLog(TAG, "post:add_key_params_" + json.toString());
            // The whole JSON body is Base64-encoded and sent as the data query parameter of
            // purchase/index.
            String data = CryptionUtil.enBase64(json.toString());
            // With HOST_RECHARGE_ONLINE true and Service_Type "1", the base is the payment URL
            // saved in preferences plus "/"; every other case uses HttpConsts.HOST_RECHARGE.
            String url = HttpConsts.HOST_RECHARGE_ONLINE ? (TextUtils.equals("1", MetaDataUtil.getKey(activity, "Service_Type")) ? (SpUtil.getString(activity, MuuConsts.SP_PAYMENT_URL, "") + "/") : HttpConsts.HOST_RECHARGE) : HttpConsts.HOST_RECHARGE;
            WebviewUtils.isOpenByBrowser(activity, false, url + "purchase/index?data=" + data);
        } else if (TextUtils.equals(packageId, "4")){
            // web拉起自动登录
            WebviewUtils.isOpenByBrowser(activity, false, (HttpConsts.HOST_RECHARGE_ONLINE ? (TextUtils.equals("1", MetaDataUtil.getKey(activity, "Service_Type")) ? (SpUtil.getString(activity, MuuConsts.SP_PAYMENT_URL, "") + "/") : HttpConsts.HOST_RECHARGE) : HttpConsts.HOST_RECHARGE)+"login/autoLogin?game_id="+ SdkSession.getInstance().getAppId() +"&userid="+ CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) +"&token="+CryptionUtil.enBase64(SdkSession.getInstance().getToken()) + "&package_id=4");
        } else {
            // The loading dialog stays up across the product query, the order request and the
            // billing launch; each failure path here stops it, while the success path in this
            // method leaves it running.
            LoadingDialog.start(activity);
            // 先拉取商品信息后调起支付
            GoogleProductMgr.getInstance().getProductInfo(skuId, new QueryProductCallBack() {
                @Override
                public void success(ProductDetails productDetails) {
                    LogUtil.debugLog(RalleRo.TAG, "get product success:" + productDetails.toString());
                    FileUtil.saveLogToDevice(activity, "|  GetProductInfo success__:" + gameOrderNo);
                    // 商品信息拉取成功调起支付
                    RalleRo.payToOnline(activity, gameOrderNo, gameMoney, gamePayExtra, gameMoneyName, productDetails, new PayListener() {
                        @Override
                        public void paySuccess(final String orderNo) {
                            if (callback != null) {
                                callback.success(orderNo);
                            }
                        }

                        @Override
                        public void payFail(int error_code, final String error_reason) {
                            // Stops the loading dialog before reporting, since payToOnline and the
                            // billing flow can fail after the product query succeeded.
                            LoadingDialog.stop();
                            if (callback != null){
                                callback.failed(error_code, error_reason);
                            }
                        }
                    });
                }

                @Override
                public void failed(int errorCode, String errorMsg) {
                    FileUtil.saveLogToDevice(activity, "|  GetProductInfo failed__:" + errorCode + "__" + errorMsg);
                    LoadingDialog.stop();
                    // 商品信息拉取失败
                    if (callback != null){
                        callback.failed(errorCode, errorMsg);
                    }
                }
            });

        }
    }

    /**
     * Keeps a growing list of order numbers in preferences, joined by SPLIT_STRING; a number
     * already in it is only reported as a Firebase event ("same order") and not added again.
     * Example: starting from "", orders A then B store SPLIT+A+SPLIT+B.
     */
    private static void checkSameOrder(Context context, String gameOrderNo) {
        String listString = SpUtil.getString(context, MuuConsts.SP_ORDER_LIST, "");
        LogUtil.debugLog("checkSameOrder:" + listString);
        String[] list = listString.split(MuuConsts.SPLIT_STRING);
        List<String> orders = Arrays.asList(list);
        if (orders.contains(gameOrderNo)){
            customBuryingPoint(null, "相同订单");
        } else {
            SpUtil.putString(context, MuuConsts.SP_ORDER_LIST, listString + (MuuConsts.SPLIT_STRING+gameOrderNo));
        }
    }

    private static void payToOnline(final Activity activity, String gameOrderNo, int gameMoney, String gamePayExtra, String gameMoneyName, final ProductDetails productDetails, final PayListener payListener){
        // 先检查网络
        if (!NetworkUtils.isNetworkConnected(activity)) {
            payListener.payFail(30004, "Network unavailable");
            FileUtil.saveLogToDevice(activity, "|  Network unavailable");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(activity, "Network unavailable");
                }
            });
            return;
        }
        FileUtil.saveLogToDevice(activity, "|  Send request OrderInfo");
        // 发送请求
        UserRequestApi.getPayOrder(gameOrderNo, gameMoney, gamePayExtra, gameMoneyName, productDetails, new IRequestListener<List<String>>() {

            @Override
            public void success(List<String> orderInfo) {
                // 拉取订单成功
                String order = orderInfo.get(0);
                FileUtil.saveLogToDevice(activity, "|  GetOrderInfo_Success:" + order);
                GoogleProductMgr.getInstance().launchGoogleFlow(activity, order, productDetails, payListener);
            }

            @Override
            public void failed(int code, String error) {
                // 拉取订单失败
                FileUtil.saveLogToDevice(activity, "|  GetOrderInfo_failed" + code + "_" + error);
                // Order failure stops the loading dialog and shows the server's error text before
                // passing code and text on.
                LoadingDialog.stop();
                CHToast.show(activity, error);
                if (payListener != null) {
                    payListener.payFail(code, error);
                }
            }
        });
    }

    /**
     *
     * 4 - 1）调用该方法完成新手引导回调。
     */
    public static void tutorialComplete(Context context, String roleName, int roleLevel) {
        // Reports the tutorial event to Adjust, Firebase and the server; both server callbacks are
        // empty, so its result is dropped.
        AdjustMgr.getInstance().tutorialComplete();
        FirebaseMgr.getInstance().tutorialCompleteEvent();
        UserRequestApi.tutorialComplete(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> object) {

            }

            @Override
            public void failed(int responseCode, String errorMsg) {

            }
        });
    }

    /**
     *
     * 4 - 2）统计新手任务开始
     */
    public static void eventNoviceTaskStart() {
        // Forwards the same event to both Adjust and Firebase.
        AdjustMgr.getInstance().eventNoviceTaskStart();
        FirebaseMgr.getInstance().eventNoviceTaskStart();
    }

    /**
     *
     * 4 - 3）CDN开始
     */
    public static void eventCDNStart() {
        // Both trackers receive the start event together with no extra parameters.
        AdjustMgr.getInstance().eventCDNStart();
        FirebaseMgr.getInstance().eventCDNStart();
    }

    /**
     *
     * 4 - 4）CDN结束
     */
    public static void eventCDNEnd() {
        AdjustMgr.getInstance().eventCDNEnd();
        FirebaseMgr.getInstance().eventCDNEnd();
    }


    /**
     *
     * 4 - 5）注销
     */
    public static void logoutAccount(Activity activity, final LogoutCallBack logoutCallBack) {
        // Sends the logout request without a listener, calls LogoutRequestApi.exit, then lets
        // SwitchAccountMgr switch the account; logoutCallBack runs only from that switch's
        // completion Runnable.
        LogoutRequestApi.logout(activity, null);
        LogoutRequestApi.exit();
        SwitchAccountMgr.doSwitch(activity, activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                if (logoutCallBack != null) {
                    logoutCallBack.LogoutSuccess();
                }
            }
        });
    }

    /**
     *
     * 4 - 6）领取账号绑定奖励
     */
    public static void getBindingReward(final Activity activity, final String roleId, final String serviceId, final OnBindGiftListener listener) {
        // An account bound to a mobile number claims the reward straight from the server; any
        // other gets the binding dialog with the same role, server and listener.
        if (SdkSession.getInstance().IsBindMobile()) {
            LoadingDialog.start(activity);

            UserRequestApi.getBindReward(roleId, serviceId, new IRequestListener<JSONArray>() {

                @Override
                public void success(JSONArray object) {
                    // Success and failure both stop the loading dialog, notify the listener if
                    // present, then show a toast.
                    LoadingDialog.stop();
                    if (listener != null) {
                        listener.GiftReceiveSuccess();
                    }
                    CHToast.show(
                            activity,
                            ViewUtil.getString(activity, "string_bind_gift_get_success_4"));
                }

                @Override
                public void failed(int responseCode, String errorMsg) {
                    LoadingDialog.stop();
                    if (listener != null) {
                        listener.GiftReceiveFailed(responseCode, errorMsg);
                    }
                    CHToast.show(activity, errorMsg);
                }
            });
        } else {
            ScreenUtil.modifyDensity(activity.getApplication(), activity);
            new GetBindingRewardDialog(activity, roleId, serviceId, listener).show();
        }
    }

    /**
     * Fast repeated calls are ignored; otherwise the browser opens the auto-login page with the
     * app id, the MD5 of the user id and the Base64 token, using the same base URL rule as
     * onlinePay.
     */
    public static void openRecharge(Activity activity){
        if(ViewUtil.isFastClick()){
            return;
        }
        String urlHead = HttpConsts.HOST_RECHARGE_ONLINE ? (TextUtils.equals("1", MetaDataUtil.getKey(activity, "Service_Type")) ? (SpUtil.getString(activity, MuuConsts.SP_PAYMENT_URL, "") + "/") : HttpConsts.HOST_RECHARGE) : HttpConsts.HOST_RECHARGE;
        WebviewUtils.isOpenByBrowser(activity, true, urlHead+"login/autoLogin?game_id="+ SdkSession.getInstance().getAppId() +"&userid="+ CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) +"&token="+CryptionUtil.enBase64(SdkSession.getInstance().getToken()));
    }




    /**
     * 设置浮标显示方法
     *
     */
    public static void setFloatToShow() {
        // Acts only while MuuFloatClass reports the float as shown.
        if (!MuuFloatClass.getInstance().isFloatShow()) {
            return;
        }
        MuuFloatClass.getInstance().setFloatToShow();
    }


    /**
     * 自定义事件上报方法
     * @param adjustKey adjust上报key
     * @param firebaseKey firebase上报key
     */
    public static void customBuryingPoint(String adjustKey, String firebaseKey){
        // Each key is sent only when non-empty; the Firebase key is also uploaded to the server
        // with the session's role id, which needs a stored GameInfo.
        LogUtil.debugLog("customBuryingPoint__:" + adjustKey + ";;" + firebaseKey);
        if (adjustKey != null && !TextUtils.isEmpty(adjustKey)){
            AdjustMgr.getInstance().customAdjust(adjustKey);
        }

        if (firebaseKey != null && !TextUtils.isEmpty(firebaseKey)){
            FirebaseMgr.getInstance().customFirebase(firebaseKey);
            UserRequestApi.uploadGameEventLog(firebaseKey, SdkSession.getInstance().getGameInfo().roleId, null);
        }
    }

    /**
     * 多语言适配
     */
    public static ContextThemeWrapper getContextThemeWrapper(Context newBase){
            // The configuration of the language-adjusted context is captured once; any override
            // later applied to the wrapper is replaced by it, so the chosen language survives
            // override calls.
            Context context = LanguageUtils.attachBaseContext(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            return new ContextThemeWrapper(context , ViewUtil.getStyleRs(context, "Theme_AppCompat_Empty")){
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
    }
    /**
     * 用应用的配置覆盖传入配置，保留原 uiMode
     */
    public static Configuration getConfiguration(Configuration overrideConfiguration){
            // Unlike getContextThemeWrapper, the incoming uiMode is kept, so night mode follows
            // the caller while locale and other fields come from the app context; a null context
            // or argument returns the argument unchanged.
            Context context = SdkSession.getInstance().getAppContext();
            if (context != null && overrideConfiguration != null) {
                int uiMode = overrideConfiguration.uiMode;
                overrideConfiguration.setTo(context.getResources().getConfiguration());
                overrideConfiguration.uiMode = uiMode;
            }
            return overrideConfiguration;
    }

}
