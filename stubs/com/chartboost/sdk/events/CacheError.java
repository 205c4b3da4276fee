// Stand-in for Chartboost's com.chartboost.sdk.events.CacheError: why a cache failed.
package com.chartboost.sdk.events;

public class CacheError {
    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Chartboost CacheError: " + code.name();
    }

    /**
     * There are only three codes here, the ones this cache uses; Chartboost's enum has more.
     */
    public enum Code {
        INTERNET_UNAVAILABLE(1),
        NO_AD_FOUND(6),
        SESSION_NOT_STARTED(7);

        private final int errorCode;

        Code(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
