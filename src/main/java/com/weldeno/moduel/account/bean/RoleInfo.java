package com.weldeno.moduel.account.bean;

/**
 * A game role of the user in one server (user/roleInfo "childs").
 */
public class RoleInfo {
    private String id;
    private String roleName;

    public RoleInfo(String id, String roleName) {
        this.id = id;
        this.roleName = roleName;
    }

    public String getId() {
        return id;
    }

    public String getRoleName() {
        return roleName;
    }
}
