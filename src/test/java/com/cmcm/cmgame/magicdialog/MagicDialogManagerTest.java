/*
 * Tests the pop-up dialogs a scene shows. Sdk.init fetches the pop-up config, and a CubeView on
 * scene main then asks MagicDialogManager for its first pop-up that may show. Showing one raises
 * its stored show count, clicking its image closes it and opens its page, and a dismissed pop-up
 * is never offered again, so the next one shows. The second test drives PopupFilter directly
 * through stored preference values: an unknown item, a recent last show, a used-up count and a
 * dismissal each block.
 */
package com.cmcm.cmgame.magicdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.common.view.cubeview.CubeView;
import com.cmcm.cmgame.activity.TransparentWebViewActivity;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.magicdialog.intercept.context.PopupContext;
import com.cmcm.cmgame.magicdialog.rule.PopupFilter;
import com.cmcm.cmgame.magicdialog.rule.PopupPrefKeys;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MagicDialogManagerTest {

    @Test
    public void aSceneShowsItsFirstPopupThatMayShowAndNoneAgainOnceDismissed() throws Exception {
        Sdk.init(); // fetches the pop-up config
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = host.get();
        final MagicDialogManager manager = MagicDialogManager.getInstance();
        final CubeView scene = new CubeView(activity, null);
        activity.setContentView(scene);
        final int[] tries = {0};
        Sdk.await(() -> {
            // The config fetch is asynchronous, so the scene is asked again on every 25th poll
            // until a dialog appears.
            if (tries[0]++ % 25 == 0) {
                scene.loadScene("main"); // the scene asks for its pop-up once its cards are set
            }
            return ShadowDialog.getLatestDialog() != null;
        });
        MagicDialog first = (MagicDialog) ShadowDialog.getLatestDialog();
        assertEquals("p_welcome", first.getItem().getPopups_id());
        // Showing p_welcome stored a show count of 1 under its preference key.
        assertEquals(1, PreferencesUtils.getInt(PopupPrefKeys.showCountKey("p_welcome"), 0));

        first.findViewById(R.id.magic_dialog_image).performClick();
        // Idling the looper lets the dismissal finish before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page opens in TransparentWebViewActivity, with its URL in the key_target_url extra.
        assertEquals(Sdk.server().url() + "/pages/welcome.html", page.getStringExtra("key_target_url"));
        // p_welcome is now dismissed, so the next pop-up that may show is p_member.
        manager.showMagicDialog(activity, "main");
        MagicDialog second = (MagicDialog) ShadowDialog.getLatestDialog();
        assertEquals("p_member", second.getItem().getPopups_id());

        second.cancel();
        ShadowLooper.idleMainLooper();
        manager.showMagicDialog(activity, "main");
        manager.showMagicDialog(activity, "other_scene");
        // Neither a repeat on main nor a request for another scene shows a new dialog, so the
        // latest is still the cancelled one.
        assertTrue(ShadowDialog.getLatestDialog() == second);
        host.pause().stop().destroy(); // its cards no longer count as shown to later tests
    }

    @Test
    public void theFilterBlocksUnknownDismissedUsedUpAndTooRecentPopups() throws Exception {
        Sdk.setUp();
        // This item may show twice, at least 60 apart; the 30000 and 61000 ms offsets below show
        // the interval counts in seconds.
        PopItemBean item = new Gson().fromJson("{\"popups_id\":\"p\",\"max_times\":2,\"interval\":60}", PopItemBean.class);
        // No item at all is blocked.
        assertTrue(blocked(null));
        assertFalse(blocked(item));
        PreferencesUtils.putLong(PopupPrefKeys.lastShowTimeKey("p"), System.currentTimeMillis() - 30000);
        // Shown 30 s ago against a 60 s interval.
        assertTrue("shown 30 s ago, 60 s apart", blocked(item));
        PreferencesUtils.putLong(PopupPrefKeys.lastShowTimeKey("p"), System.currentTimeMillis() - 61000);
        PreferencesUtils.putInt(PopupPrefKeys.showCountKey("p"), 1);
        // 61 s ago and shown once out of two: allowed.
        assertFalse(blocked(item));
        PreferencesUtils.putInt(PopupPrefKeys.showCountKey("p"), 2);
        assertTrue("shown its two times", blocked(item));
        PreferencesUtils.putInt(PopupPrefKeys.showCountKey("p"), 0);
        MagicDialogManager.getInstance().recordPopupDismissed("p");
        // With the count back at 0, the dismissal alone blocks it.
        assertTrue(blocked(item));
    }

    private static boolean blocked(PopItemBean item) {
        PopupContext context = PopupContext.obtain().setPopItem(item);
        boolean blocked = PopupFilter.isBlocked(context);
        // Contexts come from a pool, so each one is recycled once the result has been read.
        context.recycle();
        return blocked;
    }
}
