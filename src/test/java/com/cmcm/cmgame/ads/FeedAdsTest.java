/*
 * Checks the list feed ads, the exit-dialog feed ads and the dislike dialog against the ad SDK
 * classes. setUp installs a shared TTInfo whose ids each test sets, and makes a FrameLayout the
 * activity content that exit ads render into. tearDown resets the ids and the static
 * TTAdNative.noFill and TTNativeAd.withImages switches. FeedAdManager and ExpressAdManager are
 * singletons, so tests that use them call destroy around their work. The helpers count requests by
 * code id and collect the texts shown under a view.
 */
package com.cmcm.cmgame.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.PhoneLoginActivityTest;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.utils.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {
    private final CmGameAppInfo.TTInfo ids = new CmGameAppInfo.TTInfo();
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        Sdk.setUp();
        AppContextHolder.getAppInfo().setTtInfo(ids);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // Setting the frame as content attaches it, so its descendants can report isShown and
        // texts() can find them.
        activity.setContentView(parent);
    }

    @After
    public void tearDown() throws Exception {
        AppContextHolder.getAppInfo().setTtInfo(new CmGameAppInfo.TTInfo());
        TTAdNative.noFill = false;
        TTNativeAd.withImages = true;
    }

    /**
     * Counts matching slots rather than testing for one, because the no-fill test checks an exact
     * number of requests.
     */
    private static long asked(String codeId) {
        return TTAdNative.requested.stream().filter(slot -> codeId.equals(slot.getCodeId())).count();
    }

    /**
     * Depth-first walk that collects the text of visible TextViews only. isShown also looks at
     * ancestors, so text under a GONE container is left out.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void eachListPositionKeepsItsOwnFeedAd() {
        ids.setGameListFeedId("801");
        ids.setGameListExpressFeedId("802");
        List<TTFeedAd> feed = new ArrayList<>();
        // Both positions are requested before the looper runs, and feed::add receives each ad that
        // loads.
        FeedAdManager.getInstance().showAd(3, feed::add);
        FeedAdManager.getInstance().showAd(7, feed::add);
        ShadowLooper.idleMainLooper();
        // Position 3 is shown again after its load and gets the same ad instance back, making
        // three callbacks in all.
        FeedAdManager.getInstance().showAd(3, feed::add);
        assertEquals(3, feed.size());
        assertNotSame(feed.get(0), feed.get(1));
        assertSame("a position shown again gets its ad again", feed.get(0), feed.get(2));

        List<TTNativeExpressAd> express = new ArrayList<>();
        ExpressAdManager.getInstance().showAd(2, express::add);
        ExpressAdManager.getInstance().showAd(5, express::add);
        ShadowLooper.idleMainLooper();
        assertEquals(2, express.size());
        assertNotSame(express.get(0), express.get(1));
        // Both singletons are destroyed so later tests do not start with these positions' ads.
        FeedAdManager.getInstance().destroy();
        ExpressAdManager.getInstance().destroy();
    }

    @Test
    public void withoutFillTheListAdsAreAskedForOnceMoreOnly() {
        ids.setGameListFeedId("806");
        ids.setGameListExpressFeedId("807");
        // While this is set, every load comes back without an ad.
        TTAdNative.noFill = true;
        FeedAdManager.getInstance().destroy();
        FeedAdManager.getInstance().showAd(1, ad -> { });
        ExpressAdManager.getInstance().showAd(1, ad -> { });
        for (int i = 0; i < 20; i++) {
            // Steps the main looper a bounded 20 times so retries have room to run. Each id is
            // still asked for only twice: the first try and one more.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(2, asked("806"));
        assertEquals(2, asked("807"));
        FeedAdManager.getInstance().destroy();
        ExpressAdManager.getInstance().destroy();
    }

    @Test
    public void aPositionShownAgainBeforeItsAdLoadedGetsItOnTheNewCallback() {
        ids.setGameListFeedId("801");
        List<TTFeedAd> stale = new ArrayList<>();
        List<TTFeedAd> fresh = new ArrayList<>();
        FeedAdManager.getInstance().destroy();
        FeedAdManager.getInstance().showAd(4, stale::add);
        // The second show for position 4 comes before the load finishes, so only the newer
        // callback gets the ad, giving sizes 0 and 1.
        FeedAdManager.getInstance().showAd(4, fresh::add);
        ShadowLooper.idleMainLooper();
        assertEquals("[0, 1]", "[" + stale.size() + ", " + fresh.size() + "]");
        FeedAdManager.getInstance().destroy();
    }

    @Test
    public void theExitAdClosedBeforeItsLoadEndsWaitsForTheNextShow() {
        ExpressFeedAd express = new ExpressFeedAd("808");
        express.loadAndShow(parent, "scene", "g01");
        ShadowLooper.idleMainLooper();
        // The second load is dismissed at once, before it finishes. The parent stays GONE, yet
        // showAd later returns true with the ad that arrived.
        express.loadAndShow(parent, "scene", "g01");
        express.dismissAd();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, parent.getVisibility());
        assertTrue(express.showAd(parent, "scene", "g01"));
    }

    @Test
    public void theExitDialogShowsAFeedAdWithoutAnImage() {
        // Feed ads are built without images here, and the exit ad must still show its title text.
        TTNativeAd.withImages = false;
        new NativeFeedAd("809").loadAndShow(parent, "scene", "g01");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertTrue(texts(parent).contains("示例广告 809"));
    }

    @Test
    public void theExitDialogShowsAFeedAdExceptToVipMembers() throws Exception {
        Sdk.init(); // a tourist: no member
        // Waits until member info has loaded and reports a non-VIP user.
        Sdk.await(() -> MemberInfoManager.getMemberInfo() != null && !MemberInfoManager.getMemberInfo().isVip());
        ids.setFeedId("804");
        assertTrue(GameExitFeedAdManager.getInstance().showAd(parent, "scene", "g01"));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(parent).contains("示例广告 804"));
        assertTrue("a non-member sees the remove-ad entry", parent.findViewById(R.id.cmgame_sdk_remove_ad_view).isShown());

        ids.setExpressFeedId("803");
        // With an express feed id also set, the template ad shows first, and its text reads "广告
        // 803".
        assertTrue("the template ad goes first", GameExitFeedAdManager.getInstance().showAd(parent, "scene", "g01"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertTrue(texts(parent).contains("广告 803"));
        GameExitFeedAdManager.getInstance().dismissAd();
        assertEquals(View.GONE, parent.getVisibility());

        // Logging in with this number makes the member info VIP, after which showAd returns false
        // and the parent stays GONE.
        PhoneLoginActivityTest.loginByPhone("13800000001"); // a member's account
        Sdk.await(() -> MemberInfoManager.getMemberInfo().isVip());
        assertFalse(GameExitFeedAdManager.getInstance().showAd(parent, "scene", "g01"));
        assertEquals(View.GONE, parent.getVisibility());
        // Init runs again and the test waits for non-VIP, so later tests do not run as a member.
        Sdk.init();
        Sdk.await(() -> !MemberInfoManager.getMemberInfo().isVip());
    }

    @Test
    public void theDislikeDialogOffersTheLeafReasonsAndTheChoiceRemovesTheAd() {
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        // Loads one express ad for code id 805 directly through the ad SDK, collecting it in ads.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(
                new AdSlot.Builder().setCodeId("805").build(), new TTAdNative.NativeExpressAdListener() {
                    public void onError(int code, String message) {
                    }

                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> loaded) {
                        ads.addAll(loaded);
                    }
                });
        ShadowLooper.idleMainLooper();
        TTNativeExpressAd ad = ads.get(0);
        final List<String> chosen = new ArrayList<>();
        // The dialog is built from the ad's filter words, and its listener records the chosen name
        // and empties parent.
        DislikeDialog dialog = new DislikeDialog(activity, ad.getFilterWords());
        dialog.setListener(word -> {
            chosen.add(word.getName());
            parent.removeAllViews();
        });
        ad.setDislikeDialog(dialog);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            public void onAdClicked(View view, int type) {
            }

            public void onAdShow(View view, int type) {
            }

            public void onRenderFail(View view, String msg, int code) {
            }

            public void onRenderSuccess(View view, float width, float height) {
                parent.addView(view);
            }
        });
        ad.render();

        // A long click on the rendered ad opens the dislike dialog, which is then fetched as
        // Robolectric's latest dialog.
        parent.getChildAt(0).performLongClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.cmgame_sdk_lv_dislike_custom);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < reasons.getAdapter().getCount(); i++) {
            offered.add(((FilterWord) reasons.getAdapter().getItem(i)).getName());
        }
        // The adapter offers exactly three reasons, in this order.
        assertEquals("[内容重复, 看过了, 低俗色情]", offered.toString());
        // Clicking position 1 picks the second reason. The listener hears it, the ad view is
        // removed and the dialog closes.
        reasons.performItemClick(null, 1, 1);
        assertEquals("[看过了]", chosen.toString());
        assertEquals(0, parent.getChildCount());
        assertFalse(dialog.isShowing());
    }
}
