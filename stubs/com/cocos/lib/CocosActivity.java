// Stand-in for the Cocos engine's activity (the engine can't be had here): it makes itself GlobalObject's
// activity and shows a plain view where the game would render.
package com.cocos.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.activity = this;
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.BLACK);
        setContentView(gameView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GlobalObject.activity == this) {
            GlobalObject.activity = null;
        }
    }
}
