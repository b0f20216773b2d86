// Stand-in for the game channel SDK (com.fruc), which no registry serves: only what this app calls.
package com.fruc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a plain view filled with getBackgroundColor(), then ends the splash by calling
 * onSplashStop() once, posted to the main looper so that the window is up by then.
 */
public abstract class GameSplashActivity extends Activity {

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        });
    }
}
