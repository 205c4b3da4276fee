package com.dalrevex.sdk.http.request;

/**
 * Request for share data: the share type and the role asking for it.
 */
public class ShareConfigData {
    public String type;
    public String roleId;

    public ShareConfigData(String type) {
        this.type = type;
    }
}
