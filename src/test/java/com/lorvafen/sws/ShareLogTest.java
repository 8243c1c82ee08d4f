/*
 * Uses Robolectric to check two ShareLog helpers. openFolder starts a plain-text view intent with
 * read permission for the newest file in a folder, and starts nothing for a missing or empty
 * folder. getVersionCode returns the version code of an installed package and -1 for an unknown
 * one.
 */
package com.lorvafen.sws;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareLogTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own fully set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void openFolderShowsNewestFile() throws Exception {
        File dir = activity.getExternalFilesDir("logs");
        ShareLog.openFolder(activity, dir + "/missing");
        ShareLog.openFolder(activity, dir.getPath());
        // getNextStartedActivity returning null shows that neither the missing path nor the empty
        // folder started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        File older = new File(dir, "a.log");
        older.createNewFile();
        // At 1000 ms after the epoch, a.log is far older than b.log, which gets the current time,
        // so b.log must be chosen.
        older.setLastModified(1000);
        new File(dir, "b.log").createNewFile();
        ShareLog.openFolder(activity, dir.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The assertion compares for equality, so no flag other than the read grant may be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        assertEquals("content://com.tencent.Lorvafen.Project20190501.fileprovider/external_files/logs/b.log",
                intent.getDataString());
    }

    @Test
    public void getVersionCode() {
        assertEquals(78, ShareLog.getVersionCode(activity, "com.lorvafen.sws"));
        // A package that is not installed yields -1.
        assertEquals(-1, ShareLog.getVersionCode(activity, "com.example.missing"));
    }
}
