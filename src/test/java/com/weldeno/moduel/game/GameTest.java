/*
 * Tests in-game behaviour by making the calls the game script makes through ChannelAndroid.
 * Results are checked in the PlatformServer's per-account game data and call log, in the Adjust
 * and Firebase event lists, in GameScript's answers and on shown dialogs. setUp runs
 * InGame.start(null), so each test begins with the email account logged in. Most tests then call
 * enter() so that role r-77 exists in server 1. The event counts taken in setUp let adjustTokens()
 * and firebaseNames() return only the events this test produced.
 */
package com.weldeno.moduel.game;

import static com.weldeno.moduel.game.InGame.activity;
import static com.weldeno.moduel.game.InGame.click;
import static com.weldeno.moduel.game.InGame.enter;
import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.player;
import static com.weldeno.moduel.game.InGame.role;
import static com.weldeno.moduel.game.InGame.server;
import static com.weldeno.moduel.game.InGame.serverRole;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.m2.sdk.ChannelAndroid;
import com.rallero.api.R;
import com.rallero.api.RalleRo;
import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.ui.widget.CHAlertDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import script.GameScript;
import server.Call;

/**
 * In the game, through the script's calls: role reports, events, logout, the back key, language.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Sizes of the Adjust and Firebase event lists when the test began. Earlier events in those
     * lists are skipped.
     */
    private int adjustSeen, firebaseSeen;

    @Before
    public void setUp() throws Exception {
        InGame.start(null);
        // Taken after start(), so events from login are skipped as well.
        adjustSeen = Adjust.events().size();
        firebaseSeen = FirebaseAnalytics.getInstance(activity).events().size();
    }

    @After
    public void tearDown() throws Exception {
        // Waits out pending requests and main-looper work so that nothing answers into the next
        // test.
        InGame.settle();
    }

    @Test
    public void enterGameStoresTheRoleOnTheServer() throws Exception {
        enter();
        // The server keeps the role under the key "1/r-77" in the player's game data.
        JSONObject role = serverRole("1");
        assertEquals("Aria", role.getString("role_name"));
        assertEquals("12", role.getString("role_level"));
        // The role id the server assigned is the one the session stored.
        assertEquals(role.getString("sdk_role_id"), SdkSession.getInstance().getGameInfo().sdkRoleId);
        assertEquals("9001", SdkSession.getInstance().getGameInfo().serverId);
        assertTrue(adjustTokens().contains("cr7m2d")); // first role
    }

    @Test
    public void heartbeatGoesOnWhileInTheGame() throws Exception {
        enter(); // the init switched the heartbeat on
        for (int beat = 1; beat <= 2; beat++) {
            // The shadow is fetched again on each pass. The second pass needs the SDK to have
            // scheduled a new alarm after the first beat.
            ShadowAlarmManager alarms = shadowOf(activity.getApplicationContext().getSystemService(AlarmManager.class));
            alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the alarm goes off
            // A final copy of beat, so the lambda can use it.
            final int n = beat;
            // The server counts heartbeats in the player's game data, so n beats fired means the
            // count is n.
            until(() -> player.extra.optJSONObject("game").optInt("heartbeats") == n);
        }
        // The heartbeat request carries the role name under rn.
        assertEquals("Aria", server.lastCall("stat/gameHeart").str("rn"));
    }

    @Test
    public void onlineMinutesAreCountedForTheReview() throws Exception {
        enter();
        // Two minutes of main-looper time in total, after which the stored core info holds "120",
        // today's time string and "false".
        idle(60000);
        idle(60000);
        assertEquals(TimeUtils.saveCoreInfo("120", TimeUtils.getTimeString(), "false"),
                SpUtil.getString(activity, MuuConsts.CORE_INFO, ""));
    }

    @Test
    public void levelUpReachesTheServer() throws Exception {
        enter();
        // Action "2" with level 13. The role was entered at level 12.
        ChannelAndroid.extenInter("submitRoleInfo", role("2", "1", 13));
        // roleLevel() gives null rather than throwing while the role is missing, so it can be
        // polled.
        until(() -> "13".equals(roleLevel()));
    }

    @Test
    public void tutorialCompleteGoesToAdjustFirebaseAndTheServer() throws Exception {
        enter();
        // Action "7" is the report that sets the tutorial_complete flag on the server's role.
        ChannelAndroid.extenInter("submitRoleInfo", role("7", "1", 12));
        until(() -> serverRoleFlag("tutorial_complete"));
        assertTrue(adjustTokens().contains("tc4n8w"));
        assertTrue(firebaseNames().contains("完成新手任务"));
        // The newbie-task request carries the role id under cr.
        assertEquals("r-77", server.lastCall("sdk/newbieTask").str("cr"));
    }

    @Test
    public void enterGameFailingIsRetriedFromTheDialog() throws Exception {
        ChannelAndroid.extenInter("submitRoleInfo", role("6", "2", 12)); // server 2 is under maintenance
        until(() -> shown(CHAlertDialog.class) != null);
        CHAlertDialog dialog = shown(CHAlertDialog.class);
        // endsWith is used because the server's maintenance message ends the dialog text, after
        // whatever the SDK puts in front of it.
        assertTrue(InGame.text(dialog, R.id.ch_alert_content).endsWith("Server S2 Dusk is under maintenance"));
        // The failed enterGame stored no role for server 2.
        assertNull(serverRole("2"));

        // Opens server 2 in the server's data so that the retry from OK succeeds.
        server.data().getJSONObject("game").getJSONObject("servers").getJSONObject("2").put("open", true);
        click(dialog, R.id.ch_alert_ok);
        // OK repeats the enterGame request, which now stores the role.
        until(() -> serverRoleOn("2"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customEventGoesToAdjustFirebaseAndTheServer() throws Exception {
        enter();
        // A single call names both the Adjust token and the Firebase event name.
        ChannelAndroid.extenInter("sendMuyouEvent", "{\"adjustEventKey\":\"lv10x\",\"firebaseEventKey\":\"reach_level_10\"}");
        until(() -> server.lastCall("sdk/gameEventLog") != null);
        assertTrue(adjustTokens().contains("lv10x"));
        assertTrue(firebaseNames().contains("reach_level_10"));
        // The server logs custom events with the event name under en and the role id under cr.
        JSONObject event = InGame.gameState().getJSONArray("events").getJSONObject(0);
        assertEquals("reach_level_10", event.getString("en"));
        assertEquals("r-77", event.getString("cr"));
    }

    @Test
    public void noviceTaskAndCdnEventsAreTracked() {
        // Called straight on RalleRo with no role entered. The checks use containsAll, so the
        // order of the events is not tested.
        RalleRo.eventNoviceTaskStart();
        RalleRo.eventCDNStart();
        RalleRo.eventCDNEnd();
        assertTrue(adjustTokens().containsAll(List.of("nt3b6q", "cs9f1z", "ce2h5v")));
        assertTrue(firebaseNames().containsAll(List.of("开始新手任务", "CDN开始", "CDN结束")));
    }

    @Test
    public void logoutThenLoginAgain() throws Exception {
        // Kept to check that the logout request sent this token under t.
        String token = player.token;
        ChannelAndroid.logout("");
        until(() -> GameScript.last("onLogoutRespone") != null);
        assertEquals("", GameScript.last("onLogoutRespone").data);
        assertEquals(token, server.lastCall("login/userLogout").str("t"));
        // After logout the server holds no token for the player.
        assertNull(player.token);
        assertFalse(SdkSession.getInstance().isLogin());

        // Logs in again through the script's login, with the saved account logging itself in.
        InGame.login();
        assertNotNull(player.token);
        assertEquals(player.token, SdkSession.getInstance().getToken());
        enter(); // still with the ad id and source id that init gave
        // The Adjust ad id goes to enterGame as i and the source id as sid.
        assertEquals(Adjust.getAdid(), server.lastCall("game/enterGame").str("i"));
        assertEquals("3", server.lastCall("game/enterGame").str("sid"));
    }

    @Test
    public void backKeyEndsInExit() throws Exception {
        SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo("0", TimeUtils.getTimeString(), "true"));
        // The back key is only forwarded to the script as keyBack with "{}". The script's
        // keyBackActivity answer is what opens the dialog.
        activity.onBackPressed();
        assertEquals("{}", GameScript.last("keyBack").data);
        ChannelAndroid.extenInter("keyBackActivity", "");
        click(shown(LogoutDialog.class), R.id.ch_dialog_logout_ok);
        // OK ends the Cocos side and logs out on the server. The two can finish in either order,
        // so both are waited on together.
        until(() -> Cocos2dxHelper.terminated && server.lastCall("login/userLogout") != null);
        assertEquals(0, ReviewManager.flowsShown);
    }

    @Test
    public void backKeyOffersTheReviewOnceADay() throws Exception {
        // Presses back until the review flow appears, cancelling any exit dialog in between. The
        // limit of 60 presses ends the loop if the review never appears.
        for (int i = 0; i < 60 && ReviewManager.flowsShown == 0; i++) {
            ChannelAndroid.extenInter("keyBackActivity", "");
            idle(0);
            if (shown(LogoutDialog.class) != null) {
                click(shown(LogoutDialog.class), R.id.ch_dialog_logout_cancel);
            }
        }
        assertEquals(1, ReviewManager.flowsShown);
        String[] core = SpUtil.getString(activity, MuuConsts.CORE_INFO, "").split(MuuConsts.SPLIT_STRING);
        assertEquals(TimeUtils.getTimeString(), core[1]);
        assertEquals("true", core[2]);

        ChannelAndroid.extenInter("keyBackActivity", ""); // shown today: the exit dialog only
        idle(0);
        assertNotNull(shown(LogoutDialog.class));
        assertEquals(1, ReviewManager.flowsShown);
    }

    @Test
    public void changeLanguageSwitchesTheLocale() {
        // Locale.getDefault is global to the JVM. It is restored in finally so the tests that
        // follow keep their locale.
        Locale before = Locale.getDefault();
        try {
            ChannelAndroid.extenInter("changeLanguage", "{\"language\":\"vi\"}");
            idle(0);
            assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("vi", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void crashLogNamesTheBuglyUserId() throws Exception {
        // Sets the id that the crash log writes at its start.
        ChannelAndroid.extenInter("buglyUserId", "uid-42");
        idle(0);
        // Calls whatever default handler the SDK installed, as an uncaught exception would,
        // without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The handler writes its log under the external cache's crash folder. Only the first file
        // is read.
        File[] logs = new File(activity.getExternalCacheDir(), "crash").listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("user uid-42, ") && log.contains("boom"));
    }

    @Test
    public void refusedTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        enter();
        // The server now refuses the current token, so the first roleLevel request fails.
        player.tokenExpiry = 0;
        ChannelAndroid.extenInter("submitRoleInfo", role("2", "1", 14));
        until(() -> "14".equals(roleLevel()));
        List<String> paths = new ArrayList<>();
        // Calls before the first roleLevel belong to enter(). Once that first one is found, every
        // later path is kept.
        for (Call c : server.calls()) {
            if (paths.size() > 0 || c.path.equals("game/roleLevel")) {
                paths.add(c.path);
            }
        }
        // The refused request, then the refresh, then the same request again, with nothing between
        // them.
        assertEquals(List.of("game/roleLevel", "sdk/refreshToken", "game/roleLevel"), paths);
        // The refreshed token is the one stored in the session.
        assertEquals(player.token, SdkSession.getInstance().getToken());
    }

    /**
     * Gives null while the role is missing (a NullPointerException from getString on null) or
     * while the game data lacks roles, so until() can poll it.
     */
    private static String roleLevel() {
        try {
            return serverRole("1").getString("role_level");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same guard as roleLevel, giving false instead.
     */
    private static boolean serverRoleFlag(String key) {
        try {
            return serverRole("1").optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * serverRole returns null for a missing role. The catch covers game data that has no roles
     * object.
     */
    private static boolean serverRoleOn(String serverId) {
        try {
            return serverRole(serverId) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** the events tracked since the test began */
    private List<String> adjustTokens() {
        // Only the part of the list after adjustSeen is read, so events from before the test are
        // left out.
        List<String> tokens = new ArrayList<>();
        List<AdjustEvent> events = Adjust.events();
        for (AdjustEvent e : events.subList(adjustSeen, events.size())) {
            tokens.add(e.eventToken);
        }
        return tokens;
    }

    /**
     * Same cut as adjustTokens, at firebaseSeen.
     */
    private List<String> firebaseNames() {
        List<String> names = new ArrayList<>();
        List<FirebaseAnalytics.Logged> events = FirebaseAnalytics.getInstance(activity).events();
        for (FirebaseAnalytics.Logged e : events.subList(firebaseSeen, events.size())) {
            names.add(e.name);
        }
        return names;
    }
}
