/*
 * Downloads one file from the local server into the cache's games folder and records each listener
 * event as a string. The last event must be completion with the file name and its UTF-8 byte
 * count, progress must have reached 100, and the saved file must equal the server's data. A path
 * the server does not serve must then end in an error.
 */
package com.cmcm.cmgame.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void downloadsIntoTheFolderWithProgressOrReportsTheError() throws Exception {
        StandInServer server = Sdk.server();
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "games");
        final List<String> events = new ArrayList<>();
        // Each callback appends one string, so the order and values of events can be compared as
        // text.
        FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onComplete(File file, long totalBytes, String readDuration, String writeDuration) {
                events.add("complete " + file.getName() + " " + totalBytes);
            }

            @Override
            public void onError(Exception e, long totalBytes, String tips) {
                events.add("error " + totalBytes);
            }
        };

        FileDownloader.getInstance().download(server.url() + "/xyx_sdk/files/sdk_games.json", folder.getPath(), "games.json", listener);
        // Progress events come before completion, so the wait is on the last event being the
        // completion.
        Sdk.await(() -> events.size() > 0 && events.get(events.size() - 1).startsWith("complete"));
        String expected = StandInServer.data("sdk_games.json");
        // totalBytes is compared with the UTF-8 length, which differs from the String length
        // whenever the data has non-ASCII characters.
        int bytes = expected.getBytes(StandardCharsets.UTF_8).length;
        assertEquals("complete games.json " + bytes, events.get(events.size() - 1));
        assertTrue(events.contains("progress 100"));
        assertEquals(expected, new String(Files.readAllBytes(new File(folder, "games.json").toPath()), StandardCharsets.UTF_8));

        // Cleared so the missing file's first event can be read at index 0.
        events.clear();
        FileDownloader.getInstance().download(server.url() + "/xyx_sdk/files/missing.json", folder.getPath(), "missing.json", listener);
        Sdk.await(() -> !events.isEmpty());
        // The first event must be the error, with no progress before it.
        assertTrue(events.get(0), events.get(0).startsWith("error"));
    }
}
