package com.lanvarel.muuadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.m2.m2frame.ChannelAppActivity;
import com.m2.m2frame.RALLEROUtil;
import com.m2.sdk.ChannelAndroid;
import com.rallero.api.R;
import com.rallero.api.RalleRo;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import script.GameScript;
import server.Account;
import server.PlatformServer;

/** The script's showVideo: the rewarded ad plays, the reward reaches the server, the script hears the end. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    private static final String SHOW_VIDEO = "{\"sceneName\":\"shop\"}";
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.get();
        server.reset();
        RalleRo.isLogin = false;
        setStatic(RALLEROUtil.class, "mRALLEROUtil", null);
        setStatic(ViewUtil.class, "lastClickTime", 0L);
        SdkSession.clear();
        GameScript.clear();
        Robolectric.buildActivity(ChannelAppActivity.class).setup();
        ChannelAndroid.init("");
        until(() -> loads() == 1);
    }

    @Test
    public void videoWatchedToTheEndIsRewardedAndTheNextAdLoads() throws Exception {
        until(() -> {
            ChannelAndroid.login("");
            return loginDialog() != null;
        });
        idle(600); // past the SDK's fast-click guard
        loginDialog().findViewById(R.id.guest_login_btn).performClick();
        until(() -> GameScript.last("onLoginRespone") != null);
        Account guest = server.accounts.get(new JSONObject(GameScript.last("onLoginRespone").data).getString("uid"));

        ChannelAndroid.extenInter("showVideo", SHOW_VIDEO);
        until(() -> GameScript.last("showVideo") != null);
        assertEquals("true", GameScript.last("showVideo").data);
        assertEquals("false", GameScript.last("showLoading").data);
        until(() -> server.lastCall("sdk/upvideoinfo") != null);
        JSONArray rewards = guest.extra.getJSONObject("ads").getJSONArray("rewards");
        assertEquals(1, rewards.length());
        assertEquals("rewarded-unit-1001", rewards.getJSONObject(0).getString("adi"));
        until(() -> loads() == 2);
    }

    @Test
    public void videoBeforeLoginAsksToLogInFirst() throws Exception {
        ChannelAndroid.extenInter("showVideo", SHOW_VIDEO);
        idle(0);
        assertEquals("false", GameScript.last("showVideo").data);
        assertTrue(ShadowLog.getLogsForTag("MuuAdSDKUtil").stream()
                .anyMatch(l -> l.msg.equals("videoShowFailed:-1003 Msg:Please login first")));
        assertNull(server.lastCall("sdk/upvideoinfo"));
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static long loads() {
        return ShadowLog.getLogsForTag("MuuAdSDKUtil").stream().filter(l -> l.msg.equals("videoLoadSuccess")).count();
    }

    private static Dialog loginDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs) {
            View guest = d.findViewById(R.id.guest_login_btn);
            if (d.isShowing() && guest != null && guest.isShown()) {
                return d;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(0);
        }
    }
}
