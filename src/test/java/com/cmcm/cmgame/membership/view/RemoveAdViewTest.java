/*
 * Tests RemoveAdView, the entry that offers membership to remove ads. A non-member sees it after
 * setSource and a style that has it, and clicking it opens MembershipCenterActivity with a URL
 * built from the host property and the source. Logging in a member account hides it. The first
 * test also covers member VIP callbacks: added late, one is answered at once from cache, a refresh
 * answers again from fresh data, and a removed one hears nothing more.
 */
package com.cmcm.cmgame.membership.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.PhoneLoginActivityTest;
import com.cmcm.cmgame.config.ConfigManager;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.MemberVipChangeCallback;
import com.cmcm.cmgame.membership.MembershipCenterActivity;
import com.cmcm.cmgame.membership.SimpleMemberVipChangeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdViewTest {

    @Test
    public void aNonMemberSeesTheRemoveAdEntryAndAMemberDoesNot() throws Exception {
        Sdk.init();
        // The view reads both the remove-ad config section for source 3 and the member info, so it
        // waits for both to load, with the account not a VIP.
        Sdk.await(() -> ConfigManager.getInstance().getFirstValue(3, "section_remove_ad") != null
                && MemberInfoManager.getMemberInfo() != null && !MemberInfoManager.getMemberInfo().isVip());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoveAdView view = new RemoveAdView(activity);
        // The source set here comes back as source=3 in the center's URL.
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
        // The host part comes from the cmgame.host system property, and pageId is 0.
        assertEquals(System.getProperty("cmgame.host") + "/xyx_sdk/member/center?pageId=0&source=3", url);

        PhoneLoginActivityTest.loginByPhone("13800000001"); // a member's account
        // The view hides itself once the member info turns to VIP.
        Sdk.await(() -> view.getVisibility() == View.GONE);

        // A VIP listener added later is answered at once from the known info, and a removed one hears no more.
        final List<String> heard = new ArrayList<>();
        MemberVipChangeCallback callback = new SimpleMemberVipChangeCallback() {
            @Override
            public void onVipStatusChange(boolean isVip, boolean fromCache, int level, long expireTime) {
                heard.add(isVip + " " + fromCache);
            }
        };
        CmGameSdk.addMemberInfoCallbackAndBackFast(callback);
        // One immediate answer: VIP, from cache.
        assertEquals(Arrays.asList("true true"), heard);
        MemberInfoManager.refresh();
        Sdk.await(() -> heard.size() == 2);
        // The refresh answers with fresh data, so fromCache is false.
        assertEquals("true false", heard.get(1));
        CmGameSdk.removeMemberInfoCallback(callback);
        MemberInfoManager.refresh();
        Thread.sleep(500);
        // The removed callback must hear nothing within 500 ms of another refresh.
        assertEquals(2, heard.size());
    }

    @Test
    public void aNonMemberSeesNoEntryWithoutAStyleThatHasOne() throws Exception {
        Sdk.init();
        Sdk.await(() -> MemberInfoManager.getMemberInfo() != null && !MemberInfoManager.getMemberInfo().isVip());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoveAdView view = new RemoveAdView(activity);
        // The view starts GONE and is attached before any style, so the member answer reaches it
        // first.
        view.setVisibility(View.GONE);
        activity.setContentView(view); // the member answer comes before applyStyle
        ShadowLooper.idleMainLooper();
        view.applyStyle(103);
        // Style 103 has no remove-ad entry, so the view stays GONE even for a non-member.
        assertEquals(View.GONE, view.getVisibility());
    }
}
