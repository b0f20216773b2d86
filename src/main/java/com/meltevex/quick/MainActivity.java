package com.meltevex.quick;

import android.app.Activity;

/**
 * The game's main screen, opened by MySplashActivity once consent and permissions are through.
 */
public class MainActivity extends Activity {
}
