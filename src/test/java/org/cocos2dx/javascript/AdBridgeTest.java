/*
 * Robolectric tests of the ad calls of AndroidHelper: rewarded videos from two ad SDKs, an express
 * banner dialog and ad-list walls. Each test calls a bridge method, lets the main looper run the
 * posted ad callbacks, and compares the JS calls read through js() with the events expected, in
 * order. TTAdNative answers by id: a code id of digits only gets an ad, and any other id gets an
 * error.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.gdt.GDTHelper;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest extends BridgeTest {

    /**
     * Wraps each event in onVideoCallback('...'). An argument such as onError','msg carries its
     * own quote-comma-quote, so one string yields the two-argument call
     * onVideoCallback('onError','msg').
     */
    private static List<String> video(String... events) {
        String[] list = new String[events.length];
        for (int i = 0; i < events.length; i++) {
            list[i] = "JSUtils.onVideoCallback('" + events[i] + "')";
        }
        return asList(list);
    }

    @Test
    public void pangleRewardVideoPlaysThenPreloadsTheNext() throws Exception {
        // no-such-id is not all digits, so TTAdNative reports error 40006, and only its message
        // reaches JS, as onError.
        AndroidHelper.watchVideo("u1", "no-such-id");
        assertEquals(video("onError','代码位ID不存在: no-such-id"), js());

        // MobclickAgent.events is static, so it is cleared to compare only this play's analytics
        // events.
        MobclickAgent.events.clear();
        AndroidHelper.watchVideo("u1", "945000001");
        assertEquals(video("onRewardVideoCached','视频缓存", "onAdShow','视频展示", "onAdVideoBarClick','滚动条被拖动",
                "onVideoComplete','视频播放完毕", "onRewardVerify','发放奖励", "onAdClose','视频关闭"), js());
        assertEquals(asList("csj_btn_click", "csj_show_video", "csj_video_click", "csj_video_complete"), MobclickAgent.events);
        // The newest requested slot is the one loaded after the close, which the next play shows
        // at once; it must still carry user id u1.
        assertEquals("u1", TTAdNative.requested.get(TTAdNative.requested.size() - 1).getUserID());

        AndroidHelper.watchVideo("u1", "945000001");
        // Only the first callback is checked: a preloaded ad shows with no cached event before it.
        assertEquals("the preloaded video shows at once", "JSUtils.onVideoCallback('onAdShow','视频展示')", js().get(0));
    }

    @Test
    public void videoMessageWithAnApostropheReachesTheGameWhole() throws Exception {
        AndroidHelper.watchVideo("u1", "tom's");
        // tom's is not all digits, so the load fails, and the apostrophe in the message must
        // arrive escaped as \'.
        assertEquals(video("onError','代码位ID不存在: tom\\'s"), js());
    }

    @Test
    public void gdtRewardVideoPlaysOnceCached() throws Exception {
        AndroidHelper.watchGDTVideo("no-such-pos");
        assertEquals(video("onError','广告错误：没有匹配的广告: no-such-pos"), js());

        AndroidHelper.watchGDTVideo("7000000001");
        // After the close come a second onADLoad and onVideoCached, because the next video loads
        // straight away.
        assertEquals(video("onADLoad','视频加載", "onVideoCached','视频缓存", "onADShow','广告展示", "onADExpose','广告导出",
                "onADClick','广告点击", "onVideoComplete','广告观看完成", "onRewardVerify','发放奖励", "onAdClose','广告关闭",
                "onADLoad','视频加載", "onVideoCached','视频缓存"), js());

        AndroidHelper.watchGDTVideo("7000000001");
        assertEquals("the preloaded video shows at once", "JSUtils.onVideoCallback('onADShow','广告展示')", js().get(0));

        List<String> events = new ArrayList<>();
        // A direct loadAd for the same pos id takes the preloaded video. The listener passed last,
        // not the bridge's earlier one, is expected to get onRewardVerify.
        GDTHelper.loadAd(activity, "7000000001", (event, msg) -> events.add(event));
        pump();
        assertTrue("the preloaded video answers its latest caller: " + events, events.contains("onRewardVerify"));
    }

    @Test
    public void expressBannerDialogAwardsOrCloses() throws Exception {
        // requested is static, so it is cleared to count only this dialog's loads: one for the
        // banner shown and one preload.
        TTAdNative.requested.clear();
        AndroidHelper.showExpressBannerDialog("{\"award\":50}");
        pump();
        assertEquals("the shown banner is not kept: a fresh one is preloaded", 2, TTAdNative.requested.size());
        Dialog dialog = shownDialog();
        ViewGroup banner = dialog.findViewById(R.id.banner_container);
        assertEquals("[广告 945358501]", texts(banner));
        // The award button closes the dialog and returns the JSON passed in, unchanged, through
        // onGetAwardCallBack.
        dialog.findViewById(R.id.award_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(singletonList("JSUtils.onGetAwardCallBack('{\"award\":50}')"), js());

        AndroidHelper.showExpressBannerDialog("{\"award\":80}");
        pump();
        dialog = shownDialog();
        assertEquals("the preloaded banner shows", "[广告 945358501]", texts((ViewGroup) dialog.findViewById(R.id.banner_container)));
        // The close icon returns the same JSON through onBannerCloseCallback instead.
        dialog.findViewById(R.id.close_iv).performClick();
        assertEquals(singletonList("JSUtils.onBannerCloseCallback('{\"award\":80}')"), js());
    }

    @Test
    public void adWallsOpenForTheUser() throws Exception {
        // Each wall opens in a dialog whose texts name the type or ad id and the user passed in.
        // The message argument of assertTrue prints the texts found when a check fails.
        AndroidHelper.jumpDyAdList("u1", 2);
        pump();
        assertTrue(texts(shownDialog()), texts(shownDialog()).startsWith("[广告列表][占位广告 (类型 2, 用户 u1)]"));
        AndroidHelper.jumpDyAdDetail("u1", "ad9");
        pump();
        assertTrue(texts(shownDialog()).startsWith("[广告详情][占位广告 ad9 (用户 u1)]"));
        AndroidHelper.jumpXYAdList("u1", "3");
        pump();
        assertTrue(texts(shownDialog()), texts(shownDialog()).contains("占位任务 (类型 3, 用户 u1)"));
    }
}
