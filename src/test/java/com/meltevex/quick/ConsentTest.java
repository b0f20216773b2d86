/*
 * Drives the consent dialog that MySplashActivity shows on launch and checks each way out of it.
 * The two links open WebViewDialogs with the agreement and privacy URLs. Agree stores "isAgree" in
 * the "data" preferences and starts MainActivity. Stored consent skips the dialog, and refuse
 * clears the value and exits with status 0. Every test starts with all three permissions granted,
 * so the permission step does not stand between consent and MainActivity.
 */
package com.meltevex.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    SharedPreferences data;

    @Before
    public void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // This is the preferences file and key that the assertions compare against. Robolectric
        // gives each test a fresh application, so it starts empty.
        data = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    @Test
    public void linksOpenAgreementAndPrivacyGuide() {
        Splash.launch();
        AgreementDialog2 dialog = (AgreementDialog2) ShadowDialog.getLatestDialog();
        Spanned message = (Spanned) dialog.textView_message.getText();
        String[] urls = {dialog.agreement_url, dialog.guide_url};
        // 32 and 41 are the first characters of the two links in textView_message_content, the
        // same spans LaunchTest checks at 32 to 38 and 41 to 47. The one-character range picks the
        // span covering that position.
        int[] starts = {32, 41};
        for (int i = 0; i < 2; i++) {
            // Calling onClick directly does what a tap on the link does. The WebViewDialog it
            // opens becomes the latest dialog.
            message.getSpans(starts[i], starts[i] + 1, ClickableSpan.class)[0].onClick(dialog.textView_message);
            WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
            assertTrue(page.isShowing());
            assertEquals(urls[i], shadowOf(page.webView).getLastLoadedUrl());
        }
        assertTrue(dialog.agreement_url.endsWith("usersagreement?chid=14510003"));
        assertTrue(dialog.guide_url.endsWith("privacyAgreement?chid=14510003"));
    }

    @Test
    public void agreeStoresConsentAndOpensMainScreen() {
        MySplashActivity activity = Splash.launch().get();
        AgreementDialog2 dialog = (AgreementDialog2) ShadowDialog.getLatestDialog();
        dialog.button_positive.performClick();
        assertEquals("isAgree", data.getString("isAgree", null));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentSkipsDialog() {
        // commit() writes synchronously, so the value is stored before the splash reads it.
        data.edit().putString("isAgree", "isAgree").commit();
        MySplashActivity activity = Splash.launch().get();
        // Null here means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseClearsConsentAndExits() {
        final MySplashActivity activity = Splash.launch().get();
        final AgreementDialog2 dialog = (AgreementDialog2) ShadowDialog.getLatestDialog();
        // exitStatus gives -1 when nothing calls System.exit, so 0 proves that refuse did exit,
        // with status 0.
        assertEquals(0, Splash.exitStatus(new Runnable() {
            @Override
            public void run() {
                dialog.button_negative.performClick();
            }
        }));
        // Refuse stores an empty string rather than removing the key, so the null default does not
        // come back.
        assertEquals("", data.getString("isAgree", null));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
