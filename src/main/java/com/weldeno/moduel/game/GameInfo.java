package com.weldeno.moduel.game;

/**
 * The role the player is in: what the game reports (server, role, level) and what the server
 * gave back on enter game (server id, SDK role and session ids, pay sort).
 */
public class GameInfo {

    public String serverNo;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public String serverId;
    public String sdkRoleId;
    public String sdkSessionId;
    public String paySort;
}
