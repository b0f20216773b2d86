/*
 * Checks the launch path. The manifest must declare MySplashActivity as the MAIN/LAUNCHER
 * activity, and the app must run as MyApplication with a white splash view. The consent dialog
 * must then show, not cancelable, with both links clickable and coloured blue. A second test runs
 * in landscape and checks the dialog window's width.
 */
package com.meltevex.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.IntentFilterData;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenConsentDialog() {
        // The manifest path is relative, so the test must run with the module directory as its
        // working directory.
        AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
        IntentFilterData filter = manifest.getActivityData(MySplashActivity.class.getName()).getIntentFilters().get(0);
        assertTrue(filter.getActions().contains(Intent.ACTION_MAIN));
        assertTrue(filter.getCategories().contains(Intent.CATEGORY_LAUNCHER));

        MySplashActivity activity = Splash.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // 0xffffffff is opaque white. MySplashActivity returns it from getBackgroundColor, and the
        // GameSplashActivity stub paints it on the single child view.
        assertEquals(0xffffffff, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        AgreementDialog2 dialog = (AgreementDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        Spanned message = (Spanned) dialog.textView_message.getText();
        assertEquals(dialog.textView_message_content, message.toString());
        // Each pair is a link's start and end in the message. For 32 to 38, the colour span must
        // end exactly at 38, so no text after the link is coloured.
        int[][] links = {{32, 38}, {41, 47}};
        for (int[] link : links) {
            assertEquals(1, message.getSpans(link[0], link[1], ClickableSpan.class).length);
            ForegroundColorSpan[] colors = message.getSpans(link[0], link[1], ForegroundColorSpan.class);
            // 0xff0000ff is opaque blue.
            assertEquals(0xff0000ff, colors[0].getForegroundColor());
            assertEquals(link[1], message.getSpanEnd(colors[0]));
        }
        // Back leaves the dialog open, consistent with isCancelable being false.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDialogIsHalfTheScreenWide() {
        MySplashActivity activity = Splash.launch().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // width / 2 rounds down on odd widths, so the dialog's width must be computed the same way
        // to match.
        assertEquals(width / 2, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
    }
}
