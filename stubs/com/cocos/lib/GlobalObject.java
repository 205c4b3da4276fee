// Stand-in for the Cocos engine's GlobalObject: it holds the game's activity.
package com.cocos.lib;

import android.app.Activity;

public class GlobalObject {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}
