/*
 * Tests two guards in HelperBase's file readers: unpacking a zip refuses an entry whose path
 * leaves the target folder, and reading a blc file whose header is not accepted returns an empty
 * string. Both tests first point the static HelperBase.filepath at the app's cache folder, where
 * they write the file they then pass by name.
 */
package com.prirevex.babydrawer.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.prirevex.babydrawer.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HelperBaseTest extends GameTestBase {

    @Test
    public void aZipEntryThatClimbsOutOfTheTargetIsRefused() throws Exception {
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        HelperBase.filepath = root.getPath() + "/eagle/";
        new File(HelperBase.filepath).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(HelperBase.filepath + "bad.zip"))) {
            // Resolved from .../eagle/out, the entry gives .../eagle/out/../../evil.txt, which is
            // the cache folder itself and lies outside the target.
            zip.putNextEntry(new ZipEntry("../../evil.txt"));
            zip.write("x".getBytes());
        }
        try {
            HelperBase.getZipFiles(RuntimeEnvironment.getApplication(), "bad.zip", HelperBase.filepath + "out", true, false);
            fail("entry outside the target was unpacked");
        } catch (IOException expected) {
            assertFalse(new File(root, "evil.txt").exists());
        }
    }

    @Test
    public void aBlcWithAWrongHeaderReadsAsEmpty() throws Exception {
        HelperBase.filepath = RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/";
        try (DataOutputStream blc = new DataOutputStream(new FileOutputStream(HelperBase.filepath + "bad.blc"))) {
            // The file begins with the UTF string file followed by the int 3, a header the reader
            // must reject.
            blc.writeUTF("file");
            blc.writeInt(3);
        }
        assertEquals("", HelperBase.getBlcString(RuntimeEnvironment.getApplication(), "bad.blc", false));
    }
}
