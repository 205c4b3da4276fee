// Stand-in for Vungle's com.vungle.ads.VungleError: code and message of a failure.
package com.vungle.ads;

public class VungleError extends Exception {
    public static final int PLACEMENT_NOT_FOUND = 10013;
    public static final int NETWORK_UNREACHABLE = 10033;

    private final int code;

    public VungleError(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
