/*
 * Sends requests built with Params through HttpClient and FileRequest to PlatformServer. setUp
 * registers a "test/role" handler that echoes the user id and "rn", or fails with 40010 when "rn"
 * is empty. It also fills SdkSession with app id 1001, the first app's key, and a new account's id
 * and token, so requests are signed and authenticated. Asynchronous calls report to an Answer
 * listener, which await polls while spinning the main looper. tearDown settles InGame and clears
 * the session.
 */
package com.weldeno.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.InGame;
import com.weldeno.utils.CryptionUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Account;
import server.Call;
import server.Failure;
import server.PlatformServer;

/** Requests as the SDK's request classes make them, through HttpClient to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private PlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.get();
        server.reset();
        InGame.forgetLastRun();
        server.on("test/role", c -> {
            Account a = server.user(c);
            // An empty role name fails with code 40010; serverErrorComesBackAsFailed relies on
            // this.
            if (c.str("rn").isEmpty()) {
                throw new Failure(40010, "role name missing");
            }
            return new JSONObject().put("userid", a.userId).put("rn", c.str("rn"));
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(activity);
        SdkSession session = SdkSession.getInstance();
        session.setAppId(1001);
        // The session key must match the server's copy for the signature to pass;
        // wrongAppKeyIsRefused swaps it for another.
        session.setAppKey(server.data().getJSONArray("apps").getJSONObject(0).getString("key"));
        Account a = server.newAccount(0, "player@mail.example", CryptionUtil.encodeMd5("secret"));
        session.setUserId(a.userId);
        session.setToken(server.newToken(a));
    }

    @After
    public void tearDown() throws Exception {
        InGame.settle();
        SdkSession.clear();
    }

    @Test
    public void requestComesBackAsSuccessWithTheData() {
        Answer<Map<String, String>> answer = post("Knight");
        assertEquals("success", answer.kind);
        assertEquals(SdkSession.getInstance().getCurrentUserId(), answer.data.get("userid"));
        assertEquals("Knight", answer.data.get("rn"));
        // The app id travels as parameter "g".
        assertEquals("1001", server.lastCall("test/role").str("g"));
    }

    @Test
    public void serverErrorComesBackAsFailed() {
        Answer<Map<String, String>> answer = post("");
        assertEquals("failed", answer.kind);
        assertEquals(40010, answer.code);
        assertEquals("role name missing", answer.msg);
    }

    @Test
    public void syncRequestAnsweredWithAnErrorStatusComesBackAsFailed() {
        Params p = new Params();
        p.setTokenID();
        p.setPassportUrl("test/none");                   // no such path: the server answers 404
        // An error status comes back from the synchronous call as code -1.
        assertEquals(-1, HttpClient.postSyncJson(p).code);
    }

    @Test
    public void wrongAppKeyIsRefused() {
        SdkSession.getInstance().setAppKey("not-the-app-key");
        Answer<Map<String, String>> answer = post("Knight");
        assertEquals("failed", answer.kind);
        assertEquals(PlatformServer.SIGN_ERROR, answer.code);
        assertEquals("sign error", answer.msg);
    }

    @Test
    public void logFilesAreUploaded() throws Exception {
        SdkSession.getInstance().setAdid("ad-1");
        File log = new File(activity.getCacheDir(), "7_log.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("line one\nline two");
        }
        // The second file is never created, and the server sees an empty "melt_file".
        FileRequest.upLoadFile(log, new File(activity.getCacheDir(), "crash-7.log"), "7");
        // The upload runs asynchronously, so the test waits until the server has recorded the
        // call.
        await(() -> server.lastCall("log/upload") != null);
        Call c = server.lastCall("log/upload");
        assertNotNull(c);
        // The user id is sent with the advertising id in parentheses.
        assertEquals(SdkSession.getInstance().getCurrentUserId() + "(ad-1)", c.str("userid"));
        assertEquals("7", c.str("date"));
        assertEquals("line one\nline two", c.str("file"));
        assertEquals("7_log.log", c.str("file_filename"));
        assertTrue(c.str("melt_file").isEmpty());
    }

    /**
     * Builds a token-carrying request to "test/role", posts it asynchronously and blocks until the
     * listener has been called.
     */
    private Answer<Map<String, String>> post(String roleName) {
        Params p = new Params();
        p.setTokenID();
        p.setKV("rn", roleName);
        p.setPassportUrl("test/role");
        Answer<Map<String, String>> answer = new Answer<>();
        HttpClient.postGetMap(p, answer);
        await(() -> answer.kind != null);
        return answer;
    }

    /**
     * Polls up to 10 s, idling the main looper every 10 ms so callbacks posted there run. A
     * timeout returns quietly, and the caller's assertions then fail.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Answer<T> implements IRequestListener<T> {
        /**
         * volatile because the listener can be called off the test thread. kind is written after
         * the other fields, so once await sees it set, data, code and msg are visible too.
         */
        volatile String kind;
        T data;
        int code;
        String msg;

        @Override
        public void success(T result) {
            data = result;
            kind = "success";
        }

        @Override
        public void failed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            kind = "failed";
        }
    }
}
