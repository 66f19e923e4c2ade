/*
 * Tests WJUtils.utilsObj.extractObbFile against a file at the main obb path for version 1 of the
 * package under external storage. A valid zip is unpacked entry by entry into files/obb, replacing
 * what was there. The obb is then deleted and cppCalls gets action9 then action10. A corrupt or
 * missing obb shows an alert. An existing files/obb with no obb shows none. The last test checks
 * that starting Fyber only shows a disabled dialog.
 */
package wj.utils;

import android.app.AlertDialog;
import android.os.Environment;

import com.fenvabex.AppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ObbTest extends AppTestCase {
    private static File obbFile() {
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.fenvabex.kidsfarm/main.1.com.fenvabex.kidsfarm.obb");
        // The obb folder may not exist on the test's storage, so it is created before the file is
        // written.
        obb.getParentFile().mkdirs();
        return obb;
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    private static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void obbIsExtractedIntoFilesDir() throws Exception {
        AppActivity activity = launch().get();
        File obb = obbFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("alpha".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("sounds/b.txt"));
            zip.write("beta".getBytes("UTF-8"));
        }
        File old = new File(activity.getFilesDir(), "obb/old.txt");
        old.getParentFile().mkdirs();
        old.createNewFile();
        WJUtils.utilsObj.extractObbFile();
        // Extraction finishes asynchronously and action10 comes last, so the file checks wait for
        // it.
        waitFor(() -> cppCalls.contains("action10"));
        assertEquals(Arrays.asList("action9", "action10"), cppCalls);
        File dir = new File(activity.getFilesDir(), "obb");
        assertEquals("alpha", read(dir, "a.txt"));
        assertEquals("beta", read(dir, "sounds/b.txt"));
        assertFalse(old.exists());
        assertFalse(obb.exists());
    }

    @Test
    public void obbErrorsShowDialog() throws Exception {
        AppActivity activity = launch().get();
        File obb = obbFile();
        Files.write(obb.toPath(), "not a zip".getBytes("UTF-8"));
        WJUtils.utilsObj.extractObbFile();
        AlertDialog dialog = waitForDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        // A corrupt zip still produces both native calls, and the obb is kept.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Extracting expansion files failed."));
        assertEquals(Arrays.asList("action9", "action10"), cppCalls);
        assertTrue(obb.exists());

        obb.delete();
        // File.delete removes files/obb only if it is empty. With neither it nor the obb present,
        // the not-found message is expected.
        new File(activity.getFilesDir(), "obb").delete();
        ShadowAlertDialog.reset();
        WJUtils.utilsObj.extractObbFile();
        assertEquals("Not found expansion file, Please download again from google play.",
                shadowOf(waitForDialog()).getMessage().toString());

        new File(activity.getFilesDir(), "obb").mkdirs();
        ShadowAlertDialog.reset();
        WJUtils.utilsObj.extractObbFile();
        // With files/obb present and no obb, no dialog may appear; the five-second sleep and
        // looper drain give background work time to post one.
        Thread.sleep(5000);
        idleFor(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fyberShowsDisabledDialog() {
        launch();
        WJFyber.startFyber();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR", shadowOf(dialog).getTitle().toString());
        assertEquals("Fyber is disabled.", shadowOf(dialog).getMessage().toString());
        assertFalse(WJFyber.isFyberStarted);
    }
}
