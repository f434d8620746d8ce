/*
 * Tests ReportCacheManager's routing, caching, encryption and upload of report rows against a
 * local server. Each test resets the singleton by reflection, wires its context, data stream,
 * main-looper handler and table names by hand, and registers its connectivity receiver. Rows are
 * added with a type and table. Helpers then decode the uploaded rows, count cached files per
 * bucket and poll in real time. The tests cover sending online and caching offline with a flush on
 * reconnect, batching by count, per-type table rewrites, and dropped or refused rows.
 */
package com.talmetec.report.sdk.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talmetec.report.sdk.core.model.ReportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ReportRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportCacheManagerTest {
    private StandInServer server;
    private ReportCacheManager manager;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Uploads go to report.host, so they reach the local server.
        System.setProperty("report.host", server.url());
        Field instance = ReportCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static instance so getInstance builds a fresh manager for each test.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = ReportCacheManager.getInstance();
        manager.context = app;
        // The data stream is read from the asset kfmt.dat.
        manager.dataStream = app.getAssets().open("kfmt.dat");
        manager.handler = new Handler(Looper.getMainLooper());
        manager.batchTableName = "batch_active";
        manager.urgentTableName = "urgent_active";
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered by hand so that the connectivity broadcast sent later reaches the manager.
        app.registerReceiver(manager.connectivityReceiver, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportsAreRoutedCachedEncryptedBatchedAndFlushedWhenOnline() throws Exception {
        add(4, "urgent_event", 1);
        add(5, "event", 2);
        add(1, "event", 3);
        add(2, "any", 4);
        // Sorted by description so the check does not depend on the order of arrival. Type 4 went
        // out at once, type 5 went out encrypted, type 1 stayed cached in batch, no row from type
        // 2 arrived, and the manager added app_active and batch_active rows.
        List<JsonObject> rows = sorted(rows(4));
        assertEquals("[app_active 0, batch_active 0, event 2 encrypted, urgent_event 1]", describe(rows));
        assertEquals(manager.sessionId, rows.get(3).get("sessionid").getAsString());
        assertEquals("0", rows.get(0).get("extra").getAsString());
        // After sorting, index 0 is app_active, 1 is batch_active and 3 is urgent_event 1.
        assertTrue(rows.get(1).get("uptime2").getAsLong() > 0);
        assertEquals(1, cached("batch"));

        byte[] packet = null;
        // Keeps the last frame whose first two bytes are 1 and 1, taken from the first frame of
        // each upload.
        for (StandInServer.Request request : server.received("/report")) {
            byte[] frame = frames(request.body).get(0);
            packet = frame[0] == 1 && frame[1] == 1 ? frame : packet;
        }
        // The header is little-endian: 256 at offset 2, bytes 12 and 16 at offsets 4 and 5, and at
        // offset 6 an unsigned length equal to the bytes after the 8-byte header.
        ByteBuffer header = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(256, header.getShort(2));
        assertEquals(12, packet[4]);
        assertEquals(16, packet[5]);
        assertEquals(packet.length - 8, header.getShort(6) & 0xffff);

        // No active network, so new urgent and encrypted rows must be cached as files instead of
        // sent.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        add(8, "urgent_event", 5);
        add(5, "event", 6);
        waitFor(() -> cached("urgent") == 1 && cached("encrypt") == 1);
        // Still four uploads, so nothing went out while offline.
        assertEquals(4, server.received("/report").size());

        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling 20 s of looper time lets the flush that follows the reconnect broadcast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Items 4 to 8 are the rows that came after the first four: the cached batch row, the two
        // offline rows and two manager rows.
        rows = rows(9).subList(4, 9);
        assertEquals("[event 3, event 6 encrypted, service_active 0, urgent_active 0, urgent_event 5]",
                describe(sorted(rows)));
        // Once the flush ends, every cache bucket must be empty.
        waitFor(() -> cached("urgent") + cached("encrypt") + cached("batch") == 0);
    }

    @Test
    public void batchIsSentWhenOldOrFullAndTypes6And7TakeTheirTables() throws Exception {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        add(1, "event", 0);
        // The first type-1 row reaches the server by itself.
        assertEquals(1, rows(1).size());
        for (int i = 1; i < 50; i++) {
            add(i % 2 == 0 ? 6 : 7, "page_event", i);
        }
        // The 49 rows of types 6 and 7 stay cached until one more row fills the batch.
        waitFor(() -> cached("batch") == 49);
        assertEquals(1, server.received("/report").size());
        add(1, "event", 50);
        // Adding the fiftieth row sends the whole batch as a second upload.
        List<JsonObject> batch = rows(51).subList(1, 51);
        assertEquals(2, server.received("/report").size());
        boolean[] seen = new boolean[51];
        for (JsonObject row : batch) {
            int action = row.get("action").getAsInt();
            seen[action] = true;
            // Type 6 rows (even actions) come back under table event although added as page_event;
            // type 7 rows keep page_event.
            assertEquals(action % 2 == 1 ? "page_event" : "event", row.get("table").getAsString());
        }
        for (int i = 1; i <= 50; i++) {
            assertTrue("row " + i, seen[i]);
        }
    }

    @Test
    public void aRefusedUploadIsCachedAndARowThatDoesNotFitItsTableIsDropped() throws Exception {
        // Uploads now go to /down/report, which refuses them.
        System.setProperty("report.host", server.url() + "/down");
        ReportData misfit = new ReportData();
        misfit.type = 4;
        misfit.tableName = "urgent_event";
        misfit.values = new ContentValues();
        // A non-numeric action does not fit the table, so this row is dropped while the valid row
        // after it is cached.
        misfit.values.put("action", "abc");
        manager.addData(misfit);
        add(4, "urgent_event", 1);
        waitFor(() -> cached("urgent") == 1);
        assertEquals(1, server.received("/down/report").size());
    }

    private void add(int type, String table, int action) {
        ReportData data = new ReportData();
        data.type = type;
        data.tableName = table;
        data.values = new ContentValues();
        data.values.put("action", action);
        manager.addData(data);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Counts files under files/report/<bucket>; a missing directory lists as null and counts 0.
     */
    private int cached(String bucket) {
        String[] names = new File(app.getFilesDir(), "report/" + bucket).list();
        return names == null ? 0 : names.length;
    }

    /**
     * Each poll rebuilds the list from every upload so far, clearing it first so rows are not
     * counted twice, and returns once at least count rows are found.
     */
    private List<JsonObject> rows(int count) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        waitFor(() -> {
            rows.clear();
            for (StandInServer.Request request : server.received("/report")) {
                for (Object row : ReportRoutes.rows(request.body)) {
                    rows.add((JsonObject) row);
                }
            }
            return rows.size() >= count;
        });
        return rows;
    }

    /**
     * The body is a run of frames, each a 4-byte big-endian length then that many bytes; a
     * truncated body throws BufferUnderflowException.
     */
    private static List<byte[]> frames(byte[] body) {
        List<byte[]> frames = new ArrayList<>();
        ByteBuffer in = ByteBuffer.wrap(body);
        while (in.hasRemaining()) {
            byte[] frame = new byte[in.getInt()];
            in.get(frame);
            frames.add(frame);
        }
        return frames;
    }

    /**
     * A row with no action shows 0, so the manager's own rows read as "app_active 0" and the like.
     */
    private static String describe(List<JsonObject> rows) {
        List<String> names = new ArrayList<>();
        for (JsonObject row : rows) {
            names.add(row.get("table").getAsString() + " " + (row.has("action") ? row.get("action").getAsInt() : 0)
                    + (row.get("encrypted").getAsBoolean() ? " encrypted" : ""));
        }
        return names.toString();
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>(rows);
        Collections.sort(copy, (a, b) -> describe(Collections.singletonList(a)).compareTo(describe(Collections.singletonList(b))));
        return copy;
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls up to 400 times with 50 ms real sleeps, about 20 s, then fails the test.
     */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.met()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
