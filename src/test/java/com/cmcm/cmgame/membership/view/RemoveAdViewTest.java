package com.cmcm.cmgame.membership.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.PhoneLoginActivityTest;
import com.cmcm.cmgame.config.ConfigManager;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.MembershipCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdViewTest {

    @Test
    public void aNonMemberSeesTheRemoveAdEntryAndAMemberDoesNot() throws Exception {
        Sdk.init();
        Sdk.await(() -> ConfigManager.getInstance().getFirstValue(3, "section_remove_ad") != null
                && MemberInfoManager.getMemberInfo() != null && !MemberInfoManager.getMemberInfo().isVip());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoveAdView view = new RemoveAdView(activity);
        view.setSource(3);
        view.applyStyle(101); // as the feed ad style places it
        activity.setContentView(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("开通会员免广告", ((TextView) view.findViewById(R.id.remove_ad_tv)).getText().toString());

        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MembershipCenterActivity.class.getName(), intent.getComponent().getClassName());
        MembershipCenterActivity center = Robolectric.buildActivity(MembershipCenterActivity.class, intent).setup().get();
        String url = shadowOf((WebView) center.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(System.getProperty("cmgame.host") + "/xyx_sdk/member/center?pageId=0&source=3", url);

        PhoneLoginActivityTest.loginByPhone("13800000001"); // a member's account
        Sdk.await(() -> view.getVisibility() == View.GONE);
    }
}
