/*
 * Wraps RalleRo login, role reporting, payment, binding rewards and event tracking, and runs a
 * product price query directly on the billing client held by GoogleProductMgr. init must run
 * first: login checks the hasinit flag, which only the init callback sets, and that callback also
 * applies the fixed language. Game parameters arrive as JSON strings and are parsed here or by
 * RoleInfo and OrderInfo. Results go back as JSON objects built by getLoginInfo, respBindingReward
 * and the SKU listener. Whenever an SDK callback asks the game to exit, the process ends through
 * exitApp.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.weldeno.listener.OnBindGiftListener;
import com.weldeno.local.LanguageType;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.m2.sdk.ChannelUtils;
import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.rallero.api.InitCallBack;
import com.rallero.api.LanguageCallBack;
import com.rallero.api.LoginCallBack;
import com.rallero.api.LogoutCallBack;
import com.rallero.api.RalleRo;
import com.rallero.api.PayCallBack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges channel calls to RalleRo and reports results back to the game as JSON strings through
 * ChannelUtils. One shared instance is created on the first getInstance call.
 */
public class RALLEROUtil {
    private static final String TAG = "RALLEROUtil";
    private static final String BILLING_TAG = "GoogleBillingUtil";
    private static RALLEROUtil mRALLEROUtil = null;
    /**
     * Keeps the order from the latest pay call; each call replaces it.
     */
    private OrderInfo orderInfo = null;
    /**
     * Becomes true in initFinished whatever its success argument is, and nothing here sets it back
     * to false.
     */
    private boolean hasinit = false;

    public static RALLEROUtil getInstance() {
        if (mRALLEROUtil == null) {
            mRALLEROUtil = new RALLEROUtil();
        }
        return mRALLEROUtil;
    }

    public void onCreate(Application app){
        RalleRo.appStartUp(app);
    }

    public void init(Activity activity){
        Configuration config = activity.getResources().getConfiguration();
        // The current screen orientation is passed to the SDK at init.
        RalleRo.init(activity, activity.getApplication(), config.orientation, true, new InitCallBack() {
            @Override
            public void initFinished(boolean success) {
                Log.i(TAG, "initFinished");
                setLanguage();
                hasinit = true;
            }

            @Override
            public void updateDialogClosed() {
                Log.i(TAG, "updateDialogClosed");
            }
        });
    }

    private void setLanguage(){
        try {
            // looked up by reflection because older SDK versions lack this method
            Method method = RalleRo.class.getMethod("setLanguage", Activity.class, LanguageType.class, LanguageCallBack.class);
            // The method is static, hence the null target. The callback is null, so no language
            // result is received, and Vietnamese is fixed here rather than read from the device.
            method.invoke(null, AppActivity.getActivity(), LanguageType.Vietnamese, null);
        }catch (NoSuchMethodException noSuchMethodException){
            Log.i(TAG, noSuchMethodException.getMessage());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void login(){
        // Before init has finished, login returns without calling the SDK or sending any login
        // response to the game.
        if(!hasinit){
            return;
        }
        RalleRo.login(AppActivity.getActivity(), new LoginCallBack() {
            @Override
            public void failed(String msg) {
                Log.e(TAG, "login fail:" + msg);
                // On failure only appid, loginType and result "-1" are sent, because getLoginInfo
                // leaves out empty fields.
                ChannelUtils.onLoginRespone(getLoginInfo("-1", "", "", "", ""));
            }

            @Override
            public void success(String nickName, String uid, String token, boolean showBindingButton) {
                ChannelUtils.onLoginRespone(getLoginInfo("0", nickName, uid, token, String.valueOf(showBindingButton)));
            }

            @Override
            public void exit() {
                Log.d(TAG, "exit");
                // Choosing exit from the login UI ends the whole process.
                exitApp();
            }

            @Override
            public void accountLogout() {
                ChannelUtils.onLogoutRespone("");
            }
        }, true);
    }

    /**
     * Builds the login JSON. Empty strings are left out, while appid, loginType and result are
     * always present. Example: success with nickname "A", uid "7", token "t" and true gives
     * nickname, uid, token and isShowBindIcon "true", plus the three fixed keys. The binding flag
     * goes in as a string, not a boolean.
     */
    private String getLoginInfo(String result, String nickname, String uid, String token, String showBindingButton){
        String appId = PlatformInfo.getInfoWithKey("MUU_APP_ID", "");
        JSONObject jsonObject = new JSONObject();
        try {
            if(!nickname.equals("")){
                jsonObject.put("nickname", nickname);
            }
            if(!uid.equals("")) {
                jsonObject.put("uid", uid);
            }
            if(!token.equals("")) {
                jsonObject.put("token", token);
            }
            if(!showBindingButton.equals("")){
                jsonObject.put("isShowBindIcon",showBindingButton);
            }
            jsonObject.put("appid", appId);
            jsonObject.put("loginType", "muyou");
            jsonObject.put("result", result);
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void exitApp() {
        // Ends the process directly instead of finishing the activity.
        Cocos2dxHelper.terminateProcess();
    }

    public void tutorialComplete(){
        RalleRo.tutorialComplete(null, null, 0);
    }

    public void enterGame(String serverNo, String serverName, String roleId, String roleName, int roleLevel){
        // An empty role name is replaced with a fixed placeholder before it reaches the log and
        // the SDK.
        if(roleName.equals("")){
            roleName = "无";
        }
        Log.i(TAG, String.format("enterGame:%s %s %s %s %d", serverNo, serverName, roleId, roleName, roleLevel));
        RalleRo.enterGame(AppActivity.getActivity(), serverNo, serverName, roleId, roleName, roleLevel, new EnterGameCallBack() {
            @Override
            public void success() {
                Log.i(TAG, "enterGame success");
            }

            @Override
            public void exit() {
                Log.i(TAG, "enterGame exit");
                exitApp();
            }
        });
    }

    public void updateLevel(String roleName, int roleLevel){
        // Results are only logged; the game gets no response.
        RalleRo.updateLevel(roleName, roleLevel, new GameCallBack() {
            @Override
            public void success() {
                Log.i(TAG, "updateLevel");
            }

            @Override
            public void failed(String msg) {
                Log.e(TAG, "updateLevel fail:" + msg);
            }
        });
    }

    public void logout(){
        // Only a successful logout is reported to the game, with an empty payload.
        RalleRo.logoutAccount(AppActivity.getActivity(), new LogoutCallBack() {
            @Override
            public void LogoutSuccess() {
                ChannelUtils.onLogoutRespone("");
            }
        });
    }

    public void submitRoleInfo(String param){
        RoleInfo roleInfo = new RoleInfo(param);
        // The level is parsed only by actions 2 and 6, which use it, so there a non-numeric level
        // throws NumberFormatException. Actions other than 2, 6 and 7 are ignored.
        //2=升级
        switch (roleInfo.gameAction){
            case "2":
                updateLevel(roleInfo.roleName, Integer.parseInt(roleInfo.roleLevel));
                break;
            case "6":
                enterGame(roleInfo.serverId, roleInfo.serverName, roleInfo.roleId, roleInfo.roleName,Integer.parseInt(roleInfo.roleLevel));
                break;
            case "7":
                tutorialComplete();
                break;
        }
    }

    public void pay(String param){
        orderInfo = new OrderInfo(param);
        // orderAmount must be a whole number. For example, "99" passes 99, while "0.99" throws
        // NumberFormatException before the SDK is called. Neither callback sends a result to the
        // game.
        RalleRo.onlinePay(AppActivity.getActivity(),
                orderInfo.orderId,
                orderInfo.productId,
                Integer.parseInt(orderInfo.orderAmount),
                orderInfo.productName,
                orderInfo.extendInfo,
                orderInfo.productDes,
                new PayCallBack() {
                    @Override
                    public void failed(int i, String s) {
                        Log.e(TAG, "pay fail:" + i + " " + s);
                    }

                    @Override
                    public void success(String orderNo) {
                    }
                });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // Arguments are passed on in the SDK's order, with the intent before the two codes.
        RalleRo.handleActivityResult(AppActivity.getActivity(),data, requestCode, resultCode);
    }

    public void keybackActivity(String param){
        // param is not read. The SDK decides how to handle the back action, and the process ends
        // only if it runs the runnable.
        RalleRo.handleBackAction(AppActivity.getActivity(), new Runnable() {
            @Override
            public void run() {
                exitApp();
            }
        });
    }

    public void getBindingReward(String ext){
        try {
            // Both role_id and server_id are required. If either is missing or ext is not JSON, no
            // request is made and the game gets no reply.
            JSONObject jsonObject = new JSONObject(ext);
            String roleId = jsonObject.getString("role_id");
            String serverId = jsonObject.getString("server_id");
            RalleRo.getBindingReward(AppActivity.getActivity(), roleId, serverId, new OnBindGiftListener() {
                @Override
                public void GiftReceiveSuccess() {
                    respBindingReward("0","","");
                }

                @Override
                public void GiftReceiveFailed(int code, String msg) {
                    respBindingReward("-1",String.valueOf(code),msg);
                }
            });
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    /**
     * Example: a failure with code 5 and message "x" gives result "-1", code "5" and msg "x"; a
     * success gives only result "0". An empty code or message is left out.
     */
    private void respBindingReward(String result,String code,String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            if(!code.equals("")){
                jsonObject.put("code", code);
            }
            if(!msg.equals("")){
                jsonObject.put("msg", msg);
            }
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("getMuyouBindingReward", jsonObject.toString());
    }

    public void customMYEvent(String param){
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Both keys must be present, or no event is recorded.
            RalleRo.customBuryingPoint(jsonObject.getString("adjustEventKey"), jsonObject.getString("firebaseEventKey"));
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    /**
     * param is a JSON array of product ids, such as ["gem_1","gem_2"], and the reply is one JSON
     * object keyed by each returned id. A param that is not a JSON array sends nothing.
     */
    public void requestProductInfo(String param){
        Log.d(BILLING_TAG,"requestProductInfo param =" + param);
        List<String> skuList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(param);
            for (int i = 0; i < array.length(); i++) {
                Log.d(BILLING_TAG,"array =" + array.getString(i));
                skuList.add(array.getString(i));
            }

            // Only in-app products are queried, not subscriptions.
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
            class MySkuDetailsResponseListener implements SkuDetailsResponseListener {

                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                    Log.d(BILLING_TAG,"onSkuDetailsResponse code =" + billingResult.getResponseCode());
                    // A null list sends no response at all. An empty list or a non-OK code sends
                    // "{}".
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        if(skuDetails != null){
                            JSONObject jsonObject = new JSONObject();
                            Log.d(BILLING_TAG,"onSkuDetailsResponse skuDetails size =" + skuDetails.size());
                            for (int i = 0; i < skuDetails.size(); i++) {
                                SkuDetails skuDetail = skuDetails.get(i);
                                Log.d(BILLING_TAG,"onSkuDetailsResponse sku =" + skuDetail.getSku());
                                Log.d(BILLING_TAG,"onSkuDetailsResponse price =" + skuDetail.getPrice());
                                Log.d(BILLING_TAG,"onSkuDetailsResponse getTitle =" + skuDetail.getTitle());
                                Log.d(BILLING_TAG,"onSkuDetailsResponse getDescription =" + skuDetail.getDescription());

                                //币种价格
                                Pattern p = Pattern.compile("[^\\d.,٫٠١٢٣٤٥٦٧٨٩]+");
                                // The pattern matches runs of anything other than ASCII or
                                // Arabic-Indic digits, dot, comma and the Arabic decimal
                                // separator. Removing those runs leaves only the number in price,
                                // and priceLocale is what remains of the original. Example:
                                // "$1.99" gives price "1.99" and priceLocale "$". This price is
                                // only logged; the JSON price comes from the micros below.
                                Matcher m = p.matcher(skuDetail.getPrice());
                                String price = m.replaceAll("");
                                String priceLocale = skuDetail.getPrice().replaceAll(price, "");
                                Log.d(BILLING_TAG,"priceLocale =" + priceLocale + " price =" + price);

                                //金额价格
                                BigDecimal bigDecimal = new BigDecimal(skuDetail.getPriceAmountMicros());
                                // Micros divided by a million exactly: 1,990,000 micros gives "1.99".
                                BigDecimal decimal = bigDecimal.divide(new BigDecimal(1000000));
                                String priceString = decimal.toString();
                                Log.d(BILLING_TAG,"price =" + priceString);

                                JSONObject priceJsonObject = new JSONObject();
                                try {
                                    priceJsonObject.put("localizedTitle", skuDetail.getTitle());
                                    priceJsonObject.put("localizedDescription", skuDetail.getDescription());
                                    priceJsonObject.put("price", priceString);
                                    priceJsonObject.put("priceLocale", priceLocale);
                                    // Entries are keyed by product id, so a repeated id overwrites
                                    // the earlier entry.
                                    jsonObject.put(skuDetail.getSku(), priceJsonObject);
                                }catch (JSONException jsonException){
                                    jsonException.printStackTrace();
                                }
                            }
                            ChannelUtils.onExtenInterRespone("requestProductInfo", jsonObject.toString());

                            if(skuDetails.isEmpty()){

                            }
                        }
                    } else {
                        ChannelUtils.onExtenInterRespone("requestProductInfo", "{}");
                    }
                }
            }

            MySkuDetailsResponseListener listener = new MySkuDetailsResponseListener();

            try {
                // the SDK keeps its billing client private, so it is read by reflection
                Class aClass = GoogleProductMgr.getInstance().getClass();
                Field field = aClass.getDeclaredField("mBillingClient");
                boolean isAccessible = field.isAccessible();
                field.setAccessible(true);
                BillingClient mClient = (BillingClient) field.get(aClass);
                // The field's previous accessibility is restored once the value has been read.
                field.setAccessible(isAccessible);

                // The reply arrives asynchronously through the listener. If the field lookup or
                // cast fails, the exception is printed and no reply is sent.
                mClient.querySkuDetailsAsync(params, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
    }
}
