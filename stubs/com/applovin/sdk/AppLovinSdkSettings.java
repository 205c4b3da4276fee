// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdkSettings: keeps the user identifier.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private String userIdentifier;

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * The stand-in writes no SDK log, so there is nothing to make verbose.
     */
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
