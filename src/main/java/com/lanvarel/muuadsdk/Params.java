/*
 * Builds the key-value form for one HTTP request, along with its URL and a timeout that defaults
 * to 15000. The constructor fills common fields from the SdkSession singleton: platform, app id,
 * SDK version, timestamp, source user id and locale language. The set methods add groups of fields
 * on demand, each reading the session at the moment it is called. Every value passes through
 * setKV, which stores null or empty input as an empty string, so the map never holds null. Later
 * calls overwrite earlier keys, which is how setPlatformId replaces the default pf.
 */
package com.lanvarel.muuadsdk;

import android.text.TextUtils;

import com.weldeno.http.HttpConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.InitRequestApi;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class Params {
    private int timeOut = 15000;
    private String url;
    private Map<String, String> dataMap;
    private SdkSession session;

    public Params() {
        dataMap = new HashMap<>();
        session = SdkSession.getInstance();
        setDefault();
    }

    public void setTimeOut(int _timeOut) {
        timeOut = _timeOut;
    }

    public void setUrl(String _url) {
        url = _url;
    }

    /**
     * setUrl, setPassportUrl and setPayUrl each overwrite url, so the last one called wins. The
     * two prefixed forms expect only the path part.
     */
    public void setPassportUrl(String _url) {
        url = HttpConsts.HOST_PASSPORT + _url;
    }

    public void setPayUrl(String _url) {
        url = HttpConsts.HOST_PAY + _url;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers go into the request.
     */
    public Map<String, String> getData() {
        return dataMap;
    }

    public void setKV(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so both are stored as "". A second call with
        // the same key replaces its value.
        dataMap.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Numbers are stored as decimal strings, so 1 becomes "1" and -5 becomes "-5".
     */
    public void setKV(String key, int value) {
        setKV(key, String.valueOf(value));
    }

    public void setKV(String key, long value) {
        setKV(key, String.valueOf(value));
    }

    private void setDefault() {
        // pf starts as 1 and changes only if setPlatformId is called later.
        setKV("pf", 1);
        setKV("g", session.getAppId());
        setKV("v", session.getSdkVersion());
        // The timestamp is fixed when the Params is built, not when it is sent.
        setKV("ts", DeviceUtil.getUnixTimestamp());

        SourceInfo sourceInfoEntry = session.getSourceInfoEntry();
        if (sourceInfoEntry != null) {
            setKV("cu", sourceInfoEntry.userId);
        } else {
            // Without source info, cu goes in as "0" through the int overload.
            setKV("cu", 0);
        }
        // The language comes from the app context's current configuration locale, giving a code
        // such as "en".
        setKV("ln", session.getAppContext().getResources().getConfiguration().locale.getLanguage());
    }

    public void setTokenID() {
        // The token and user id are read at call time, so a missing token goes in as an empty t.
        setKV("t", session.getToken());
        setKV("ui", session.getCurrentUserId());
    }

    public void setDeviceNo() {
        setKV("dn", session.getDeviceNo());
    }

    public void setPlatformId() {
        setKV("pf", session.getPlatformId());
    }

    public void setLongLatitude() {
        String lat = null;
        String lng = null;
        String[] loc = InitRequestApi.getLocation(session.getAppContext());
        // getLocation's result is read as longitude first and latitude second. If it is null or
        // has fewer than two entries, lng and lat are both sent as "".
        if (loc != null && loc.length > 1) {
            lng = loc[0];
            lat = loc[1];
        }
        setKV("lng", lng);
        setKV("lat", lat);

        // 当前位置
        setKV("la", InitRequestApi.getCity(session.getAppContext()));
    }

    public void setLocalId() {
        String ssn = null;
        String adId = null;

        // Only getAdid can cause the catch. If it throws, ssn stays null, and both i and ssn are
        // sent as "", the same value ssn gets on success.
        try {
            adId = SdkSession.getInstance().getAdid();
            ssn ="";
        } catch (Exception e) {
            // 获取失败时留空
        }

        setKV("i", adId);//谷歌广告ID
        setKV("ssn", ssn);
        setKV("ai", "");
    }

    public void setServerId() {
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        String serverId = null;
        if (gameInfo != null) {
            serverId = gameInfo.serverId;
        }
        // Without game info or a serverId, si is "0" rather than empty.
        setKV("si", serverId != null ? serverId : "0");
    }

    public void setGameInfo() {
        String serverNo = null;
        String serverName = null;
        String roleId = null;
        String roleName = null;
        String roleLevel = null;
        String serverId = null;
        String sdkRoleId = null;
        String sdkSessionId = null;

        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        if (gameInfo != null) {
            serverNo = gameInfo.serverNo;
            serverName = gameInfo.serverName;
            roleId = gameInfo.roleId;
            roleName = gameInfo.roleName;
            roleLevel = gameInfo.roleLevel;
            serverId = gameInfo.serverId;
            sdkRoleId = gameInfo.sdkRoleId;
            sdkSessionId = gameInfo.sdkSessionId;
        }

        setKV("ps", serverNo);
        setKV("pn", serverName);
        setKV("cr", roleId);
        setKV("rn", roleName);
        setKV("rl", roleLevel);//角色等级
        setKV("ri", sdkRoleId);//SDK角色ID
        // si gets the same "0" fallback as in setServerId, and calling both methods leaves one si
        // entry, from the later call.
        setKV("si", serverId != null ? serverId : "0");
        setKV("ssid", sdkSessionId);
    }

    /**
     * The flags choose which fields are added. Without source info, sid is "0" and gv is "0", and
     * a version of 3 gives gv "3".
     */
    public void setSourceInfo(boolean needSourceId, boolean needGameVer) {
        String gameVer = null;
        int sourceId = 0;
        SourceInfo sourceInfoEntry = session.getSourceInfoEntry();
        if (sourceInfoEntry != null) {
            gameVer = String.valueOf(sourceInfoEntry.version);
            sourceId = sourceInfoEntry.sourceId;
        }
        if (needSourceId) {
            setKV("sid", sourceId);
        }
        if (needGameVer) {
            setKV("gv", gameVer != null ? gameVer : "0");
        }
    }

    /**
     * Removes sn if present and does nothing otherwise.
     */
    public void clearSn() {
        dataMap.remove("sn");
    }
}
