// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdkInitializationConfiguration and its Builder.
// The stand-in serves no account, so of the settings only the test device ids are kept.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    private final List<String> testDeviceAdvertisingIds;

    private AppLovinSdkInitializationConfiguration(List<String> testDeviceAdvertisingIds) {
        this.testDeviceAdvertisingIds = testDeviceAdvertisingIds;
    }

    /**
     * The SDK key is dropped here, while AppLovin's configuration keeps it.
     */
    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public List<String> getTestDeviceAdvertisingIds() {
        return testDeviceAdvertisingIds;
    }

    public static class Builder {
        private List<String> testDeviceAdvertisingIds = new ArrayList<>();

        /**
         * The provider is dropped here, unlike AppLovin's builder, which keeps it.
         */
        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> testDeviceAdvertisingIds) {
            this.testDeviceAdvertisingIds = testDeviceAdvertisingIds;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(new ArrayList<>(testDeviceAdvertisingIds));
        }
    }
}
