// Stand-in for Chartboost's com.chartboost.sdk.events.ShowError: why a show failed.
package com.chartboost.sdk.events;

public class ShowError {
    private final Code code;

    public ShowError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Chartboost ShowError: " + code.name();
    }

    /**
     * There is only one code here; Chartboost's enum has several more.
     */
    public enum Code {
        NO_CACHED_AD(34);

        private final int errorCode;

        Code(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
