/*
 * Login type names for two logins, huawei and gid.
 */
package com.dalrevex.sdk.bean;

public class UnionConstants {
    public static final String LOGIN_TYPE_HUAWEI = "huawei";
    public static final String LOGIN_TYPE_GID = "gid";
}
