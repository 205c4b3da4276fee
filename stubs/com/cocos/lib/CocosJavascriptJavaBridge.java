// Stand-in for the Cocos script engine's bridge: it logs the code it is given under the tag "CocosJS",
// so a run can read what the game's JS would receive.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJS";

    public static void evalString(String code) {
        Log.i(TAG, code);
    }
}
