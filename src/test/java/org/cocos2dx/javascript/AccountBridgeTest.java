/*
 * Robolectric tests of the account side of the AndroidHelper bridge, run on the activity that
 * BridgeTest launches. Each test calls a static AndroidHelper method, then reads the JS callback
 * strings through js() or the values the DyApi class recorded. The tests cover WeChat login and
 * its time-limited cache in SPManager, plus the channel SDK's login, pay, role upload, logout,
 * exit and certificate dialog. Several steps first set static state on DyApi, UMShareAPI or
 * SPManager, so the order of steps within a test matters.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.jallevel.melvilia.utils.SPManager;
import com.melvilia.paybase.ThirdGameSdkApi;
import com.melvilia.paybase.entity.ThirdPayInfo;
import com.melvilia.paybase.entity.ThirdRoleInfo;
import com.melvilia.paybase.entity.ThirdUserInfo;
import com.melvilia.paysdkdy.DyApi;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest extends BridgeTest {

    @Test
    public void weChatLoginIsCachedForThirtyDays() throws Exception {
        // With no WeChat account and nothing cached, login reports failure code 2.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        AndroidHelper.login();
        assertEquals(singletonList("JSUtils.onLoginFailure('2', '2008 未登录')"), js());

        // Once an account exists, its map reaches onLoginSuccess as JSON. The cache steps below
        // rewrite only the time, so they expect this success to have kept the JSON.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-1"));
        AndroidHelper.login();
        assertEquals(singletonList("JSUtils.onLoginSuccess('{\"openid\":\"wx-1\"}')"), js());

        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        // last_login_time is in seconds (millis / 1000). Going back 29 days is 29 * 86400 =
        // 2,505,600 s, which is inside the window, so the kept JSON answers even though WeChat has
        // no account.
        SPManager.putValue("last_login_time", System.currentTimeMillis() / 1000 - 29 * 24 * 3600);
        AndroidHelper.login();
        assertEquals("29 days old: the cache answers", singletonList("JSUtils.onLoginSuccess('{\"openid\":\"wx-1\"}')"), js());

        // Exactly 30 days back (2,592,000 s) already counts as expired, so the window excludes its
        // end and login asks WeChat again.
        SPManager.putValue("last_login_time", System.currentTimeMillis() / 1000 - 30 * 24 * 3600);
        AndroidHelper.login();
        assertEquals("30 days old: WeChat is asked again", singletonList("JSUtils.onLoginFailure('2', '2008 未登录')"), js());
    }

    @Test
    public void loginDataWithAnApostropheReachesTheGameWhole() throws Exception {
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("nickname", "O'Neil"));
        AndroidHelper.login();
        // An unescaped apostrophe would end the single-quoted JS string. The expected call has it
        // as \' so the whole nickname arrives.
        assertEquals(singletonList("JSUtils.onLoginSuccess('{\"nickname\":\"O\\'Neil\"}')"), js());
    }

    @Test
    public void certificateDialogIsTheChannelSdks() throws Exception {
        // A one-element array lets the anonymous subclass count calls, because captured locals
        // must be effectively final.
        int[] shown = {0};
        ThirdGameSdkApi.getInstance().setIThirdGameSdk(new DyApi() {
            @Override
            public void startCertificateActivity(Activity a) {
                shown[0]++;
            }
        });
        // The ThirdGameSdkApi instance is global, so the finally puts a plain DyApi back and later
        // tests do not meet the counting one.
        try {
            ThirdGameSdkApi.getInstance().startCertificateActivity(activity);
            assertEquals(1, shown[0]);
        } finally {
            ThirdGameSdkApi.getInstance().setIThirdGameSdk(new DyApi());
        }
    }

    @Test
    public void channelLoginPayLogoutAndExit() throws Exception {
        // DyApi.account is static, so it is set here rather than left from another test. With no
        // account, channel login fails with code -1.
        DyApi.account = null;
        AndroidHelper.thirdLogin("");
        assertEquals(singletonList("JSUtils.onLoginFailure('-1', '未登录')"), js());

        ThirdUserInfo user = new ThirdUserInfo();
        user.setUid("u7");
        user.setIsCert(1);
        user.setUsername("阿猪");
        user.setTelephone("13800000000");
        user.setToken("t7");
        user.setAge(20);
        DyApi.account = user;
        AndroidHelper.thirdLogin("");
        // The expected JSON turns telephone into mobile, keeps isCert and age as numbers, and
        // keeps the order uid, isCert, username, mobile, token, age.
        assertEquals(singletonList("JSUtils.onLoginSuccess('{\"uid\":\"u7\",\"isCert\":1,\"username\":\"阿猪\",\"mobile\":\"13800000000\",\"token\":\"t7\",\"age\":20}')"), js());
        // Channel login is also expected to turn off the share SDK's auth-on-get-user-info
        // setting.
        assertFalse(UMShareAPI.get(activity).getShareConfig().isNeedAuthOnGetUserInfo());

        // DyApi.paid decides the next pay: false gives onPayFailure with -1, and true gives
        // onPaySuccess with that call's gameOrderId, here o-2. Both calls are read in order by one
        // js().
        DyApi.paid = false;
        AndroidHelper.pay("{\"amount\":600,\"gameOrderId\":\"o-1\"}");
        DyApi.paid = true;
        AndroidHelper.pay("{\"amount\":600,\"gameOrderId\":\"o-2\"}");
        assertEquals(asList("JSUtils.onPayFailure('-1','未支付')", "JSUtils.onPaySuccess('o-2')"), js());

        // A WeChat JSON is stored first so that logout can be seen clearing it. The test expects
        // "" rather than the default x, and time 0 rather than the default 1.
        SPManager.putValue("wei_xin_json_string", "{\"openid\":\"wx-1\"}");
        AndroidHelper.logout();
        assertNull(DyApi.account);
        assertEquals("", SPManager.getValue("wei_xin_json_string", "x"));
        assertEquals(0L, SPManager.getValue("last_login_time", 1L));

        // exits is a running static count, so it is compared with the value read just before. Exit
        // is expected to queue no JS call.
        int exits = DyApi.exits;
        AndroidHelper.exit();
        assertEquals(exits + 1, DyApi.exits);
        assertEquals(0, js().size());
    }

    @Test
    public void payAndRoleJsonReachTheChannelSdkFields() throws Exception {
        // Each key is expected in the matching field of the last ThirdPayInfo that DyApi recorded,
        // with amount, power, vip, turn and roleLevel as ints.
        AndroidHelper.pay("{\"amount\":600,\"gameOrderId\":\"o-3\",\"roleId\":\"r1\",\"roleName\":\"猪倌\",\"productId\":\"p6\","
                + "\"productInro\":\"60钻石\",\"power\":900,\"vip\":2,\"turn\":1,\"zoneId\":\"z1\",\"zoneName\":\"一区\",\"roleLevel\":12,\"extra\":\"x\"}");
        ThirdPayInfo pay = DyApi.lastPayInfo;
        assertEquals(asList(600, "o-3", "r1", "猪倌", "p6", "60钻石", 900, 2, 1, "z1", "一区", 12, "x"),
                asList(pay.getAmount(), pay.getGameOrderId(), pay.getRoleId(), pay.getRoleName(), pay.getProductId(), pay.getProductIntro(),
                        pay.getPower(), pay.getVip(), pay.getTurn(), pay.getZoneId(), pay.getZoneName(), pay.getRoleLevel(), pay.getExtra()));

        // The JSON type is expected as the role's uploadType, and the remaining keys map field by
        // field.
        AndroidHelper.updateRoleInfo("{\"type\":\"levelUp\",\"zoneId\":\"z1\",\"zoneName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"猪倌\","
                + "\"professionId\":3,\"profession\":\"屠夫\",\"gender\":\"男\",\"roleLevel\":13,\"power\":950,\"vip\":2,\"turn\":1,"
                + "\"balanceId\":5,\"balanceNum\":120,\"balanceName\":\"钻石\",\"extra\":\"y\"}");
        ThirdRoleInfo role = DyApi.lastRoleInfo;
        assertEquals(asList("levelUp", "z1", "一区", "r1", "猪倌", 3, "屠夫", "男", 13, 950, 2, 1, 5, 120, "钻石", "y"),
                asList(role.getUploadType(), role.getZoneId(), role.getZoneName(), role.getRoleId(), role.getRoleName(), role.getProfessionId(),
                        role.getProfession(), role.getGender(), role.getRoleLevel(), role.getPower(), role.getVip(), role.getTurn(),
                        role.getBalanceId(), role.getBalanceNum(), role.getBalanceName(), role.getExtra()));

        // Unparseable input still reaches the SDK, as a ThirdPayInfo whose amount is the int
        // default 0.
        AndroidHelper.pay("not json");
        assertEquals("a broken JSON still reaches the SDK, empty", 0, DyApi.lastPayInfo.getAmount());
    }
}
