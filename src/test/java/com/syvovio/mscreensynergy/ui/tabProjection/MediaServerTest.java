package com.syvovio.mscreensynergy.ui.tabProjection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.server.MediaHttpServerManager;
import com.syvovio.mscreensynergy.util.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The phone's media server, as the TV reads from it: a part of a pushed file, as a player seeking
 * in a video asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {
    // the phone's media lie in its shared storage, the only files its media server serves
    @Rule
    public TemporaryFolder dir = new TemporaryFolder(Environment.getExternalStorageDirectory());

    @Test
    public void theTvReadsAPartOfAPushedFile() throws Exception {
        File video = dir.newFile("clip one.mp4");
        byte[] content = new byte[50000];
        new java.util.Random(3).nextBytes(content);
        Files.write(video.toPath(), content);

        MediaHttpServerManager server = MediaHttpServerManager.getInstance();
        // one that an earlier screen left running (a pushed song, the older main screen) is
        // stopped first, so that the wait below is for the one this test starts
        server.stopServer();
        StandInTvTest.waitFor(() -> !server.isServerAlive());
        server.setHostAddress("127.0.0.1");
        server.startServer();
        StandInTvTest.waitFor(server::isServerAlive);

        HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtil.buildUrl(video.getPath(), "127.0.0.1", server.getPort())).openConnection();
        conn.setRequestProperty("Range", "bytes=1000-1999");
        assertEquals(206, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        assertArrayEquals(Arrays.copyOfRange(content, 1000, 2000), out.toByteArray());

        server.stopServer();
        StandInTvTest.waitFor(() -> !server.isServerAlive());
    }
}
