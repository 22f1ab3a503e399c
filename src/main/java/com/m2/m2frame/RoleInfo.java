/*
 * Holds a game role's server, identity, guild and progress fields as strings, filled from a JSON
 * string and partly written back out. The constructor reads each known key through safeGetString,
 * which yields "" for a missing key, and toJson writes only the server, role and cpUid fields.
 * GameAction lists the string codes stored in gameAction.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo {
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String roleCreateTime = "";
    public String cpUid = "";
    /**
     * These defaults survive only if roleData fails to parse; a parsed object lacking "guildName"
     * sets it to "", while gender and power are never read and keep their defaults.
     */
    public String guildName = "无";//公会名称
    public String guildId = "0";//公会id
    public String guildTitleId = "0";//公会职务
    public String guildTitleName = "无";//公会职务名称
    public String gender = "无";
    public String vipLevel = "0";//vip等级
    public String power = "0";//角色战力
    public String gameAction = "";
    public String friends = "";   // 好友列表 json格式


    /**
     * The codes are strings, so they are compared as text against gameAction, for example "3" for
     * CREATE_ROLE.
     */
    public interface GameAction {
        String ENTER_SERVER = "1";
        String LEVEL_UP = "2";
        String CREATE_ROLE = "3";
        String LOGIN = "4";
        String ROLE_LOGOUT = "5";
        String ENTER_GAME = "6";
        String GUIDE_COMPLETE = "7";
    }

    public RoleInfo(String roleData) {
        // If roleData is not valid JSON the trace is printed and every field keeps its declared
        // default.
        try {
            JSONObject json = new JSONObject(roleData);
            this.serverId = safeGetString(json,"serverId");
            this.serverName = safeGetString(json,"serverName");
            this.roleId = safeGetString(json,"roleId");
            this.roleName = safeGetString(json,"roleName");
            this.roleLevel = safeGetString(json,"roleLevel");
            this.roleCreateTime = safeGetString(json,"roleCreateTime");
            this.cpUid = safeGetString(json,"cpUid");
            this.gameAction = safeGetString(json,"gameAction");
            this.vipLevel = safeGetString(json,"vipLevel");
            this.guildName = safeGetString(json,"guildName");
            this.guildId = safeGetString(json, "guildId");
            this.guildTitleId = safeGetString(json,"guildTitleId");
            this.guildTitleName = safeGetString(json,"guildTitleName");
            this.friends = safeGetString(json, "friends");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.getString coerces non-string values, so {"roleLevel": 12} yields "12"; an absent
     * key or a failed read gives "".
     */
    private String safeGetString(JSONObject extjson, String word) {
        try {
            if (extjson.has(word)) {
                return extjson.getString(word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Guild, vip, gameAction and friends fields are not written, so a round trip through toJson
     * drops them.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", this.serverId);
            json.put("serverName", this.serverName);
            json.put("roleId", this.roleId);
            json.put("roleName", this.roleName);
            json.put("roleLevel", this.roleLevel);
            json.put("roleCreateTime", this.roleCreateTime);
            json.put("cpUid", this.cpUid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }



}
