/*
 * Tests FileUtils on the JVM: local save, size, copy, move and delete with their failure results,
 * downloads into external storage with an error entry per failed file, uploads to a local
 * HttpServer with JSON error codes, and opening an image through a view intent. Downloads and
 * uploads report through one MultiFilesHandler that stores each result array in results[0], which
 * tests wait on and set back to null before a second batch.
 */
package com.fenrelix.wldc.utils;

import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * results[0] holds the latest array the handler got, and null means no batch has finished yet.
     */
    private final Object[][] results = new Object[1][];
    private final FileUtils.MultiFilesHandler handler = files -> results[0] = files;

    @Test
    public void localFileOperationsAndTheirFailures() throws Exception {
        File a = new File(folder.getRoot(), "a.txt");
        assertTrue(FileUtils.saveFile("hello".getBytes(StandardCharsets.UTF_8), a));
        // "hello" is 5 bytes in UTF-8.
        assertEquals(5, FileUtils.getFileSize(a.getPath()));
        File b = new File(folder.getRoot(), "b.txt");
        assertTrue(FileUtils.copyFile(a, b));
        File c = new File(folder.getRoot(), "c.txt");
        assertTrue(FileUtils.moveFile(b, c));
        assertFalse(b.exists());
        assertEquals("hello", new String(Files.readAllBytes(c.toPath()), StandardCharsets.UTF_8));
        assertTrue(FileUtils.deleteFile(c.getPath()));

        // After the delete every call on the missing file fails: size gives -1, delete and copy
        // give false, moving a directory onto b fails, and saving under a missing subdirectory
        // fails.
        assertEquals(-1, FileUtils.getFileSize(c.getPath()));
        assertFalse(FileUtils.deleteFile(c.getPath()));
        assertFalse(FileUtils.copyFile(c, b));
        assertFalse(FileUtils.moveFile(folder.getRoot(), b));
        assertFalse(FileUtils.saveFile(new byte[1], new File(folder.getRoot(), "none/d.txt")));
    }

    @Test
    public void downloadsOneAfterAnotherIntoExternalStorage() throws Exception {
        server();
        // The "/splash" argument lands under wlzx in external storage, and the folder must not
        // exist before the call.
        File dir = new File(Environment.getExternalStorageDirectory(), "wlzx/splash");
        assertFalse(dir.exists());
        FileUtils.downloadFiles(handler, "/splash", "http://app.example:8080/files/splash-supplier.png",
                "http://app.example:8080/files/none.png", "http://app.example:8080/files/splash-default.png");
        waitFor(() -> results[0] != null);
        // Entries follow the URL order; a saved file gives its full path, a failed one "ERROR:"
        // plus its file name with a leading slash, and the batch goes on past the failure.
        assertArrayEquals(new Object[]{dir + "/splash-supplier.png", "ERROR:/none.png", dir + "/splash-default.png"}, results[0]);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/splash-default.png").toPath()),
                Files.readAllBytes(new File(dir, "splash-default.png").toPath()));

        // A plain file named blocked under wlzx stops the "/blocked" folder from being created, so
        // even a file that exists on the server comes back as an error entry.
        Files.write(new File(dir.getParentFile(), "blocked").toPath(), new byte[0]);
        results[0] = null;
        FileUtils.downloadFiles(handler, "/blocked", "http://app.example:8080/files/splash-default.png");
        waitFor(() -> results[0] != null);
        assertArrayEquals(new Object[]{"ERROR:/splash-default.png"}, results[0]);
    }

    @Test
    public void uploadsOneAfterAnotherAndReportsFailuresAsJson() throws Exception {
        HttpServer receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/upload", exchange -> {
            // Replies with the request body's length; the assertion expects more than the file's
            // 100 bytes.
            byte[] body = ("{\"received\":" + exchange.getRequestBody().readAllBytes().length + "}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        receiver.createContext("/broken", exchange -> {
            // Length -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        receiver.start();
        try {
            // Port 0 let the system pick a free port, so it is read back here.
            String url = "http://localhost:" + receiver.getAddress().getPort();
            File file = folder.newFile("photo.jpg");
            Files.write(file.toPath(), new byte[100]);
            FileUtils.uploadFiles(handler, url + "/upload", Arrays.asList(file, new File(folder.getRoot(), "none.jpg")));
            waitFor(() -> results[0] != null);
            assertTrue(new JSONObject((String) results[0][0]).getInt("received") > 100);
            // The missing file gets errcode -4 in its own slot, after the first file's reply.
            assertEquals(-4, new JSONObject((String) results[0][1]).getInt("errcode"));

            results[0] = null;
            FileUtils.uploadFiles(handler, url + "/broken", Arrays.asList(file));
            waitFor(() -> results[0] != null);
            // An HTTP 500 reply comes back as errcode -3.
            assertEquals(-3, new JSONObject((String) results[0][0]).getInt("errcode"));
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            receiver.stop(0);
        }
    }

    @Test
    public void imageOpensInAViewer() {
        // Relative path, resolved against the working directory the tests run from.
        File image = new File("stubs/server/files/splash-default.png");
        FileUtils.openImageFile(RuntimeEnvironment.getApplication(), image);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(image), intent.getData());
        assertEquals("image/*", intent.getType());
    }
}
