/*
 * A test of the game deep-link handler: canHandle accepts a game link only when it has a non-empty
 * game_id, handle starts a known game through the SDK's game-click callback, and an unknown id
 * shows a toast and starts nothing.
 */
package com.cmcm.cmgame.deeplink.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDeepLinkHandlerTest {

    @Test
    public void aLinkWithAGameIdStartsThatGameOrSaysItIsNotSupported() throws Exception {
        Sdk.setUp();
        final List<String> started = new ArrayList<>();
        // Each entry is the name and the id, so the assert also checks the name found for g05.
        CmGameSdk.setGameClickCallback((name, id) -> started.add(name + " " + id));
        GameDeepLinkHandler handler = new GameDeepLinkHandler();
        Uri link = Uri.parse("cmgame://game?game_id=g05");
        assertTrue(handler.canHandle(link));
        assertFalse(handler.canHandle(Uri.parse("cmgame://game?game_id=")));
        assertFalse(handler.canHandle(Uri.parse("cmgame://game?scene=main")));

        // The SDK's permissions are granted before handle, so the game start runs with them held.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.cmcm.cmgame.utils.PermissionUtils.PERMISSIONS);
        handler.handle(RuntimeEnvironment.getApplication(), link);
        Sdk.await(() -> !started.isEmpty());
        assertEquals("全民砍树 g05", started.get(0));

        handler.handle(RuntimeEnvironment.getApplication(), Uri.parse("cmgame://game?game_id=g99"));
        Sdk.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂不支持该游戏", ShadowToast.getTextOfLatestToast());
        // Still one entry, because g99 never reached the callback.
        assertEquals(1, started.size());
        // Removes the callback so later tests do not record into this list.
        CmGameSdk.removeGameClickCallback();
    }
}
