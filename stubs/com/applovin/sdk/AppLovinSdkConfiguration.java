// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdkConfiguration: what initialization returns.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final boolean testModeEnabled;
    private final String countryCode;

    public AppLovinSdkConfiguration(boolean testModeEnabled, String countryCode) {
        this.testModeEnabled = testModeEnabled;
        this.countryCode = countryCode;
    }

    /**
     * True when initialization was given test device advertising ids.
     */
    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
