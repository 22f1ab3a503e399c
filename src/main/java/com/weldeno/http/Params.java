/*
 * Collects the URL, a timeout and the string key/value pairs of one request. The constructor reads
 * the shared SdkSession and fills the common fields: platform, app id, device number, ad id, SDK
 * version, timestamp, channel, source user and language. Callers then add optional groups such as
 * token, game role, location or source info. Every value goes through setKV, so null or empty
 * values are stored as "" and a repeated key keeps only its last value.
 */
package com.weldeno.http;

import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.InitRequestApi;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.MetaDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description: 请求参数封装
 */
public class Params {
    private String url;
    private int timeOut = 15000;
    private Map<String, String> dataMap = new HashMap<>();
    private SdkSession session;

    public Params() {
        session = SdkSession.getInstance();
        setDefault();
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPassportUrl(String url) {
        // The relative path is appended to the passport host constant, whereas setUrl takes the
        // whole URL.
        this.url = HttpConsts.HOST_PASSPORT + url;
    }

    public void setPayUrl(String url) {
        this.url = HttpConsts.HOST_PAY + url;
    }


    public String getUrl() {
        return url;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public Map<String, String> getData() {
        // Returns the live map itself, so a caller's additions or removals, such as "sn", change
        // this object.
        return dataMap;
    }

    /**
     * 方便请求添加参数
     *
     * @param k
     * @param v
     */
    public void setKV(String k, String v) {
        // Null and empty both become "", so no entry holds null; for example, setKV("pid", null)
        // stores pid="". A repeated key overwrites the earlier value.
        dataMap.put(k, TextUtils.isEmpty(v) ? "" : v);
    }

    public void setKV(String k, int v) {
        setKV(k, String.valueOf(v));
    }

    public void setKV(String k, long v) {
        setKV(k, String.valueOf(v));
    }

    public void setKV(String k, float v) {
        setKV(k, String.valueOf(v));
    }

    public void setKV(String k, double v) {
        setKV(k, String.valueOf(v));
    }


    /**
     * Runs from the constructor after session is assigned. "pf" starts at 1 and is overwritten if
     * setPlatformId is called later.
     */
    private void setDefault() {
        //平台 默认1
        setKV("pf", 1);
        //游戏id
        setKV("g", session.getAppId());
        //设备号
        setDeviceNo();
        //ADID
        setDeviceId();
        //sdk版本
        setKV("v", session.getSdkVersion());
        //S 时间戳
        setKV("ts", DeviceUtil.getUnixTimestamp());
        //渠道Code
        String channelCode = MetaDataUtil.getKey(session.getAppContext(), "SDK_TYPE");
        // Channel code "2" leaves "pid" out entirely. A missing meta-data value still adds "pid",
        // stored as "" because setKV maps null to empty.
        if (!TextUtils.equals(channelCode, "2")) {
            setKV("pid", channelCode);
        }
        SourceInfo sourceInfo = session.getSourceInfoEntry();
        if (sourceInfo != null) {
            //混服id
            setKV("cu", sourceInfo.userId);
        } else {
            // Without source info, "cu" falls back to "0".
            setKV("cu", 0);
        }
        setKV("ln", LanguageUtils.getSystemPreferredLanguage().getLanguage());
    }


    private void setDeviceId() {
        String adId = "";
        // Any failure while reading the ad id is swallowed, which leaves "i" as "" instead of
        // aborting construction.
        try {
            adId = SdkSession.getInstance().getAdid();
        } catch (Exception e) {
            
        }
        setKV("i", adId);
    }


    /**
     * 设置用户id和token
     */
    public void setTokenID() {
        setKV("t", session.getToken());
        setKV("ui", session.getCurrentUserId());
    }

    /**
     * 设置设备号
     */
    public void setDeviceNo() {
        setKV("dn", session.getDeviceNo());
    }

    /**
     * 设置平台id
     */
    public void setPlatformId() {
        setKV("pf", session.getPlatformId());
    }

    /**
     * 设置经纬度和地址
     */
    public void setLongLatitude() {
        String[] data = InitRequestApi.getLocation(session.getAppContext());
        String longitude = null;
        String latitude = null;
        // Both coordinates need at least two array entries; otherwise lng and lat are stored as
        // "".
        if (data != null && data.length > 1) {
            longitude = data[0];
            latitude = data[1];
        }
        //经度
        setKV("lng", longitude);
        //纬度
        setKV("lat", latitude);
        //地址
        setKV("la", InitRequestApi.getCity(session.getAppContext()));
    }

    /**
     * 设置ADID
     */
    public void setLocalId() {
        String imei = null;
        String ssn = "";
        String adid = "";
        try {
            imei = SdkSession.getInstance().getAdid();
        } catch (Exception e) {

        }
        // This writes the same "i" key as setDeviceId and overwrites it; "ssn" and "ai" are always
        // sent as "" here.
        setKV("i", imei);
        setKV("ssn", ssn);
        setKV("ai", adid);
    }

    /**
     * 设置服务器id
     */
    public void setServerId() {
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        String serverId = null;
        if (gameInfo != null) {
            serverId = gameInfo.serverId;
        }
        // Missing game info or a missing server id yields "0" instead of an empty value.
        setKV("si", serverId != null ? serverId : "0");
    }

    /**
     * 设置角色信息 sdk Session中获取
     */
    public void setGameInfo() {
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        String serverNo = null;
        String serverName = null;
        String roleId = null;
        String roleLevel = null;
        String roleName = null;
        String serverId = null;
        String sdkRoleId = null;
        String sdkSessionId = null;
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
        setKV("rl", roleLevel);
        setKV("ri", sdkRoleId);
        // setServerId also writes "si" with the same "0" fallback, so whichever runs last wins.
        setKV("si", serverId != null ? serverId : "0");
        setKV("ssid", sdkSessionId);
    }

    /**
     * 设置渠道用户 ID和 版本号
     */
    public void setSourceInfo(boolean isSid, boolean isGV) {
        SourceInfo data = session.getSourceInfoEntry();
        String gv = null;
        int sid = 0;
        if (data != null) {
            // With no source info, gv becomes "0" and sid becomes 0; each is added only when its
            // flag is true.
            gv = String.valueOf(data.version);
            sid = data.sourceId;
        }
        if (isSid) {
            setKV("sid", sid);
        }
        if (isGV) {
            setKV("gv", gv != null ? gv : "0");
        }
    }

    public void clearSn() {
        // Drops the "sn" entry if one is present; a missing key is ignored.
        this.dataMap.remove("sn");
    }
}
