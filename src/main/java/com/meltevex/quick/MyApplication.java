/*
 * Application subclass that adds nothing beyond GameApplication's own onCreate.
 */
package com.meltevex.quick;

import com.fruc.GameApplication;

public class MyApplication extends GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
