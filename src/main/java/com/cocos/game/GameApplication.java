/*
 * Application start hook running base SDK setup, then PlatformGoatgame initialization.
 */
package com.cocos.game;

import com.dalrevex.sdk.base.api.UnionApplication;

public class GameApplication extends UnionApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformGoatgame.initApplication(this);
    }
}
