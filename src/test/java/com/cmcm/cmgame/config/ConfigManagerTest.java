/*
 * Checks how ConfigManager parses section configs and how typed reads, A/B buckets and HTTP fetch
 * timeouts follow from them. CONFIG holds six entries. Two are func_type 1 sections with plain
 * keys. Four are func_type 3 sections with key_ratio strings, two of which share the "style"
 * section at different priorities. A/B draws are kept in AbTestCache and reused when the ratio
 * changes.
 */
package com.cmcm.cmgame.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.abtest.AbTestManager;
import com.cmcm.cmgame.abtest.AbTestType;
import com.cmcm.cmgame.cloudcfg.util.HttpFetcher;
import com.cmcm.cmgame.utils.AbTestCache;
import com.cmcm.cmgame.utils.ConfigUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    /**
     * Entries are given in data order, with the "style" priority 5 entry before its priority 2
     * entry, so the winner does not depend on position.
     */
    private static final String CONFIG = "{\"data\":["
            + "{\"func_type\":1,\"section\":\"\",\"priority\":1,\"key_value\":{\"fpack\":true,\"limit\":\"12\"}},"
            + "{\"func_type\":1,\"section\":\"g01\",\"priority\":1,\"key_value\":{\"limit\":\"x\"}},"
            + "{\"func_type\":3,\"section\":\"style\",\"priority\":5,\"key_value\":{\"key_ratio\":\"100:0\"}},"
            + "{\"func_type\":3,\"section\":\"style\",\"priority\":2,\"key_value\":{\"key_ratio\":\"0:100\",\"n\":7}},"
            + "{\"func_type\":3,\"section\":\"quad\",\"priority\":1,\"key_value\":{\"key_ratio\":\"0:0:0:1\"}},"
            + "{\"func_type\":3,\"section\":\"broken\",\"priority\":1,\"key_value\":{\"key_ratio\":\"a:b\"}}]}";

    @Test
    public void theLowestPriorityNumberWinsAndReadsFollowANewConfig() throws Exception {
        Sdk.setUp();
        ConfigManager manager = ConfigManager.getInstance();
        // parseConfigs returns 6, one for each entry in data.
        assertEquals(6, manager.parseConfigs(new JSONObject(CONFIG)));
        // For "style", priority 2 beats priority 5, so that entry's key_value is returned.
        assertEquals("{\"key_ratio\":\"0:100\",\"n\":7}", manager.getFirstValue(3, "style"));
        assertEquals(7, ConfigValueCache.getInt(3, "style", "n", 0));
        // The string "12" reads as the int 12.
        assertEquals(Integer.valueOf(12), ConfigUtils.getConfig("", "limit", 0, int.class));
        // "x" cannot be read as an int, so the default 3 comes back.
        assertEquals("a value of the wrong type gives the default", Integer.valueOf(3), ConfigUtils.getConfig("g01", "limit", 3, int.class));
        assertEquals(Boolean.TRUE, ConfigUtils.getConfig("", "fpack", false, boolean.class));

        // A payload without data keeps the config; a new one drops the sections it no longer has.
        assertEquals(0, manager.parseConfigs(new JSONObject("{\"code\":1}")));
        assertEquals(7, ConfigValueCache.getInt(3, "style", "n", 0));
        manager.parseConfigs(new JSONObject("{\"data\":[{\"func_type\":1,\"section\":\"\",\"priority\":1,\"key_value\":{\"fpack\":false}}]}"));
        // The new payload has no "style" section, so n falls back to its default 0.
        assertEquals(0, ConfigValueCache.getInt(3, "style", "n", 0));
        assertEquals(Boolean.FALSE, ConfigUtils.getConfig("", "fpack", true, boolean.class));
    }

    @Test
    public void abTestBucketsFollowTheRatioAndStayDrawn() throws Exception {
        Sdk.setUp();
        ConfigManager.getInstance().parseConfigs(new JSONObject(CONFIG));
        // "0:100" puts every draw in the second bucket, B. "0:0:0:1" leaves only the fourth
        // bucket, D.
        assertEquals(AbTestType.TYPE_B, AbTestManager.getTestType("style", true));
        assertEquals(AbTestType.TYPE_D, AbTestManager.getTestType("quad", false));
        // A ratio that cannot be parsed, an unknown section and an empty section all give
        // TYPE_NORMAL.
        assertEquals(AbTestType.TYPE_NORMAL, AbTestManager.getTestType("broken", true));
        assertEquals(AbTestType.TYPE_NORMAL, AbTestManager.getTestType("unknown", true));
        assertEquals(AbTestType.TYPE_NORMAL, AbTestManager.getTestType("", true));

        // The draw is kept, and a new ratio places that same draw.
        int drawn = AbTestCache.getInstance().getInt("style", -1);
        ConfigManager.getInstance().parseConfigs(new JSONObject(CONFIG.replace("0:100", "50:50")));
        // At 50:50, a stored draw below 50 lands in A and any other in B. The stored draw itself
        // does not change.
        assertEquals(drawn < 50 ? AbTestType.TYPE_A : AbTestType.TYPE_B, AbTestManager.getTestType("style", true));
        assertEquals(drawn, AbTestCache.getInstance().getInt("style", -1));
        ConfigManager.getInstance().parseConfigs(new JSONObject(CONFIG.replace("0:100", "100:0")));
        // At 100:0 any draw lands in A.
        assertEquals(AbTestType.TYPE_A, AbTestManager.getTestType("style", false));
    }

    @Test
    public void aServerThatStallsTimesOutOnEachTry() throws Exception {
        // A listening socket on a free loopback port with a backlog of 5 that is never accepted
        // from, so a request gets no reply.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // httpGet is passed 500 and 2 and must give up within the 5-second wait.
            FutureTask<String> get = new FutureTask<>(() -> HttpFetcher.httpGet("http://127.0.0.1:" + silent.getLocalPort() + "/xyx_sdk/config/cloud", 500, 2));
            Thread thread = new Thread(get);
            // A daemon thread, so a fetch that never returns cannot keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            // A TimeoutException here fails the test, so the call must return null before 5
            // seconds pass.
            assertNull(get.get(5, TimeUnit.SECONDS));
        }
    }
}
