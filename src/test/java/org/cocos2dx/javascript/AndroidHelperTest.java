/*
 * Robolectric tests of the remaining AndroidHelper bridge calls: sharing, a web page, clearing the
 * files directory, device info, channel and invite code, toasts, a QQ group link and game
 * analytics. Most tests check what reached a library class afterwards (ShareAction.shared,
 * TalkingDataGA.events, the started Intent, the latest toast) rather than the JS callback list.
 * Calls that post to the main looper are followed by pump() before anything is read.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.jallevel.melvilia.FeedPigApp;
import com.jallevel.melvilia.WebViewActivity;
import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest extends BridgeTest {

    @Test
    public void shareGoesToTheChosenPlatform() throws Exception {
        // ShareAction.shared is static, so it is cleared to make indexes 0 to 2 the three shares
        // below, in call order.
        ShareAction.shared.clear();
        // SHARE_LOCAL_IMG with a path is expected to share an image from a file, and WeChatCircle
        // maps to WEIXIN_CIRCLE.
        AndroidHelper.share("{\"shareMedia\":\"WeChatCircle\",\"shareModel\":\"SHARE_LOCAL_IMG\",\"shareImageUrl\":\"/sdcard/pig.png\"}");
        // With shareWebUrl set, the title, content and image are expected as a web link with a
        // thumbnail, and QQFriend maps to QQ.
        AndroidHelper.share("{\"shareMedia\":\"QQFriend\",\"shareTitle\":\"养猪王\",\"shareContent\":\"一起养猪\","
                + "\"shareImageUrl\":\"https://img.example/pig.png\",\"shareWebUrl\":\"https://game.example/invite\"}");
        // With no shareModel and no web URL, the share is expected to be text plus an image by
        // URL.
        AndroidHelper.share("{\"shareMedia\":\"WeChatFriend\",\"shareContent\":\"一起养猪\",\"shareImageUrl\":\"https://img.example/pig.png\"}");
        pump();
        ShareAction local = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, local.platform);
        assertEquals(new File("/sdcard/pig.png"), local.image.file);
        ShareAction link = ShareAction.shared.get(1);
        assertEquals(asList(SHARE_MEDIA.QQ, "https://game.example/invite", "养猪王", "一起养猪", "https://img.example/pig.png"),
                asList(link.platform, link.web.url, link.web.title, link.web.description, link.web.thumb.url));
        ShareAction text = ShareAction.shared.get(2);
        assertEquals(asList(SHARE_MEDIA.WEIXIN, "一起养猪", "https://img.example/pig.png"), asList(text.platform, text.text, text.image.url));
    }

    @Test
    public void webPageOpensInWebViewActivity() throws Exception {
        AndroidHelper.startWebViewActivity("https://game.example/rule.html");
        pump();
        // getNextStartedActivity gives the Intent the bridge started. Building WebViewActivity
        // from it checks that the URL travels in the Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://game.example/rule.html", shadowOf(findWebView(page)).getLastLoadedUrl());
    }

    /**
     * Relies on the WebView being the first child of android.R.id.content; the cast fails if the
     * layout differs.
     */
    private static WebView findWebView(WebViewActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void clearDataFilesEmptiesFilesDir() throws Exception {
        // A file in a subfolder shows that clearing removes directories too, not only top-level
        // files.
        File file = new File(FeedPigApp.getApp().getFilesDir(), "hotupdate/main.js");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        AndroidHelper.clearDataFiles();
        assertFalse(file.exists());
        assertFalse(new File(FeedPigApp.getApp().getFilesDir(), "hotupdate").exists());
    }

    @Test
    public void deviceInfoIsBase64Json() throws Exception {
        // getDeviceInfo returns UTF-8 JSON encoded as Base64 without line breaks (NO_WRAP), so
        // both steps are undone here.
        JSONObject info = new JSONObject(new String(Base64.decode(AndroidHelper.getDeviceInfo(), Base64.NO_WRAP), "UTF-8"));
        // The expected values are strings, so versioncode, device_type and the rest must be stored
        // as strings, not numbers, or assertEquals fails.
        assertEquals(asList("com.mypigking.melvilia", "60", "1.0.60", "yangzhuwang", "1", "养猪王", DyIdApi.getApi().getDeviceId(activity)),
                asList(info.get("packagename"), info.get("versioncode"), info.get("versionname"), info.get("channel"),
                        info.get("device_type"), info.get("appname"), info.get("utdid")));
        assertTrue(info.get("device_ids") instanceof JSONObject);
        // ppi must be digits, *, digits, for example 1080*1920.
        assertTrue(info.getString("ppi").matches("\\d+\\*\\d+"));
    }

    @Test
    public void channelAndInviteCode() throws Exception {
        assertEquals("yangzhuwang", AndroidHelper.getUmengChannel());
        // A temporary zip is set as the app's sourceDir. The invite code is the part of a META-INF
        // entry name after melvilia_, here INV8866.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.putNextEntry(new ZipEntry("META-INF/melvilia_INV8866"));
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("INV8866", AndroidHelper.getOtherInviteCode());
        // Once the file is gone, the code is expected as an empty string rather than an exception.
        apk.delete();
        assertEquals("", AndroidHelper.getOtherInviteCode());
    }

    @Test
    public void toastShowsTheMessage() throws Exception {
        AndroidHelper.showToast("金币不足");
        pump();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinQQGroupOpensQQ() throws Exception {
        // The key is expected URL-encoded at the end of the Intent data, where %26k%3D is &k=.
        assertTrue(AndroidHelper.joinQQGroup("k123"));
        Intent intent = shadowOf(FeedPigApp.getApp()).getNextStartedActivity();
        assertTrue(intent.getDataString().endsWith("%26k%3Dk123"));
    }

    @Test
    public void gameAnalyticsReachTalkingData() throws Exception {
        // TalkingDataGA.events is static, so it is cleared to hold only these nine calls, in
        // order.
        TalkingDataGA.events.clear();
        AndroidHelper.setAccount("u1");
        AndroidHelper.setLevel(5);
        AndroidHelper.onReward(10, "签到");
        AndroidHelper.onPurchase("猪饲料", 3, 6);
        AndroidHelper.onUse("锄头", 2);
        AndroidHelper.onBegin("m1");
        AndroidHelper.onCompleted("m1");
        AndroidHelper.onFailed("m2", "超时");
        AndroidHelper.onEvent("open_shop", "home");
        // setLevel is expected to carry the account set just before it. onReward and onPurchase
        // turn their amounts into doubles (10 becomes 10.0, 6 becomes 6.0), and onEvent's second
        // argument arrives as a map under label.
        assertEquals(asList("setAccount u1", "setLevel u1 5", "onReward 10.0 签到", "onPurchase 猪饲料 3 6.0", "onUse 锄头 2",
                "onBegin m1", "onCompleted m1", "onFailed m2 超时", "onEvent open_shop {label=home}"), TalkingDataGA.events);
    }
}
