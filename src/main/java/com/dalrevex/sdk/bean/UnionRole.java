/*
 * A player's game role: role and server ids and names, level, ext and enterType. Unset strings
 * stay null, and ChartboostAdSource puts them into its hash input and payload, as happens with the
 * empty role that isAdReadyToLoad builds. Only ext and enterType lack getters.
 */
package com.dalrevex.sdk.bean;

public class UnionRole {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private int roleLevel;
    private String ext;
    private int enterType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }
}
