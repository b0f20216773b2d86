/*
 * A helper the three test classes share. launch() starts MySplashActivity with a launcher intent,
 * runs it through setup(), then idles the main looper so the stub's posted onSplashStop(), and
 * whatever that posts, have run before it returns. exitStatus() installs a SecurityManager that
 * records the System.exit code and throws in place of exiting, then puts the previous manager
 * back.
 */
package com.meltevex.quick;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, and traps System.exit. */
class Splash {

    static ActivityController<MySplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MySplashActivity> controller =
                Robolectric.buildActivity(MySplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs action and returns the status that it passed to System.exit, or -1 if none. */
    static int exitStatus(Runnable action) {
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other check, so only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit. The SecurityException is caught below, so code after
                // the exit call in the action never runs.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
