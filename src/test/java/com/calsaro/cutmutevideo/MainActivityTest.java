package com.calsaro.cutmutevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
    private Intent picker;

    private ShadowActivity startAndPick() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calsaro.cutmutevideo");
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
        ShadowActivity shadow = startAndPick();
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/Movies/clip.mp4"))));

        assertEquals("/sdcard/Movies/clip.mp4", Utils.video_path1);
        assertEquals("clip.mp4", Utils.video_name);
        assertEquals(VideoPlayActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickOpensNothing() {
        Utils.video_path1 = null;
        ShadowActivity shadow = startAndPick();
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertNull(Utils.video_path1);
        assertNull(shadow.getNextStartedActivity());
    }
}
