// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError: code and message of a failed load.
package com.applovin.mediation;

public class MaxError {
    /** MAX's generic network error code; the stand-in uses it when the device is offline. */
    public static final int NETWORK_ERROR = -1000;
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The stand-in mediates no other network, so there is no mediated error code.
     */
    public int getMediatedNetworkErrorCode() {
        return 0;
    }
}
