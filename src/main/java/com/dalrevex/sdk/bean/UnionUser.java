package com.dalrevex.sdk.bean;

/**
 * A signed-in user. bindList names the bound account types, for example "google" or "HuaWei";
 * bound tells whether an email is bound.
 */
public class UnionUser {
    private String userId;
    private String token;
    private String aliasId;
    private String[] bindList;
    private boolean bound;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAliasId() {
        return aliasId;
    }

    public String[] getBindList() {
        return bindList;
    }

    public boolean isBound() {
        return bound;
    }
}
