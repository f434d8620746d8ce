/*
 * Checks that Utils.startOverlaysSetting prompts only while overlay drawing is denied. Confirming
 * the prompt opens this app's overlay permission screen.
 */
package com.melvilia.paybase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void overlayPromptOpensTheAppsOverlaySetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Denied, so the prompt must appear.
        ShadowSettings.setCanDrawOverlays(false);
        Utils.startOverlaysSetting(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了更好的游戏体验，请打开“悬浮”权限，前往设置", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled after the click so that work posted by the button can start the
        // settings activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The settings intent is aimed at this app's package through a package URI.
        assertEquals("package:com.jallevel.melvilia", intent.getDataString());

        // Reset so that a null result below can only mean no new dialog was made.
        ShadowAlertDialog.reset();
        ShadowSettings.setCanDrawOverlays(true);
        Utils.startOverlaysSetting(activity);
        assertNull("granted: no prompt", ShadowAlertDialog.getLatestAlertDialog());
    }
}
