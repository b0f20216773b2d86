/*
 * Follows the runtime-permission step that begins once consent is given. The splash asks, with
 * request code 1, only for the permissions still missing, and opens MainActivity when all are
 * granted. If a denial can still be asked about, it asks again or exits; if not, it sends the user
 * to settings and checks again on resume. agreeWithPhoneGranted grants only the phone permission
 * before agreeing, so the two storage permissions are what is missing in every test.
 */
package com.meltevex.quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * G and D are the grant results passed to onRequestPermissionsResult, as the system would
     * report them.
     */
    static final int G = PackageManager.PERMISSION_GRANTED;
    static final int D = PackageManager.PERMISSION_DENIED;

    ActivityController<MySplashActivity> controller;
    MySplashActivity activity;

    @Before
    public void agreeWithPhoneGranted() {
        grant(PHONE);
        controller = Splash.launch();
        activity = controller.get();
        ((AgreementDialog2) ShadowDialog.getLatestDialog()).button_positive.performClick();
        // Drops anything started so far, so nextStarted() sees only what the permission flow
        // starts afterwards.
        shadowOf(activity).clearNextStartedActivities();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Presses a button on the latest AlertDialog, then idles the main looper so work the click
     * posts runs before the assertions.
     */
    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives the class name for explicit intents, the action for implicit ones such as
        // settings, and null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void asksOnlyForMissingThenOpensMainScreenWhenGranted() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // PHONE was granted before launch, so only READ and WRITE are requested, in that order.
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);
        assertNull(nextStarted());

        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{G, G});
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void deniedAskableAsksAgainForDeniedOnesOrExits() {
        // A rationale for WRITE marks it as still askable, which leads to the dialog that asks
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // READ is also granted in the package manager, so the repeated request holds only WRITE.
        grant(READ);
        activity.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{G, D});
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        assertEquals(1, request.requestCode);

        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{D});
        assertEquals(0, Splash.exitStatus(new Runnable() {
            @Override
            public void run() {
                click(DialogInterface.BUTTON_NEGATIVE);
            }
        }));
    }

    @Test
    public void deniedForGoodOpensAppDetailsAndChecksAgainOnResume() {
        // No rationale is set for either permission, so both count as denied for good and the
        // dialog leads to settings.
        activity.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{D, D});
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" followed by the app's package name, which points the settings
        // screen at this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        grant(READ, WRITE);
        // Pausing and resuming runs onResume, where the activity checks the permissions again now
        // that both are granted.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void fallsBackToGeneralSettingsWithoutAppDetails() {
        // checkActivities(true) makes startActivity fail for intents that nothing resolves. Only
        // ACTION_SETTINGS is registered, so the app-details intent fails and the activity falls
        // back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), new ResolveInfo());
        activity.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{D, D});
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, nextStarted());
    }
}
