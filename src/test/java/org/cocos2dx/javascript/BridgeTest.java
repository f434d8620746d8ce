/*
 * Shared setup for the bridge tests. Before each test it starts a StandInServer, launches
 * AppActivity and waits until the update check has reached the server and a dialog is shown, so
 * every test starts after launch has settled. The bridge's JS calls collect in the static
 * Cocos2dxJavascriptJavaBridge.evaluated list, which js() drains. The dialog and text helpers let
 * tests read what is on screen.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the bridge tests share: the stand-in server, the launched AppActivity and the JS callbacks. */
public abstract class BridgeTest {
    protected StandInServer server;
    protected Activity activity;

    @Before
    public void launch() throws Exception {
        server = StandInServer.start();
        // evaluated is static. It is cleared before launch to drop earlier tests' calls, and again
        // after the wait to drop those of the launch itself.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        pumpUntil(() -> !server.received("/version/check").isEmpty() && ShadowDialog.getLatestDialog() != null);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of about 10 ms give the 5 s limit. The condition is checked before each
        // round, so the loop ends at once if it already holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives work on other threads, such as a server reply, time to post back to
            // the main looper.
            Thread.sleep(10);
        }
        // The final idle runs whether the condition held or the rounds ran out. No exception is
        // thrown on timeout, so the caller's own assertion reports it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JS callbacks since the last call, emptied. */
    public static List<String> js() {
        // Idles first so that callbacks still posted to the main looper are counted, and copies
        // before clearing so the returned list is not emptied with it.
        pump();
        List<String> list = new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return list;
    }

    /** The last dialog shown that is still showing. */
    public static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks newest first, skipping dismissed dialogs; the result is null when none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The visible texts under a view, each in brackets. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // isShown is false if the view or any ancestor is not visible, so hidden texts are left
        // out.
        if (view instanceof TextView && view.isShown()) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, so the string follows the layout
            // order, as in [广告列表][...].
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
