/*
 * A mutable holder that links one game server's id and name to the user's RoleInfo list in that
 * server.
 */
package com.weldeno.moduel.account.bean;

import java.util.List;

/**
 * A game server of the user with the roles in it (user/roleInfo).
 */
public class ServiceInfo {
    private String serviceId;
    private String serviceName;
    private List<RoleInfo> roleList;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<RoleInfo> getRoleList() {
        return roleList;
    }

    /**
     * The list itself is kept, not copied, so later changes to it show through getRoleList; it is
     * null until set.
     */
    public void setRoleList(List<RoleInfo> roleList) {
        this.roleList = roleList;
    }
}
