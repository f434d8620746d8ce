/*
 * Tests the app's update check, download and install on top of BridgeTest, which supplies the
 * server, the launcher activity and the dialog and pump helpers. The first test reads the version
 * check made at launch, including its base64 JSON device header. It then accepts the offered
 * update and expects an install intent whose file matches the served package byte for byte. The
 * second test shows that a downloaded package only counts when its MD5 matches the server's
 * digest, ignoring letter case. The third test covers a forced update with no close button, plus
 * the up-to-date and failure toasts from a manual check.
 */
package com.jallevel.melvilia.update;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.jallevel.melvilia.FeedPigApp;
import com.jallevel.melvilia.R;

import org.cocos2dx.javascript.BridgeTest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest extends BridgeTest {

    @Test
    public void launcherOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
        // The launcher started by BridgeTest has already sent the check, so the first recorded
        // request is the launch-time one.
        StandInServer.Request check = server.received("/version/check").get(0);
        assertEquals("60", check.param("vercode"));
        // The deviceinfo header is base64 without line breaks over UTF-8 JSON, so it is decoded in
        // two steps before its channel is read.
        JSONObject device = new JSONObject(new String(Base64.decode(check.header("deviceinfo"), Base64.NO_WRAP), "UTF-8"));
        assertEquals("yangzhuwang", device.get("channel"));

        Dialog offer = shownDialog();
        assertTrue(texts(offer), texts(offer).startsWith("[您有新版本V1.0.61][1. 新增红包小游戏"));
        assertEquals("optional update: it can be closed", View.VISIBLE, offer.findViewById(R.id.cancel_iv).getVisibility());
        // Cleared so that the next started activity can only come from the commit click.
        shadowOf(FeedPigApp.getApp()).clearNextStartedActivities();
        offer.findViewById(R.id.commit_tv).performClick();
        pumpUntil(() -> shadowOf(FeedPigApp.getApp()).peekNextStartedActivity() != null);

        Intent install = shadowOf(FeedPigApp.getApp()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.jallevel.melvilia.fileprovider/download/com.mypigking.melvilia1.0.61.apk", install.getDataString());
        // The file at getUpdatePath("1.0.61") must equal the package the server sent, byte for
        // byte, so the download wrote the whole body to that path.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")),
                Files.readAllBytes(new File(UpdateHelper.getInstance().getUpdatePath("1.0.61")).toPath()));
    }

    @Test
    public void downloadedPackageCountsOnlyWithTheServersMd5() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setVername("9.9.9");
        File apk = new File(UpdateHelper.getInstance().getUpdatePath("9.9.9"));
        // Deleted first, so a file left by an earlier run cannot make the first check pass.
        apk.delete();
        // This digest belongs to the three bytes "abc" written below; the test expects it to match
        // once they are on disk.
        info.setFilemd5("900150983cd24fb0d6963f7d28e17f72");
        assertFalse("no file yet", UpdateHelper.getInstance().isApkExists(activity, info));
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertTrue(UpdateHelper.getInstance().isApkExists(activity, info));
        // The same digest in capitals is still accepted, so the comparison ignores letter case.
        info.setFilemd5("900150983CD24FB0D6963F7D28E17F72");
        assertTrue(UpdateHelper.getInstance().isApkExists(activity, info));
        // A different digest makes the same file count as absent.
        info.setFilemd5("0cc175b9c0f1b6a831c399e269772661");
        assertFalse(UpdateHelper.getInstance().isApkExists(activity, info));
    }

    @Test
    public void updateChoiceFollowsIsUpdate() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setVername("2.0");
        info.setContent("<b>重要更新</b>");
        // is_update 2 is the value that makes the dialog a forced update.
        info.setIs_update(2);
        UpdateCheckDialog forced = new UpdateCheckDialog(activity, info);
        forced.show();
        assertEquals("forced update: no way to close", View.GONE, forced.findViewById(R.id.cancel_iv).getVisibility());
        forced.dismiss();

        server.handle("/latest/version/check", r -> "{\"code\":\"0\",\"data\":{\"is_update\":0}}");
        // Pointing melvilia.api.host at the /latest/ route makes the manual check receive
        // is_update 0.
        System.setProperty("melvilia.api.host", server.url() + "/latest/");
        UpdateHelper.checkUpdateWithDialog(activity, true);
        pumpUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // Nothing listens on port 1 of the loopback address, so the check fails and shows the
        // failure toast.
        System.setProperty("melvilia.api.host", "http://127.0.0.1:1/");
        UpdateHelper.checkUpdateWithDialog(activity, true);
        pumpUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("获取版本失败"));
        assertEquals("获取版本失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
