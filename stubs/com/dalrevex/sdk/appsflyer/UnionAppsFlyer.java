// Stand-in for the platform's attribution module, reached by reflection from the push service:
// it logs the uninstall-tracking token it would forward to the attribution service.
package com.dalrevex.sdk.appsflyer;

import android.content.Context;

import com.dalrevex.sdk.Logger;

public class UnionAppsFlyer {
    public static void updateServerUninstallToken(Context context, String token) {
        Logger.print("UnionAppsFlyer", "updateServerUninstallToken", token);
    }
}
