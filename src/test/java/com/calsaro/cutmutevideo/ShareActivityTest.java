/*
 * Checks that the share screen labels the saved path and that Share starts a chooser wrapping a
 * video/mp4 send of that file.
 */
package com.calsaro.cutmutevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareSendsSavedVideo() {
        // Set before building, since onCreate reads the static path for the label.
        VideoPlayActivity.outputpath = "/sdcard/CutMuteVideo/Slow_01.mp4";
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(VideoPlayActivity.outputpath, ((TextView) activity.findViewById(R.id.txtOutput)).getText().toString());

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(new File(VideoPlayActivity.outputpath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
