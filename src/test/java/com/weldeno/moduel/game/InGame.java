package com.weldeno.moduel.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.PlayBilling;
import com.google.android.play.core.review.ReviewManager;
import com.m2.m2frame.ChannelAppActivity;
import com.m2.m2frame.RALLEROUtil;
import com.m2.sdk.ChannelAndroid;
import com.rallero.api.RalleRo;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.moduel.init.LocalDataLoader;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.login.FbLogic;
import com.weldeno.moduel.login.BaseLoginDialog;
import com.weldeno.moduel.login.GoogleLoginLogic;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.ViewUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import script.GameScript;
import server.Account;
import server.PlatformServer;

/**
 * Helper of the in-game tests: a fresh game launched, inited and logged in (the saved account logs
 * in by itself) through the script's calls, the role entered, and small waits and taps.
 */
public final class InGame {
    public static PlatformServer server;
    public static ChannelAppActivity activity;
    public static Account player;
    /** actions on the Rx io threads (the requests) that have not ended yet */
    private static final AtomicInteger requests = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            requests.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    requests.decrementAndGet();
                }
            };
        });
    }

    private InGame() {
    }

    /** a new game process whose saved account (email, or phone when given) logs in */
    public static void start(String phone) throws Exception {
        server = PlatformServer.get();
        server.reset();
        forgetLastRun();
        player = server.newAccount(phone == null ? 0 : 3, phone == null ? "ann@mail.example" : phone, CryptionUtil.encodeMd5("annpass1"));
        player.email = phone == null ? player.userName : null;
        player.mobile = phone;
        LoginUserInfo saved = new LoginUserInfo();
        saved.userId = player.userId;
        saved.userName = player.userName;
        saved.passwd = player.passwd;
        saved.type = phone == null ? 0 : 3;
        UserDBHelper.addUser(RuntimeEnvironment.getApplication(), saved);
        // the device is on Wi-Fi (Robolectric's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        activity = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
        ChannelAndroid.init("");
        login();
    }

    /** a new game's Activity: the script's init, then its login until the SDK shows a login dialog */
    public static ChannelAppActivity launchToLogin() throws Exception {
        activity = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
        ChannelAndroid.init("");
        until(() -> {
            ChannelAndroid.login("");
            return shown(BaseLoginDialog.class) != null;
        });
        return activity;
    }

    /** the script's login; the saved account logs in after the auto-login pause */
    public static void login() throws Exception {
        int before = answers("onLoginRespone");
        until(() -> {
            ChannelAndroid.login("");
            return RalleRo.isLogin;
        });
        idle(2100);
        until(() -> answers("onLoginRespone") > before);
        assertTrue(GameScript.last("onLoginRespone").data.contains("\"result\":\"0\""));
    }

    /** the script reports role "r-77" entering server 1 and waits for the server's answer */
    public static void enter() throws Exception {
        ChannelAndroid.extenInter("submitRoleInfo", role("6", "1", 12));
        until(() -> SdkSession.getInstance().getGameInfo() != null && SdkSession.getInstance().getGameInfo().sdkRoleId != null);
    }

    public static String role(String action, String serverId, int level) throws Exception {
        return new JSONObject().put("gameAction", action).put("serverId", serverId).put("serverName", "S" + serverId)
                .put("roleId", "r-77").put("roleName", "Aria").put("roleLevel", String.valueOf(level)).toString();
    }

    /** the player's role as the server keeps it */
    public static JSONObject serverRole(String serverId) throws Exception {
        return gameState().getJSONObject("roles").optJSONObject(serverId + "/r-77");
    }

    public static JSONObject gameState() throws Exception {
        JSONObject game = player.extra.optJSONObject("game");
        return game != null ? game : new JSONObject().put("roles", new JSONObject());
    }

    public static int answers(String nameOrType) {
        int n = 0;
        for (GameScript.Answer a : GameScript.answers()) {
            if (nameOrType.equals(a.name) || nameOrType.equals(a.type)) {
                n++;
            }
        }
        return n;
    }

    /** what a fresh process would not have: the last run's state in static fields */
    public static void forgetLastRun() throws Exception {
        RalleRo.isLogin = false;
        setStatic(RALLEROUtil.class, "mRALLEROUtil", null);
        setStatic(ViewUtil.class, "lastClickTime", 0L);
        setStatic(TokenRefresh.class, "lastRefreshTime", 0L);
        setStatic(GoogleProductMgr.class, "instance", null);
        setStatic(GoogleProductMgr.class, "mBillingClient", null);
        setStatic(GoogleLoginLogic.class, "mGLogin", null);
        setStatic(MuuFloatClass.class, "instance", null);
        setStatic(LoadingDialog.class, "dialog", null);
        setStatic(LocalDataLoader.class, "sourceInfo", null);
        GameHelper.onlineTimer = null;
        FbLogic.destory();
        SdkSession.clear();
        GameScript.clear();
        PlayBilling.reset();
        Cocos2dxHelper.terminated = false;
        ReviewManager.flowsShown = 0;
        // the account centre's pages keep their host in static fields
        for (String page : new String[]{"AccountUpgradeFragment", "AllRecordFragment", "BindEmailFragment",
                "BindPhoneFragment", "CheckInPointsFragment", "CouponFragment", "CustomerServiceFragment",
                "EncounterWelfareFragment", "ForgetPwdFragment", "GiftFragment", "GoodsDetailsFragment",
                "MisoperationRecoveryFragment", "ModifyPwdFragment", "MyCouponFragment", "MyFragment", "NewsFragment",
                "PointMallFragment", "StolenRecoveryFragment", "UserLevelFragment", "UserModelFragment",
                "VipCouponFragment", "VipGiftFragment", "VipRechargeFragment", "VipRuleFragment"}) {
            for (Field f : Class.forName("com.weldeno.ui.fragment." + page).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && DialogFragment.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** a test's end: the requests it started have come back and their answers have run */
    public static void settle() throws InterruptedException {
        until(() -> requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** as if the token refresh's 10 s pause (real time) had passed */
    public static void refreshPauseOver() throws Exception {
        setStatic(TokenRefresh.class, "lastRefreshTime", 0L);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** the last shown dialog of this type that is still on screen */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return (T) dialogs.get(i);
            }
        }
        return null;
    }

    public static String text(Dialog dialog, int id) {
        assertNotNull("no dialog", dialog);
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /** the text of the SDK's last toast (its own layout) */
    public static String toast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(com.rallero.api.R.id.ch_toast_tv)).getText().toString();
    }

    public static void type(Dialog dialog, int id, String text) {
        assertNotNull("no dialog", dialog);
        ((EditText) dialog.findViewById(id)).setText(text);
        idle(0);
    }

    /** a tap, after a pause longer than the SDK's fast-click guard */
    public static void click(Dialog dialog, int id) {
        assertNotNull("no dialog", dialog);
        idle(600);
        View v = dialog.findViewById(id);
        assertTrue("not on screen: " + v, v.isShown() && v.isEnabled());
        v.performClick();
        idle(0);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(0);
        }
    }
}
