/*
 * Robolectric tests of AccountManager and GameTokenManager against StandInServer, which
 * Sdk.server() shares across the whole run. Because of that, checks count only the requests made
 * after a given point, or filter them by uid. The tests cover tourist login and the once-a-day
 * token refresh, and switching back to an account by its restore payload. They also cover auth
 * login answers that fail, and fetching, caching and refetching the game token.
 */
package com.cmcm.cmgame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.IResultCallBack;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * Request paths as the server records them, used to count and inspect what the SDK sent.
     */
    private static final String TOURIST = "/xyx_sdk/user/tourist_login";
    private static final String AUTH = "/xyx_sdk/user/auth_login";
    private static final String REFRESH = "/xyx_sdk/user/refresh_token";
    private static final String GAME_TOKEN = "/xyx_sdk/token/get";

    @Test
    public void initLogsInAsTouristAndRefreshesTheTokenOnceADay() throws Exception {
        StandInServer server = Sdk.server();
        final AccountManager account = AccountManager.getInstance();
        final List<String> payloads = new ArrayList<>();
        CmGameSdk.setGameAccountCallback(new IGameAccountCallback() {
            @Override
            public void onGameAccount(String restorePayload) {
                payloads.add(restorePayload);
            }
        });

        Sdk.init();
        // The account callback has been given the payload that now restores this account.
        assertTrue(payloads.contains(account.getRestorePayload()));
        // The refresh was sent with the token of the login, and the new token replaced it.
        List<StandInServer.Request> refreshes = refreshesOf(server, account.getUid());
        assertEquals(1, refreshes.size());
        assertNotEquals(refreshes.get(0).header("token"), account.getToken());

        account.refreshToken();
        Thread.sleep(300);
        // Within a day of the last refresh, refreshToken sends nothing; the short sleep gives any
        // request time to arrive before the count.
        assertEquals("one refresh a day", 1, refreshesOf(server, account.getUid()).size());

        // Moving the last refresh back 24 hours makes the next refreshToken send a request again.
        PreferencesUtils.putLong("key_last_refresh_token", System.currentTimeMillis() - 24 * 3600 * 1000L);
        String token = account.getToken();
        account.refreshToken();
        Sdk.await(() -> !token.equals(account.getToken()));
        assertEquals(2, refreshesOf(server, account.getUid()).size());
        // Cleared so this callback doesn't collect payloads from later tests.
        CmGameSdk.setGameAccountCallback(null);
    }

    /**
     * Keeps only the refreshes whose uid header matches, leaving out those from accounts of other
     * tests.
     */
    private static List<StandInServer.Request> refreshesOf(StandInServer server, long uid) {
        List<StandInServer.Request> list = new ArrayList<>();
        for (StandInServer.Request r : server.received(REFRESH)) {
            if (String.valueOf(uid).equals(r.header("uid"))) {
                list.add(r);
            }
        }
        return list;
    }

    @Test
    public void restorePayloadSwitchesBackToItsAccountByAuthLogin() throws Exception {
        StandInServer server = Sdk.init();
        final AccountManager account = AccountManager.getInstance();
        long firstUid = account.getUid();
        String firstPayload = account.getRestorePayload();

        // Once logged out, autoLogin ends on an account with a different uid.
        account.clearLoginInfo();
        account.autoLogin((ok, msg) -> { });
        Sdk.await(account::isLogin);
        assertNotEquals(firstUid, account.getUid());

        int auths = server.received(AUTH).size();
        // Setting the first account's payload logs in again through exactly one auth request,
        // which carries that payload in its restore_payload header.
        account.setRestorePayload(true, firstPayload);
        Sdk.await(() -> account.isLogin() && account.getUid() == firstUid);
        assertEquals(auths + 1, server.received(AUTH).size());
        assertEquals(firstPayload, server.received(AUTH).get(auths).header("restore_payload"));

        // A payload the server doesn't know fails the login and leaves it logged out.
        account.clearLoginInfo();
        // A cached payload that the server has never issued.
        PreferencesUtils.putString("key_restore_payload_cache", "unknown");
        final List<String> errors = new ArrayList<>();
        account.autoLogin((ok, msg) -> errors.add(ok + " " + msg));
        Sdk.await(() -> !errors.isEmpty());
        assertTrue(errors.get(0), errors.get(0).startsWith("false AuthLogin: 2"));
        assertTrue(!account.isLogin());
    }

    @Test
    public void authLoginWithoutUserInfoAnswersAsAFailure() throws Exception {
        StandInServer server = Sdk.setUp();
        // handle installs a handler that answers ret 0 with no user data and returns the old
        // handler, which finally puts back for later tests.
        StandInServer.Handler auth = server.handle(AUTH, r -> "{\"resp_common\":{\"ret\":0,\"msg\":\"ok\"}}");
        try {
            // With a cached payload, autoLogin goes through auth login, which is answered by the
            // handler above.
            PreferencesUtils.putString("key_restore_payload_cache", "p1");
            final List<String> answers = new ArrayList<>();
            AccountManager.getInstance().autoLogin((ok, msg) -> answers.add(ok + " " + msg));
            Sdk.await(() -> !answers.isEmpty());
            assertEquals("false AuthLogin: Empty Token", answers.get(0));
        } finally {
            server.handle(AUTH, auth);
        }
    }

    @Test
    public void gameTokenIsFetchedForTheAccountAndServedFromCacheUntilItExpires() throws Exception {
        StandInServer server = Sdk.init();
        final AccountManager account = AccountManager.getInstance();
        final List<String> answers = new ArrayList<>();
        IResultCallBack callback = (gameToken, errMsg) -> answers.add(gameToken + "|" + errMsg);
        // Counts the requests so far, because earlier tests on the shared server may also have
        // fetched tokens.
        int requests = server.received(GAME_TOKEN).size();

        GameTokenManager.addCallback(callback);
        Sdk.await(() -> answers.size() == 1);
        String gameToken = PreferencesUtils.getString("cmcp", "");
        assertEquals(gameToken + "|null", answers.get(0));
        // The token is stored under cmcp and carries the account's uid; its expiry is in seconds,
        // hence the division by 1000.
        assertTrue(gameToken.startsWith("cmcp-" + account.getUid() + "-"));
        assertTrue(PreferencesUtils.getLong("cmcp-expire-time", 0) > System.currentTimeMillis() / 1000);
        assertEquals(requests + 1, server.received(GAME_TOKEN).size());

        GameTokenManager.addCallback(callback);
        // A fresh cached token is answered at once, with no wait and no request.
        assertEquals("fresh token from cache", gameToken + "|null", answers.get(1));
        assertEquals(requests + 1, server.received(GAME_TOKEN).size());

        PreferencesUtils.putLong("cmcp-expire-time", System.currentTimeMillis() / 1000 - 1);
        GameTokenManager.addCallback(callback);
        // An expired token gets no immediate answer; the callback waits for a new fetch.
        assertEquals("an expired token is not handed out", 2, answers.size());
        Sdk.await(() -> answers.size() == 3);
        assertEquals("but fetched anew", requests + 2, server.received(GAME_TOKEN).size());
        // The callbacks live in a static list, which is cleared so later tests start without this
        // one.
        GameTokenManager.callbacks.clear();
    }

    @Test
    public void gameTokenFailsWithoutAValidAccountToken() throws Exception {
        Sdk.init();
        final AccountManager account = AccountManager.getInstance();
        // Keeps the uid but sets a token that the server doesn't accept.
        account.setUserAndToken(account.getUid(), "revoked");
        final List<String> errors = new ArrayList<>();
        GameTokenManager.requestGameToken(new com.cmcm.cmgame.utils.HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                errors.add("ok " + response);
            }

            @Override
            public void onFailure(Throwable throwable) {
                errors.add(throwable.getMessage());
            }
        });
        Sdk.await(() -> !errors.isEmpty());
        assertEquals("GetToken: 401 invalid token", errors.get(0));
    }
}
