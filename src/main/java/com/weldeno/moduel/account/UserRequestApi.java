/*
 * Static wrappers for the SDK's account, gift, coupon, points-mall, logging and payment endpoints.
 * Each method builds a fresh Params, sets a passport or pay endpoint path, adds the session token
 * and its short-key fields, then posts through HttpClient. The caller's listener receives either a
 * string map (postGetMap) or a JSON array (postGetJsonArray). getPayOrder is the only method that
 * wraps the listener, reducing the response to an order id and amount; verifyPayOrder serializes
 * Play Billing purchases with listConvertString.
 */
package com.weldeno.moduel.account;

import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.login.LoginRequestApi;
import com.weldeno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 用户中心请求API
 */
public class UserRequestApi {
    private final static String TAG = LoginRequestApi.class.getSimpleName();

    public static void getUserInfo(final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("user/getUserInfo");
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    public static void modifyPwd(String pwd, String newPwd, final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("user/modifyUserPassword");
        // The new password is sent twice, as np and rp, so the repeat-password field always
        // matches the new one.
        param.setKV("pw", pwd);
        param.setKV("np", newPwd);
        param.setKV("rp", newPwd);
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    public static void getServiceInfo(final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("game/serviceInfo");
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    public static void sendAccountUpdateCode(String email, final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("user/sendUpgradeCode");
        param.setKV("e", email);
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    /**
     * @param email      邮箱
     * @param pwd        密码
     * @param verifyCode 验证码
     */
    public static void updateAccount(String email, String pwd, String verifyCode, final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("user/accountUpgrade");
        param.setKV("e", email);
        param.setKV("pw", pwd);
        // The verification code sent here is the one requested through sendAccountUpdateCode for
        // the same email.
        param.setKV("ac", verifyCode);
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    /**
     * @param m          手机号码
     * @param cc         国家码
     * @param pwd        密码
     * @param verifyCode 验证码
     */
    public static void updateMobileAccount(String m, String cc, String pwd, String verifyCode, final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("user/accountMobileUpgrade");
        param.setKV("m", m);
        param.setKV("cc", cc);
        param.setKV("pw", pwd);
        param.setKV("ac", verifyCode);
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    public static void tutorialComplete(final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("sdk/newbieTask");
        param.setTokenID();
        // Besides the token, this request also carries the session's game info.
        param.setGameInfo();
        HttpClient.postGetMap(param, listener);
    }

    public static void getAllGiftInfo(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("gift/allGiftsInfo");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void getMyGiftInfo(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("gift/myGiftsInfo");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void collectGift(String giftId, final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setKV("gi", giftId);
        param.setPassportUrl("gift/getGift");
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    public static void upVideoInfo(String adi, final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setKV("adi", adi);
        param.setPassportUrl("sdk/upvideoinfo");
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    /**
     * Creates a server order before a Play Billing purchase. The Play product id, its price
     * converted to currency units and its currency code are sent with the game's own order number,
     * quantity, extra info and product name. The caller's listener gets a two-item list, [sdk
     * order id, money], or a failure.
     */
    public static void getPayOrder(String cpOrderNo, int buyCount, String extInfo, String productName,
                                   ProductDetails productDetails, final IRequestListener<List<String>> listener) {
        Params param = new Params();
        param.setPayUrl("pay/orderInfo");
        param.setTokenID();
        param.setLocalId();
        param.setSourceInfo(true, false);
        param.setGameInfo();
        param.setDeviceNo();
        param.setKV("un", SdkSession.getInstance().getUserName());
        param.setKV("co", cpOrderNo);
        // pt is fixed at 1 for every order built here.
        param.setKV("pt", 1);
        param.setKV("pi", productDetails.getProductId());
        param.setKV("ge", extInfo);
        param.setKV("gm", buyCount);
        param.setKV("gp", productName);

        // Play Billing reports prices in micros (units times 1,000,000). For example, 1990000
        // micros becomes 1.99 after the division below.
        double price_value = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        double price_value_double = price_value / 1000000d;
        LogUtil.debugLog("getOrder_Pa_Value:" + price_value + "__" + price_value_double);
        param.setKV("pa", price_value_double);
        // The ISO 4217 currency code that Play reports for the same offer, sent as u.
        param.setKV("u", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        HttpClient.postGetMap(param, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> model) {
                // Success needs a non-null map with a non-empty sdk_orderno; money falls back to
                // "1" when empty. For example, {sdk_orderno:"A1", money:""} yields ["A1","1"].
                if (model != null) {
                    String orderId = model.get("sdk_orderno");
                    String money = model.get("money");
                    if (!TextUtils.isEmpty(orderId)) {
                        if (listener != null) {
                            List<String> param = new ArrayList<>();
                            param.add(orderId);
                            param.add(TextUtils.isEmpty(money) ? "1" : money);
                            listener.success(param);
                        }
                        return;
                    }
                }

                // Any other response is turned into a failure with code 0 by calling this
                // wrapper's own failed, which forwards it to the caller.
                failed(0, "Unknown response error(1005)");
            }

            @Override
            public void failed(int code, String msg) {
                // With a null listener both outcomes are dropped without notice.
                if (listener != null) {
                    listener.failed(code, msg);
                }
            }
        });
    }

    /**
     * Sends every purchase in one request; oi carries the JSON array text from listConvertString,
     * and the server's verdict comes back as a JSON array.
     */
    public static void verifyPayOrder(List<Purchase> purchaseList, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPayUrl("pay/verifyOrder");
        param.setTokenID();
        param.setPlatformId();
        param.setDeviceNo();
        param.setServerId();
        param.setSourceInfo(true, false);
        param.setKV("un", SdkSession.getInstance().getUserName());
        param.setKV("oi", listConvertString(purchaseList));
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void verifyFreeProduct(Purchase purchase, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPayUrl("pay/verifyFreeProduct");
        param.setTokenID();
        param.setPlatformId();
        param.setDeviceNo();
        param.setServerId();
        param.setSourceInfo(true, false);
        param.setKV("un", SdkSession.getInstance().getUserName());
        param.setGameInfo();
        // fon is always sent empty; fpi and fpi_sign carry the purchase's original JSON and its
        // Play signature, unchanged.
        param.setKV("fon", "");
        param.setKV("fpi", purchase.getOriginalJson());
        param.setKV("fpi_sign", purchase.getSignature());
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void getRechargeRecord(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/orderList");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void getBannerInfo(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("sdk/banner");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    /**
     * lt is sent as given; this method does not read it.
     */
    public static void getCouponList(int lt, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/couponList");
        param.setTokenID();
        param.setKV("lt", lt);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void receiveCoupon(String ci, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/saveUserCoupon");
        param.setTokenID();
        param.setKV("ci", ci);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void taskList(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/taskList");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void platformCoinRecordList(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/coinDetail");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void userSignIn(final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("user/signIn");
        param.setTokenID();
        HttpClient.postGetMap(param, listener);
    }

    public static void getUserRoleInfo(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/roleInfo");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    /**
     * Role id and server go out as cr and ps, the same keys getBindReward and clickRecharge use.
     */
    public static void receiveVipGift(String mg_roleid, String mg_server, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/exchangeGift");
        param.setTokenID();
        param.setKV("cr", mg_roleid);
        param.setKV("ps", mg_server);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void getBindReward(String mg_roleid, String mg_server, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/bindMobileGift");
        param.setTokenID();
        param.setKV("cr", mg_roleid);
        param.setKV("ps", mg_server);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void getMallType(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("point/goodsType");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void getGoodsTypeList(int gt, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("point/goodsList");
        param.setTokenID();
        param.setKV("gt", gt);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void exchangeGoods(String gi, String rn, String m, String ad,
                                     final IRequestListener<Map<String, String>> listener) {
        Params param = new Params();
        param.setPassportUrl("point/exchange");
        param.setTokenID();
        param.setKV("gi", gi);
        param.setKV("rn", rn);
        param.setKV("m", m);
        param.setKV("ad", ad);
        param.setKV("un", SdkSession.getInstance().getUserName());
        HttpClient.postGetMap(param, listener);
    }

    public static void getPointExchangeRecord(int p, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("point/orderList");
        param.setTokenID();
        param.setKV("p", p);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void clickRecharge(IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("user/rechargeGift");
        // Role id and server number come from the session's GameInfo, so game info must already be
        // set on the session before this is called.
        GameInfo info = SdkSession.getInstance().getGameInfo();
        param.setKV("cr", info.roleId);
        param.setKV("ps", info.serverNo);
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void uploadGameLog(String eventName, String eventDetail, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("sdk/gameLog");
        param.setTokenID();
        param.setKV("en", eventName);
        param.setKV("re", eventDetail);
        HttpClient.postGetJsonArray(param, listener);
    }

    /**
     * Unlike uploadGameLog, the second value here is sent under cr, the key the role requests use
     * for the role id.
     */
    public static void uploadGameEventLog(String en, String cr, final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("sdk/gameEventLog");
        param.setTokenID();
        param.setKV("en", en);
        param.setKV("cr", cr);
        HttpClient.postGetJsonArray(param, listener);
    }

    public static void openLogin(final IRequestListener<JSONArray> listener) {
        Params param = new Params();
        param.setPassportUrl("stat/openLoginInterface");
        param.setTokenID();
        HttpClient.postGetJsonArray(param, listener);
    }


    /**
     * Builds the JSON array text by hand. Each purchase becomes
     * {"sign":"…","mg_orderid":"…","data":…}: the signature and the profile id from its account
     * identifiers are put between quotes as they are, and data is the purchase's original JSON
     * embedded as a nested object. An empty list gives "[]"; two purchases give "[{…},{…}]".
     */
    private static String listConvertString(List<Purchase> list) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            Purchase item = list.get(i);
            // A comma goes before every item except the first, so there is never a leading or
            // trailing separator.
            if(i > 0){
                json.append(",");
            }
            json.append("{");
            json.append("\"sign\":\"" + item.getSignature() + "\"");
            json.append(",");

            if (list != null && list.size() > 0) {
                json.append("\"mg_orderid\":\"" + item.getAccountIdentifiers().getObfuscatedProfileId() + "\"");
            }

            json.append(",");
            json.append("\"data\":" + item.getOriginalJson());
            json.append("}");
        }
        json.append("]");
        return json.toString();
    }
}
