package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Sms;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /** Opens the screen as the game screen does and asks for a code for the mobile; answers the code sent. */
    public static PhoneLoginActivity askCode(String mobile) throws Exception {
        PhoneLoginActivity.start(RuntimeEnvironment.getApplication(), 4);
        // start only queues the intent on the shadow application; building from it creates the
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.cmgame_sdk_edit_phone)).setText(mobile);
        // The previous code is kept as a string ("null" if there was none), so the wait below ends
        // only when a different code is recorded.
        String earlier = String.valueOf(Sms.lastCode(mobile));
        activity.findViewById(R.id.cmgame_sdk_obtain_btn).performClick();
        Sdk.await(() -> Sms.lastCode(mobile) != null && !earlier.equals(Sms.lastCode(mobile)));
        return activity;
    }

    /** Logs in with the mobile of a registered account through the screen, with the code the stand-in sent. */
    public static PhoneLoginActivity loginByPhone(String mobile) throws Exception {
        PhoneLoginActivity activity = askCode(mobile);
        ((EditText) activity.findViewById(R.id.cmgame_sdk_edit_verify_code)).setText(Sms.lastCode(mobile));
        activity.findViewById(R.id.cmgame_btn_submit).performClick();
        // Submitting a registered mobile's code shows the login layout, which needs a second
        // confirming click.
        Sdk.await(() -> activity.findViewById(R.id.cmgame_sdk_login_lay).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.cmgame_btn_login).performClick();
        Sdk.await(() -> activity.findViewById(R.id.cmgame_sdk_bind_login_success_lay).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void bindsTheMobileOnlyWithTheCodeItWasSent() throws Exception {
        StandInServer server = Sdk.init();
        PhoneLoginActivity activity = askCode("13912345678");
        // A mobile with no account asks for a code of type bind.
        assertEquals("bind", lastCodeRequest(server).get("type"));
        // The obtain button stays disabled once a code has been asked for.
        assertFalse(activity.findViewById(R.id.cmgame_sdk_obtain_btn).isEnabled());

        String code = Sms.lastCode("13912345678");
        EditText codeEdit = activity.findViewById(R.id.cmgame_sdk_edit_verify_code);
        // Whichever of the two values differs from the real code is entered, so the code is always
        // wrong.
        codeEdit.setText(code.equals("111111") ? "222222" : "111111");
        activity.findViewById(R.id.cmgame_btn_submit).performClick();
        // The toast reads "wrong verification code", and no masked mobile is saved.
        Sdk.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PreferencesUtils.getString("key_masked_mobile", ""));

        codeEdit.setText(code);
        activity.findViewById(R.id.cmgame_btn_submit).performClick();
        Sdk.await(() -> activity.findViewById(R.id.cmgame_sdk_bind_login_success_lay).getVisibility() == View.VISIBLE);
        assertEquals("绑定成功", ((TextView) activity.findViewById(R.id.cmgame_sdk_bind_login_title)).getText().toString());
        // The saved mobile keeps its first three and last four digits: 13912345678 becomes
        // 139****5678.
        assertEquals("139****5678", PreferencesUtils.getString("key_masked_mobile", ""));

        // A bound mobile only gets a toast from then on.
        PhoneLoginActivity.start(RuntimeEnvironment.getApplication(), 4);
        assertEquals("已绑定手机号 139****5678", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInToTheAccountOfARegisteredMobileAndTellsTheApp() throws Exception {
        StandInServer server = Sdk.init();
        final List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before login so the update broadcast is counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("action_login_info_update"));
        // The tourist uid is read before login so the change to the registered account can be
        // seen.
        long touristUid = PreferencesUtils.getLong("key_user_id_cache", 0);

        loginByPhone("13800000002");
        // A registered mobile asks for a code of type login.
        assertEquals("login", lastCodeRequest(server).get("type"));
        // The app is told of the login exactly once.
        assertEquals(1, broadcasts.size());
        assertEquals("138****0002", PreferencesUtils.getString("key_masked_mobile", ""));
        assertTrue(PreferencesUtils.getLong("key_user_id_cache", 0) != touristUid);
        // The login request is sent with a sig header.
        assertNotNull(server.received("/xyx_sdk/user/login").get(0).header("sig"));
    }

    @Test
    public void anEmptyOrNonJsonAnswerShowsTheRequestFailure() throws Exception {
        StandInServer server = Sdk.init();
        // handle returns the handler it replaces; both are put back in finally so later requests
        // get the normal answers.
        StandInServer.Handler bind = server.handle("/xyx_sdk/user/bind", r -> "");
        StandInServer.Handler login = server.handle("/xyx_sdk/user/login", r -> "<html>busy</html>");
        try {
            PhoneLoginActivity activity = askCode("13912340001");
            ((EditText) activity.findViewById(R.id.cmgame_sdk_edit_verify_code)).setText(Sms.lastCode("13912340001"));
            activity.findViewById(R.id.cmgame_btn_submit).performClick();
            // An empty body on bind shows the "request failed, please try again later" toast.
            Sdk.await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

            // Resetting toasts keeps the second wait from matching the first failure's toast.
            ShadowToast.reset();
            PhoneLoginActivity registered = askCode("13800000002");
            ((EditText) registered.findViewById(R.id.cmgame_sdk_edit_verify_code)).setText(Sms.lastCode("13800000002"));
            registered.findViewById(R.id.cmgame_btn_submit).performClick();
            // The registered mobile still reaches the login layout; only the login request then
            // gets the HTML answer.
            Sdk.await(() -> registered.findViewById(R.id.cmgame_sdk_login_lay).getVisibility() == View.VISIBLE);
            registered.findViewById(R.id.cmgame_btn_login).performClick();
            Sdk.await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.handle("/xyx_sdk/user/bind", bind);
            server.handle("/xyx_sdk/user/login", login);
        }
    }

    /**
     * Body of the latest verify code request, whose type tells bind from login.
     */
    private static JSONObject lastCodeRequest(StandInServer server) throws Exception {
        List<StandInServer.Request> sent = server.received("/xyx_sdk/user/send_verify_code");
        return new JSONObject(sent.get(sent.size() - 1).body());
    }
}
