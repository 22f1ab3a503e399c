/*
 * Drives rewarded video through the game's bridge call ChannelAndroid.extenInter under
 * Robolectric. Every test starts a fresh ChannelAppActivity, inits the channel and waits until one
 * ad has loaded, so each begins with an ad ready. Outcomes are read from three records: SDK log
 * lines under the MuuAdSDKUtil tag, the answers GameScript keeps per command, and the calls and
 * accounts PlatformServer keeps.
 */
package com.lanvarel.muuadsdk;

import static com.weldeno.moduel.game.InGame.click;
import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.m2.m2frame.ChannelAppActivity;
import com.m2.sdk.ChannelAndroid;
import com.rallero.api.R;
import com.weldeno.moduel.game.InGame;
import com.weldeno.moduel.login.AllLoginDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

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
        // Cleared so calls and accounts from earlier tests can't satisfy this test's checks.
        server.reset();
        InGame.forgetLastRun();
        Robolectric.buildActivity(ChannelAppActivity.class).setup();
        ChannelAndroid.init("");
        until(() -> loads() == 1);
    }

    @After
    public void tearDown() throws Exception {
        InGame.settle();
    }

    @Test
    public void videoWatchedToTheEndIsRewardedAndTheNextAdLoads() throws Exception {
        Account guest = loginAsGuest();

        ChannelAndroid.extenInter("showVideo", SHOW_VIDEO);
        until(() -> GameScript.last("showVideo") != null);
        // A played video answers "true", and the loading state ends as "false".
        assertEquals("true", GameScript.last("showVideo").data);
        assertEquals("false", GameScript.last("showLoading").data);
        // The reward is read from the account only after the upload call arrives, since the server
        // records it there.
        until(() -> server.lastCall("sdk/upvideoinfo") != null);
        JSONArray rewards = guest.extra.getJSONObject("ads").getJSONArray("rewards");
        assertEquals(1, rewards.length());
        assertEquals("rewarded-unit-1001", rewards.getJSONObject(0).getString("adi"));
        // Closing the video asks for the next ad, the second load success overall.
        until(() -> loads() == 2);
    }

    @Test
    public void videoBeforeLoginAsksToLogInFirst() throws Exception {
        ChannelAndroid.extenInter("showVideo", SHOW_VIDEO);
        // No login: the answer is "false", the log names code -1003 and no reward call reaches the
        // server.
        idle(0);
        assertEquals("false", GameScript.last("showVideo").data);
        assertTrue(ShadowLog.getLogsForTag("MuuAdSDKUtil").stream()
                .anyMatch(l -> l.msg.equals("videoShowFailed:-1003 Msg:Please login first")));
        assertNull(server.lastCall("sdk/upvideoinfo"));
    }

    @Test
    public void videoAskedWhileTheNextAdLoadsPlaysOnceItHasLoaded() throws Exception {
        loginAsGuest();
        ChannelAndroid.extenInter("showVideo", SHOW_VIDEO);
        // Single tasks rather than until, so the loop stops as soon as the first answer lands,
        // while the next ad is still loading.
        while (GameScript.last("showVideo") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the video plays and closes, the next ad is asked for
        }
        GameScript.clear();
        ChannelAndroid.extenInter("showVideo", SHOW_VIDEO);
        // No answer yet: the request waits for the load, with showLoading "true" until the video
        // plays.
        assertNull(GameScript.last("showVideo"));
        assertEquals("true", GameScript.last("showLoading").data);
        until(() -> GameScript.last("showVideo") != null);
        assertEquals("true", GameScript.last("showVideo").data);
        assertEquals("false", GameScript.last("showLoading").data);
    }

    @Test
    public void failedLoadIsTriedAgainAfterAPause() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app's meta-data bundle is changed in place; without the ad unit id the next
        // activity's load fails.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String unit = meta.getString("Mg_Ad_Unit_Id");
        meta.remove("Mg_Ad_Unit_Id");
        Robolectric.buildActivity(ChannelAppActivity.class).create(); // the game starts again, its ad load fails
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Only tasks due now run, capped at 100, so the delayed retry stays queued while the
        // failure is counted.
        for (int i = 0; i < 100 && !main.isIdle(); i++) { // what is due now runs
            main.runOneTask();
        }
        long failed = ShadowLog.getLogsForTag("MuuAdSDKUtil").stream().filter(l -> l.msg.startsWith("videoLoadFailed:")).count();
        // Restored before asserting, so a failing assert can't leave the key absent for later
        // tests.
        meta.putString("Mg_Ad_Unit_Id", unit); // back before the check, so no load fails after the test
        assertEquals(1, failed);
        idle(10000); // the pause before the load is tried again
        // Count 2: the setUp load plus the retry, which succeeds now that the unit id is back.
        assertEquals(2, loads());
    }

    private Account loginAsGuest() throws Exception {
        until(() -> {
            ChannelAndroid.login("");
            return shown(AllLoginDialog.class) != null;
        });
        click(shown(AllLoginDialog.class), R.id.guest_login_btn);
        until(() -> GameScript.last("onLoginRespone") != null);
        // The login answer's uid keys the server's account map.
        return server.accounts.get(new JSONObject(GameScript.last("onLoginRespone").data).getString("uid"));
    }

    private static long loads() {
        // Counts only exact "videoLoadSuccess" lines, so failures and other messages are left out.
        return ShadowLog.getLogsForTag("MuuAdSDKUtil").stream().filter(l -> l.msg.equals("videoLoadSuccess")).count();
    }
}
