/*
 * Tests payment, product prices, web recharge and the binding reward by making the script's
 * ChannelAndroid calls and the public RalleRo calls. play() starts a logged-in game with role r-77
 * entered in server 1, and billing unpaid unless a test calls PlayBilling.setPaid. Results are
 * read from four places: the RALLEROUtil log lines starting "pay fail:", the server's pay orders,
 * PlayBilling's owned purchases, and the Adjust, Firebase and started-Activity records. SDK_TYPE
 * meta-data set after start selects whether paying goes to Google Play, is refused, or opens a web
 * page.
 */
package com.weldeno.moduel.google;

import static com.weldeno.moduel.game.InGame.activity;
import static com.weldeno.moduel.game.InGame.click;
import static com.weldeno.moduel.game.InGame.enter;
import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.player;
import static com.weldeno.moduel.game.InGame.server;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.type;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.PlayBilling;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.m2.sdk.ChannelAndroid;
import com.rallero.api.PayCallBack;
import com.rallero.api.R;
import com.rallero.api.RalleRo;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.GetBindingRewardDialog;
import com.weldeno.moduel.account.VerifyOrderErrorDialog;
import com.weldeno.moduel.game.InGame;
import com.weldeno.utils.CryptionUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import script.GameScript;

/**
 * Payment, product prices, web recharge and the binding reward, through the script's calls (and
 * the SDK's public pay and recharge calls), against the billing stand-in and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Product ids known to the billing library. GOLD60 is priced 0.99 and GOLD330 4.99, as the
     * tests show.
     */
    private static final String GOLD60 = "com.rallero.gold60", GOLD330 = "com.rallero.gold330";

    @After
    public void tearDown() throws Exception {
        // Waits out pending requests and main-looper work before the next test.
        InGame.settle();
    }

    @Test
    public void googlePlayAnswersUnpaid() throws Exception {
        // Billing answers unpaid unless setPaid(true) is called.
        play(null);
        ChannelAndroid.pay(order("g-1", GOLD60));
        until(() -> payFailure() != null);
        assertEquals("pay fail:1 The purchase was not paid.", payFailure());
        JSONObject o = orders().get(0);
        assertEquals("g-1", o.getString("co"));
        // pa is the Google price of the product, 0.99, not the "60" sent as orderAmount.
        assertEquals("0.99", o.getString("pa"));
        assertEquals("unpaid", o.getString("status"));
    }

    @Test
    public void paidPurchaseIsVerifiedPaidAndConsumed() throws Exception {
        // Calls the public onlinePay instead of the script's pay. The callback stores the result
        // in got.
        play(null);
        PlayBilling.setPaid(true);
        int seen = FirebaseAnalytics.getInstance(activity).events().size();
        final String[] got = new String[1];
        RalleRo.onlinePay(activity, "g-2", GOLD330, 330, "330 Gold", "ext-2", "A chest", new PayCallBack() {
            @Override
            public void success(String orderNo) {
                got[0] = orderNo;
            }

            @Override
            public void failed(int code, String msg) {
                got[0] = "failed " + code + " " + msg;
            }
        });
        // Waits for both the callback and the consume, so that nothing is left owned.
        until(() -> got[0] != null && PlayBilling.ownedCount() == 0);
        assertEquals("g-2", got[0]);
        JSONObject o = orders().get(0);
        assertEquals("paid", o.getString("status"));
        assertTrue(o.getString("google_order_id").startsWith("GPA."));
        AdjustEvent revenue = lastAdjustEvent();
        assertEquals("rc6p0y", revenue.eventToken);
        // Adjust revenue is the Google price of GOLD330, not the amount of 330 passed in.
        assertEquals(4.99, revenue.revenue, 0.001);
        List<String> tiers = new ArrayList<>(); // a 4.99 purchase reaches the 4.99 tier
        for (FirebaseAnalytics.Logged e : FirebaseAnalytics.getInstance(activity).events().subList(seen, FirebaseAnalytics.getInstance(activity).events().size())) {
            tiers.add(e.name);
        }
        assertTrue(tiers.toString(), tiers.contains("充值_4_99"));
    }

    @Test
    public void failedVerificationIsCancelledThenDoneOnTheNextEnterGame() throws Exception {
        play(null);
        PlayBilling.setPaid(true);
        ChannelAndroid.pay(order("g-9", GOLD60));
        idle(0);
        // Sleeps without idling the looper, for at most 500 × 10 ms, so the order gets made while
        // Google's answer waits on the main looper until the token is broken below.
        for (int i = 0; i < 500 && server.lastCall("pay/orderInfo") == null; i++) {
            Thread.sleep(10); // the order is made; Google's answer waits on the main looper
        }
        String password = player.passwd;
        // With no auto token, an expired token and no password, the token cannot be renewed, so
        // verification fails with token invalid.
        Object autoToken = player.extra.remove("auto_token");
        player.tokenExpiry = 0; // the token runs out and cannot be renewed for now
        player.passwd = null;
        until(() -> shown(VerifyOrderErrorDialog.class) != null);
        // Cancel ends the pay with a failure and leaves the order unpaid and the purchase
        // unconsumed.
        click(shown(VerifyOrderErrorDialog.class), R.id.verify_order_cancel_text);
        assertTrue(payFailure(), payFailure().endsWith(" token invalid"));
        assertEquals("unpaid", orders().get(0).getString("status"));
        assertEquals(1, PlayBilling.ownedCount());

        player.passwd = password;
        player.extra.put("auto_token", autoToken);
        // Clears the refresh pause left by the failed refresh. Otherwise the next refresh would
        // still be held back.
        InGame.refreshPauseOver();
        // Entering the game again checks the owned purchase again, now with a working token, and
        // consumes it.
        ChannelAndroid.extenInter("submitRoleInfo", InGame.role("6", "1", 12)); // owned purchases are checked again
        until(() -> PlayBilling.ownedCount() == 0);
        assertEquals("paid", orders().get(0).getString("status"));
    }

    @Test
    public void repeatedGameOrderNumberIsReported() throws Exception {
        play(null);
        ChannelAndroid.pay(order("g-3", GOLD60));
        until(() -> payFailure() != null);
        // The same 600 ms pause that InGame.click uses to get past the fast-click guard, so the
        // second pay is not dropped.
        idle(600);
        ChannelAndroid.pay(order("g-3", GOLD60));
        // The repeated order number fails as well and still adds a second order on the server.
        until(() -> payFailures().size() == 2);
        assertEquals(2, orders().size());
        JSONObject event = InGame.gameState().getJSONArray("events").getJSONObject(0);
        assertEquals("相同订单", event.getString("en"));
        // The repeat is logged as one game event.
        assertEquals(1, InGame.gameState().getJSONArray("events").length());
    }

    @Test
    public void emptyProductIdFails() throws Exception {
        play(null);
        // An empty product id fails with code -10005 before any order is made, so idle(0) is
        // enough here.
        ChannelAndroid.pay(order("g-4", ""));
        idle(0);
        assertEquals("pay fail:-10005 sku is empty", payFailure());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void sdkType2RefusesRecharging() throws Exception {
        play(null);
        // Type "2" refuses recharging: only a toast, with no web page and no order.
        sdkType("2");
        ChannelAndroid.pay(order("g-5", GOLD60));
        idle(0);
        assertEquals(activity.getString(R.string.string_Prohibit_recharging), InGame.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void sdkType3OpensTheWebShop() throws Exception {
        play(null);
        sdkType("3");
        ChannelAndroid.pay(order("g-6", GOLD60));
        idle(0);
        // Type "3" opens WebActivity. Its url is the server's purchase page with the order as
        // Base64 JSON in data.
        String url = webPage().getStringExtra("url");
        String head = server.baseUrl() + "purchase/index?data=";
        assertTrue(url, url.startsWith(head));
        JSONObject data = new JSONObject(new String(Base64.decode(url.substring(head.length()), Base64.DEFAULT), "UTF-8"));
        assertEquals("g-6", data.getString("orderNo"));
        assertEquals(GOLD60, data.getString("productId"));
        // postAmount is the orderAmount sent by order(), "60".
        assertEquals("60", data.getString("postAmount"));
        assertEquals(SdkSession.getInstance().getAdid(), data.getString("deviceId"));
        assertEquals("3", data.getString("packageId"));
    }

    @Test
    public void sdkType4OpensTheWebAutoLogin() throws Exception {
        play(null);
        sdkType("4");
        ChannelAndroid.pay(order("g-7", GOLD60));
        idle(0);
        // Type "4" opens the auto-login page with the MD5 of the user id, the token in Base64 and
        // package_id=4.
        assertEquals(server.baseUrl() + "login/autoLogin?game_id=1001&userid=" + CryptionUtil.encodeMd5(player.userId)
                + "&token=" + CryptionUtil.enBase64(player.token) + "&package_id=4", webPage().getStringExtra("url"));
    }

    @Test
    public void productPricesForTwoProducts() throws Exception {
        play(null);
        // The request is a JSON array of product ids. The answer is JSON keyed by product id.
        ChannelAndroid.extenInter("requestProductInfo", "[\"" + GOLD60 + "\",\"" + GOLD330 + "\"]");
        until(() -> GameScript.last("requestProductInfo") != null);
        JSONObject prices = new JSONObject(GameScript.last("requestProductInfo").data);
        assertEquals("60 Gold (Rallero Game)", prices.getJSONObject(GOLD60).getString("localizedTitle"));
        assertEquals("0.99", prices.getJSONObject(GOLD60).getString("price"));
        assertEquals("$", prices.getJSONObject(GOLD60).getString("priceLocale"));
        assertEquals("A chest of 330 gold", prices.getJSONObject(GOLD330).getString("localizedDescription"));
        assertEquals("4.99", prices.getJSONObject(GOLD330).getString("price"));
    }

    @Test
    public void webRechargeOpensInTheBrowser() throws Exception {
        play(null);
        // Same 600 ms fast-click pause before a direct call.
        idle(600);
        RalleRo.openRecharge(activity);
        // The recharge link goes to the browser as ACTION_VIEW with the auto-login URL, without a
        // package_id.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(server.baseUrl() + "login/autoLogin?game_id=1001&userid=" + CryptionUtil.encodeMd5(player.userId)
                + "&token=" + CryptionUtil.enBase64(player.token)), intent.getData());
    }

    @Test
    public void bindingRewardWithABoundPhone() throws Exception {
        // A bound phone lets the reward be given at once.
        play("0912345678");
        ChannelAndroid.extenInter("getMuyouBindingReward", "{\"role_id\":\"r-77\",\"server_id\":\"1\"}");
        until(() -> GameScript.last("getMuyouBindingReward") != null);
        assertEquals("{\"result\":\"0\"}", GameScript.last("getMuyouBindingReward").data);
        // The server records the reward under "server/role".
        assertTrue(player.extra.getJSONObject("binding_reward").has("1/r-77"));

        // Clears GameScript's answers so that last() sees only the second answer.
        GameScript.clear(); // once per role
        ChannelAndroid.extenInter("getMuyouBindingReward", "{\"role_id\":\"r-77\",\"server_id\":\"1\"}");
        until(() -> GameScript.last("getMuyouBindingReward") != null);
        assertEquals("{\"result\":\"-1\",\"code\":\"43003\",\"msg\":\"The reward was received already\"}",
                GameScript.last("getMuyouBindingReward").data);
    }

    @Test
    public void bindingRewardWithoutAPhoneBindsItFirst() throws Exception {
        play(null);
        ChannelAndroid.extenInter("getMuyouBindingReward", "{\"role_id\":\"r-77\",\"server_id\":\"1\"}");
        idle(0);
        GetBindingRewardDialog dialog = shown(GetBindingRewardDialog.class);
        // "12" is too short for a phone number, so sending a code is refused with a toast.
        type(dialog, R.id.mobile_need_input_edit, "12");
        click(dialog, R.id.send_verify_btn_tv);
        assertEquals(activity.getString(R.string.string_please_input_mobile_4), InGame.toast());

        type(dialog, R.id.mobile_need_input_edit, "0912345678");
        click(dialog, R.id.send_verify_btn_tv);
        // The send request is asynchronous. Waits until the server has issued the code for that
        // number.
        until(() -> server.code("0912345678") != null);
        type(dialog, R.id.verify_need_input_edit, server.code("0912345678"));
        // Confirming binds the phone and then claims the reward.
        click(dialog, R.id.confirm_btn_tv);
        until(() -> GameScript.last("getMuyouBindingReward") != null);
        assertEquals("{\"result\":\"0\"}", GameScript.last("getMuyouBindingReward").data);
        assertEquals("0912345678", player.mobile);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payingAfterLogoutAndLoginAgainReachesGooglePlay() throws Exception {
        play(null);
        ChannelAndroid.logout("");
        until(() -> GameScript.last("onLogoutRespone") != null);
        InGame.login();
        enter();
        ChannelAndroid.pay(order("g-8", GOLD60));
        until(() -> payFailure() != null);
        // After logout and login, pay still reaches Google Play and fails only as unpaid.
        assertEquals("pay fail:1 The purchase was not paid.", payFailure());
        assertEquals("g-8", orders().get(0).getString("co"));
    }

    /** logged in (with a bound phone when given), billing unpaid, role r-77 in server 1 */
    private static void play(String phone) throws Exception {
        InGame.start(phone);
        // enter() waits until the session has the server's role id.
        enter();
    }

    private static String order(String orderId, String productId) throws Exception {
        // Every order sent has orderAmount "60". Only the order id and the product id change.
        return new JSONObject().put("orderId", orderId).put("productId", productId).put("orderAmount", "60")
                .put("productName", "60 Gold").put("extendInfo", "ext").put("productDes", "A pouch").toString();
    }

    /** what RALLEROUtil's PayCallBack logged for the last failure, null if none */
    private static String payFailure() {
        // The last of payFailures(), or null when there is none yet, so until() can poll it.
        List<String> failures = payFailures();
        return failures.isEmpty() ? null : failures.get(failures.size() - 1);
    }

    private static List<String> payFailures() {
        List<String> failures = new ArrayList<>();
        // Failure lines are kept in the order they were logged.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("RALLEROUtil")) {
            if (log.msg.startsWith("pay fail:")) {
                failures.add(log.msg);
            }
        }
        return failures;
    }

    private static List<JSONObject> orders() {
        List<JSONObject> list = new ArrayList<>();
        try {
            // One JSONObject per order in the server's pay data. A JSONException is wrapped so
            // callers need no throws clause.
            JSONObject orders = server.data().getJSONObject("pay").getJSONObject("orders");
            for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
                list.add(orders.getJSONObject(it.next()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static AdjustEvent lastAdjustEvent() {
        // The last Adjust event in the whole list, not counted from the start of the test. It
        // throws if the list is empty.
        List<AdjustEvent> events = Adjust.events();
        return events.get(events.size() - 1);
    }

    private static void sdkType(String type) {
        // Writes SDK_TYPE into the meta-data of the package info that the shadow package manager
        // returns. It takes effect when pay reads it, after start.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("SDK_TYPE", type);
    }

    private static Intent webPage() {
        // Takes the next started Activity's intent from the shadow, so the same intent is not
        // returned twice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weldeno.moduel.web.WebActivity", intent.getComponent().getClassName());
        return intent;
    }
}
