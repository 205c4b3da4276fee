// Stand-in for AppLovin's com.applovin.sdk.AppLovinPrivacySettings: keeps the user's consent.
package com.applovin.sdk;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean hasUserConsent) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static boolean hasUserConsent() {
        return hasUserConsent;
    }
}
