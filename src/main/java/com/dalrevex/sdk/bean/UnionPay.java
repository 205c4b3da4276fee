/*
 * A payment request that holds the product, amount, currency, server, role and order ids plus ext
 * and stone. Only setters exist here, so callers fill every needed field before handing the object
 * on. Unset fields keep Java defaults: null for the strings and 0 for amount and stone.
 */
package com.dalrevex.sdk.bean;

public class UnionPay {
    private String skuId;
    private double amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String cpOrderId;
    private String ext;
    private int stone;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setStone(int stone) {
        this.stone = stone;
    }
}
