/*
 * Robolectric tests of the start screen: each test launches MainActivity from the package's launch
 * intent, checks the temp folder and the video picker, then delivers a result to that request. A
 * fake provider under the media authority answers the path query, so the content-URI branch of
 * getPath runs without a media store.
 */
package com.calsaro.cutmutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calsaro.cutmutevideo.Model.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Picker intent kept by startAndPick so that the result is delivered to the same request.
     */
    private Intent picker;

    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns one row whatever the URI or selection, with its column named by the given
         * projection, so the DATA lookup reads this path.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{"/sdcard/Movies/clip.mp4"});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private ShadowActivity startAndPick() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calsaro.cutmutevideo");
        // Confirms that MainActivity is the launcher entry.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(new File(Utils.RootPath, Utils.AppFolder + "/" + Utils.TempFolder).isDirectory());

        activity.findViewById(R.id.btnSelectVideo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.getData());
        return shadow;
    }

    @Test
    public void pickedVideoOpensTrimScreen() {
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowActivity shadow = startAndPick();
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));

        // The path comes from the provider row, and the name is its last segment.
        assertEquals("/sdcard/Movies/clip.mp4", Utils.video_path1);
        assertEquals("clip.mp4", Utils.video_name);
        assertEquals(VideoPlayActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickOpensNothing() {
        // Cleared first so that the null check below proves the cancel stored nothing, whatever
        // ran before.
        Utils.video_path1 = null;
        ShadowActivity shadow = startAndPick();
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertNull(Utils.video_path1);
        assertNull(shadow.getNextStartedActivity());
    }
}
