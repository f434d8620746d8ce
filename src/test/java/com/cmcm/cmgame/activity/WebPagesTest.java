/*
 * Drives three screens through Robolectric and checks what each one shows and returns. The
 * transparent page loads a target URL that carries a source extra, and its JavaScript bridge is
 * then called to restyle the title bar. The pay page is checked for its loaded URL, its title and
 * the result code it sets on back. The debug panel is launched from a host activity, shows the
 * account, and toggles the write-log preference. Sdk.setUp runs before any SDK state is touched in
 * the two tests that need it.
 */
package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.membership.BaseGameJs;
import com.cmcm.cmgame.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Robolectric's application, used as the context for the explicit intents below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void transparentPageLoadsItsTargetAndTakesTheBarColoursThePageAsksFor() throws Exception {
        Sdk.setUp();
        Intent intent = new Intent(app, TransparentWebViewActivity.class)
                .putExtra("key_target_url", "https://h5.example/member").putExtra("source", 3);
        TransparentWebViewActivity activity = Robolectric.buildActivity(TransparentWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The source extra 3 is appended to the target as a query parameter, so ".../member"
        // becomes ".../member?source=3".
        assertEquals("https://h5.example/member?source=3", shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:notifyPageActivated()", shadowOf(web).getLastEvaluatedJavascript());

        ((BaseGameJs) shadowOf(web).getJavascriptInterface("CommonGameJS")).adjustTitleBarStyle("#ff0000", "dark");
        Sdk.await(() -> true);
        View bar = activity.findViewById(R.id.cmgame_sdk_action_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // "#ff0000" parsed as an opaque colour gives 0xffff0000, and the "dark" style gives white
        // title text.
        assertEquals(0xffff0000, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(0xffffffff, ((TextView) activity.findViewById(R.id.title_tv)).getCurrentTextColor());
    }

    @Test
    public void payPageLoadsThePayUrlAndAnswers1000() throws Exception {
        Intent intent = new Intent(app, H5PayDetailActivity.class)
                .putExtra("ext_pay_url", "https://pay.example/order?id=7");
        H5PayDetailActivity activity = Robolectric.buildActivity(H5PayDetailActivity.class, intent).setup().get();
        assertEquals("https://pay.example/order?id=7", shadowOf((WebView) activity.findViewById(R.id.cmgame_sdk_web_view)).getLastLoadedUrl());
        assertEquals("支付", ((TextView) activity.findViewById(R.id.cmgame_sdk_action_bar_title)).getText().toString());
        activity.findViewById(R.id.cmgame_sdk_back_btn).performClick();
        // The back button sets the activity result to 1000.
        assertEquals(1000, shadowOf(activity).getResultCode());
    }

    @Test
    public void debugPanelShowsTheAccountAndFlipsTheLogSwitch() throws Exception {
        Sdk.setUp();
        AccountManager.getInstance().setUserAndToken(42, "tok");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // launch only starts an intent from the host, so the intent is taken from the host's
        // shadow and built into the panel here.
        MysteriousActivity.launch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MysteriousActivity activity = Robolectric.buildActivity(MysteriousActivity.class, intent).setup().get();
        assertEquals("42", ((TextView) activity.findViewById(R.id.tv_uid)).getText().toString());
        assertEquals("tok", ((TextView) activity.findViewById(R.id.tv_utoken)).getText().toString());
        // The current switch value is read first, so the check holds whichever way the preference
        // started.
        boolean log = PreferencesUtils.isWriteLogOpen();
        ((CheckBox) activity.findViewById(R.id.switch_log)).performClick();
        assertNotEquals(log, PreferencesUtils.isWriteLogOpen());
    }
}
