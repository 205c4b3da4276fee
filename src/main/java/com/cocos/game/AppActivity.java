/*
 * Cocos game activity that keeps the launch intent's data URI in the static intentLink, lays a
 * Repair button over the content, and forwards create, resume, pause and destroy to
 * PlatformGoatgame. The button is built in onCreate before PlatformGoatgame.initPlatform runs.
 * setPersistentButtonVisibility reads that field, so it needs onCreate to have run first.
 */
package com.cocos.game;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cocos.lib.CocosActivity;

public class AppActivity extends CocosActivity {
    // The link the activity was opened with, null when none; gameInitNative sends it to JS.
    public static String intentLink;
    private Button persistentButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Each onCreate overwrites the static value, with null when the intent carries no data.
        intentLink = data != null ? data.toString() : null;

        // The repair button shows from the start until the game hides it.
        persistentButton = new Button(this);
        persistentButton.setText("Repair");
        persistentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear comes before the restart call, so the restarted app starts after the
                // clear has run.
                AppUtils.clearCache(AppActivity.this);
                PlatformGoatgame.restartApp();
            }
        });
        // addContentView adds the button on top of the existing content instead of replacing it;
        // the gravity pins it to the top end corner.
        addContentView(persistentButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        PlatformGoatgame.initPlatform(this);
    }

    // Called from any thread.
    public void setPersistentButtonVisibility(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE also removes the button from layout, unlike INVISIBLE.
                persistentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGoatgame.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGoatgame.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformGoatgame.onDestroy();
    }
}
