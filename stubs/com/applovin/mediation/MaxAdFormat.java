// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdFormat: only the rewarded format.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
