/*
 * Builds and posts the game-side requests: server registration, role level, the periodic
 * heartbeat, enter-game and token refresh. Each method fills a Params with a path and session
 * fields, posts it with HttpClient, and turns the result into IRequestListener calls that carry
 * null on success. enterGame and the token methods also write their results into the shared
 * SdkSession. A successful enterGame may start the GameHeart alarm loop, whose beats call send,
 * which may in turn call TokenRefresh.refresh.
 */
package com.weldeno.moduel.game;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.http.RequestSyncResult;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.VerifyFormatUtil;

import java.util.Map;

import org.json.JSONObject;

public class GameRequestApi {
    private static final String TAG = "GameRequestApi";

    /**
     * CP自定义渠道服信息上报
     */
    public static void rigsterServer(final String serverId, String serverName, final IRequestListener<String> listener) {
        // Sends the server id as "ps" and the name as "pn" with token, platform and device fields.
        // The response map is ignored, and listener.success gets null.
        Params params = new Params();
        params.setPassportUrl("game/userGame");
        params.setTokenID();
        params.setPlatformId();
        params.setDeviceNo();
        params.setKV("ps", serverId);
        params.setKV("pn", serverName);

        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LogUtil.debugLog("LevelUp请求成功");
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void failed(int errorCode, String error) {
                if (listener != null) {
                    listener.failed(errorCode, error);
                }
            }
        });
    }


    /**
     * 等级上报
     */
    public static void levelUp(final IRequestListener<String> listener) {
        // Reports the role level from the session's game info; the response body is ignored, and a
        // failure passes its code and message through unchanged.
        Params params = new Params();
        params.setPassportUrl("game/roleLevel");
        params.setTokenID();
        params.setPlatformId();
        params.setGameInfo();

        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LogUtil.debugLog("LevelUp请求成功");
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void failed(int errorCode, String error) {
                if (listener != null) {
                    listener.failed(errorCode, error);
                }
            }
        });
    }

    /**
     * Heartbeat post used by GameHeart; failures are dropped silently. On success with
     * refreshToken true, it asks TokenRefresh for a refresh with no listener, which is skipped if
     * another refresh began under 10 seconds earlier.
     */
    public static void send(final boolean refreshToken) {
        SdkSession sdkSession = SdkSession.getInstance();
        Params params = new Params();
        params.setPassportUrl("stat/gameHeart");
        params.setTokenID();
        params.setGameInfo();

        params.setDeviceNo();
        params.setKV("un", sdkSession.getUserName());
        params.setKV("mt", android.os.Build.MODEL);
        params.setKV("no", DeviceUtil.getOperators(sdkSession.getAppContext()));
        params.setKV("nw", NetworkUtils.getNetworkType(sdkSession.getAppContext()));

        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LogUtil.debugLog(TAG, "post_success");
                if (refreshToken) {
                    TokenRefresh.refresh(null);
                }
            }

            @Override
            public void failed(int errorCode, String error) {
            }
        });
    }

    /**
     * Announces entry into the game and, on success, stores the server, pay-sort, role and session
     * ids it returns in the session's GameInfo before notifying the listener.
     */
    public static void enterGame(final IRequestListener<String> listener) {
        SdkSession sdkSession = SdkSession.getInstance();
        Context context = sdkSession.getAppContext();

        Params params = new Params();
        params.setPassportUrl("game/enterGame");
        params.setTokenID();
        params.setGameInfo();
        params.setSourceInfo(true, false);
        params.setDeviceNo();
        params.setLocalId();
        params.setLongLatitude();

        params.setPlatformId();
        params.setKV("nw", NetworkUtils.getNetworkType(context));
        params.setKV("no", DeviceUtil.getOperators(context));
        params.setKV("mt", android.os.Build.MODEL);
        params.setKV("sysv", android.os.Build.VERSION.SDK_INT);

        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                if (data != null) {
                    SdkSession sdkSession = SdkSession.getInstance();
                    Context context = sdkSession.getAppContext();

                    String serverId = data.get("server_id");
                    String payState = data.get("pay_sort");
                    String roleId = data.get("role_id");
                    String sessionId = data.get("session_id");
                    String isFirstRole = data.get("isFirstRole");

                    // A first-role flag of exactly "1" fires the create-role events in Adjust and
                    // Firebase. It is checked before the id fields, so it fires even when the
                    // response then ends in the 1005 failure.
                    if (context != null && !TextUtils.isEmpty(isFirstRole) && isFirstRole.equals("1")) {
                        AdjustMgr.getInstance().createRole();
                        FirebaseMgr.getInstance().createRoleEvent();
                    }

                    // Both server_id and role_id must be non-empty; otherwise the call falls
                    // through to the 1005 failure even though the HTTP request succeeded.
                    if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId)) {
                        if (TextUtils.isEmpty(sessionId)) {
                            // A missing session id is replaced by the current time in whole
                            // seconds, e.g. 98765432 ms gives "98765".
                            sessionId = String.valueOf((System.currentTimeMillis() / 1000));
                        }
                        // An existing GameInfo is updated in place and keeps its other fields; a
                        // new one is created only when the session has none.
                        GameInfo gameInfo = sdkSession.getGameInfo();
                        if (gameInfo == null) {
                            gameInfo = new GameInfo();
                        }
                        gameInfo.serverId = serverId;
                        gameInfo.paySort = payState;
                        gameInfo.sdkRoleId = roleId;
                        gameInfo.sdkSessionId = sessionId;

                        // The session is updated before the listener runs, so the caller's success
                        // path already sees the new ids.
                        sdkSession.setGameInfo(gameInfo);
                        if (listener != null) {
                            listener.success(null);
                        }

                        // The heartbeat starts only when the stored int "muu_heart_ctrl" is 1; it
                        // defaults to 0, so without that value no heartbeat runs.
                        if (context != null && SpUtil.getInt(context, "muu_heart_ctrl", 0) == 1) {
                            GameHeart.registerAndSend(context);
                        }
                        // Returning here keeps the 1005 failure below from also being reported
                        // after success.
                        return;
                    }
                }
                if (listener != null) {
                    listener.failed(0, "Unknown response error(1005)");
                }
            }

            @Override
            public void failed(int errorCode, String error) {
                if (listener != null) {
                    // The original errorCode is replaced by 0 here, unlike the other methods in
                    // this class, which pass it through.
                    listener.failed(0, error);
                }
            }
        });
    }

    /**
     * Asks the server for a new token with the stored login. "ut" is 2 when the user name passes
     * the phone-number check and 1 otherwise. "pw" and "at" come from the local user record for
     * the current id, or stay null when none is found.
     */
    public static void tokenRefresh(final IRequestListener<String> listener) {
        SdkSession sdkSession = SdkSession.getInstance();
        String userName = sdkSession.getUserName();
        String uid = sdkSession.getCurrentUserId();
        Params params = new Params();
        params.setPassportUrl("sdk/refreshToken");

        if (VerifyFormatUtil.isPhoneNum(userName)) {
            params.setKV("ut", 2);
        } else {
            params.setKV("ut", 1);
        }
        params.setKV("un", userName);

        String pw = null;
        String at = null;
        LoginUserInfo user = UserDBHelper.getUser(sdkSession.getAppContext(), uid);
        if (user != null) {
            at = user.autoToken;
            pw = user.passwd;
        }
        params.setKV("pw", pw);
        params.setKV("at", at);

        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LogUtil.errorLog(TAG, "TokenRefresh success");
                if (data != null) {
                    String token = data.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        // A non-empty token replaces the session token before the listener is
                        // told; an empty or missing token counts as the 1005 failure.
                        SdkSession.getInstance().setToken(token);
                        if (listener != null) {
                            listener.success(null);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.failed(0, "Unknown response error(1005)");
                }
            }

            @Override
            public void failed(int errorCode, String error) {
                LogUtil.errorLog(TAG, "TokenRefresh fail：" + error);
                if (listener != null) {
                    listener.failed(errorCode, error);
                }
            }
        });
    }

    /**
     * Sends the same request as tokenRefresh, but reads the result inline from postSyncJson. It
     * returns true only when a non-empty token was received and stored, and false when the request
     * failed or the token was empty.
     */
    public static boolean tokenRefreshSync() {
        SdkSession sdkSession = SdkSession.getInstance();
        String userName = sdkSession.getUserName();
        String uid = sdkSession.getCurrentUserId();
        Params params = new Params();
        params.setPassportUrl("sdk/refreshToken");

        if (VerifyFormatUtil.isPhoneNum(userName)) {
            params.setKV("ut", 2);
        } else {
            params.setKV("ut", 1);
        }
        params.setKV("un", userName);

        String pw = null;
        String at = null;
        LoginUserInfo user = UserDBHelper.getUser(sdkSession.getAppContext(), uid);
        if (user != null) {
            at = user.autoToken;
            pw = user.passwd;
        }
        params.setKV("pw", pw);
        params.setKV("at", at);

        RequestSyncResult result = HttpClient.postSyncJson(params);
        if (result.isSuccess()) {
            JSONObject data = (JSONObject) result.data;
            if (data != null) {
                // optString with a "" default turns a missing token into an empty string, which
                // then falls through to false.
                String token = data.optString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    SdkSession.getInstance().setToken(token);
                    return true;
                }
            }
        }
        return false;
    }
}
