/*
 * Robolectric tests of the trim screen, VideoPlayActivity, driven through its views. Each test
 * stores a video in Utils' static fields as MainActivity would and builds the activity. For
 * playback tests it also fakes a prepared 10 s video, so the trim bar and labels get their range.
 * The tests cover thumb drags and the minimum gap, the preview between the thumbs, seeking, the
 * muted cut written by the real ffmpeg, the exits, the ad banner and the time format.
 */
package com.calsaro.cutmutevideo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calsaro.cutmutevideo.Model.CommandTest;
import com.calsaro.cutmutevideo.Model.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity activity;

    /**
     * A null path stands for no picked video; setup runs create, start and resume.
     */
    private void open(String path) {
        Utils.video_path1 = path;
        Utils.video_name = path == null ? null : new File(path).getName();
        controller = Robolectric.buildActivity(VideoPlayActivity.class).setup();
        activity = controller.get();
    }

    private void openPrepared(String path) throws Exception {
        open(path);
        // Declares the path 10000 ms long with no preparation delay, prepares a player on it and
        // passes it to the VideoView's prepared listener, as the framework would on load.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(video()).getOnPreparedListener().onPrepared(player);
    }

    private VideoView video() {
        return activity.findViewById(R.id.vvVideoView1);
    }

    private TrimVideoSeek trim() {
        return activity.findViewById(R.id.seek_bar_trim1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void touch(View view, int action, float x) {
        // Touches at the vertical middle, since TrimVideoSeek uses only x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    private int background() {
        // Reads the play state from the drawable resource behind the button's background.
        return shadowOf(activity.findViewById(R.id.btnvideoPlay1).getBackground()).getCreatedFromResId();
    }

    @Test
    public void preparedVideoFillsTrimBarAndLabels() throws Exception {
        openPrepared("/sdcard/Movies/clip.mp4");

        assertEquals("clip.mp4", text(R.id.videoname));
        Spanned name = (Spanned) ((TextView) activity.findViewById(R.id.videoname)).getText();
        assertEquals(1, name.getSpans(0, name.length(), UnderlineSpan.class).length);
        assertEquals("/sdcard/Movies/clip.mp4", shadowOf(video()).getVideoPath());
        // Once prepared, the left thumb is at 0, the labels run from 00:00 to 00:10, and the span
        // label shows the whole length.
        assertEquals(0, trim().getLeftProgress());
        assertEquals("00:00", text(R.id.tvminduration1));
        assertEquals("00:10", text(R.id.tvmaxduration1));
        assertEquals("00:10", text(R.id.setduration));
    }

    @Test
    public void draggedThumbMovesLabelsAndKeepsMinGap() throws Exception {
        openPrepared("/sdcard/Movies/clip.mp4");
        TrimVideoSeek trim = trim();

        // A press at the right edge grabs the right thumb; dragging to mid-width sets it to 5000,
        // which shows as both the end and the span.
        touch(trim, MotionEvent.ACTION_DOWN, trim.getWidth());
        touch(trim, MotionEvent.ACTION_MOVE, trim.getWidth() / 2f);
        assertEquals("00:05", text(R.id.tvmaxduration1));
        assertEquals("00:05", text(R.id.setduration));

        // Dragging to 0 stops at left + progressMinDiff, which shows as 00:02.
        touch(trim, MotionEvent.ACTION_MOVE, 0);
        assertEquals("00:02", text(R.id.tvmaxduration1));

        // A press left of the track maps to a negative value, which is nearer the left thumb, and
        // that thumb clamps to 0.
        touch(trim, MotionEvent.ACTION_DOWN, -100);
        assertEquals(0, trim.getLeftProgress());
    }

    @Test
    public void previewPlaysFromLeftThumbAndStopsAtRightLabel() throws Exception {
        openPrepared("/sdcard/Movies/clip.mp4");
        trim().setLeftProgress(2000);
        trim().setRightProgress(7000);

        activity.findViewById(R.id.btnvideoPlay1).performClick();
        assertTrue(video().isPlaying());
        assertEquals(2000, video().getCurrentPosition());
        assertEquals(R.drawable.ic_movie_pause, background());

        // Inside the span the position label follows the video, with 6500 ms showing as 00:06;
        // idling 100 ms runs the activity's scheduled update.
        video().seekTo(6500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:06", text(R.id.txtDuration1));
        assertTrue(video().isPlaying());

        // Past the right thumb (7400 > 7000) the preview pauses and the button shows play again.
        video().seekTo(7400);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(video().isPlaying());
        assertEquals(R.drawable.ic_movie_play, background());

        // Two clicks play and then pause, so the button toggles.
        activity.findViewById(R.id.btnvideoPlay1).performClick();
        activity.findViewById(R.id.btnvideoPlay1).performClick();
        assertFalse(video().isPlaying());
        assertEquals(R.drawable.ic_movie_play, background());

        // After destroy nothing remains queued on the main looper, so the position updates end
        // with the screen.
        controller.destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void releasedProgressBarSeeksVideo() throws Exception {
        openPrepared("/sdcard/Movies/clip.mp4");
        SeekBar seekVideo = activity.findViewById(R.id.seekVideo1);
        // A 10000 range so that the mid-width touch lands inside the 10 s video.
        seekVideo.setMax(10000);

        touch(seekVideo, MotionEvent.ACTION_DOWN, seekVideo.getWidth() / 2f);
        touch(seekVideo, MotionEvent.ACTION_UP, seekVideo.getWidth() / 2f);
        assertTrue(seekVideo.getProgress() > 0);
        assertEquals(seekVideo.getProgress(), video().getCurrentPosition());
    }

    @Test
    public void cutSavesSpanWithoutSoundAndOpensShare() throws Exception {
        // Places a stale file in Temp to check that the cut clears it.
        Utils.createDirIfNotExists(Utils.AppFolder + "/" + Utils.TempFolder);
        File temp = new File(Utils.RootPath, Utils.AppFolder + "/" + Utils.TempFolder);
        new File(temp, "Trim_old.mp4").createNewFile();
        openPrepared(CommandTest.makeClip(folder.getRoot()));
        trim().setLeftProgress(2000);
        trim().setRightProgress(7000);
        // AsyncTask work runs on the calling thread, so the cut finishes during the click; idling
        // then runs what was posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        activity.findViewById(R.id.btncut).performClick();
        shadowOf(getMainLooper()).idle();

        File output = new File(VideoPlayActivity.outputpath);
        // The result sits in the app folder itself, not Temp, and is named Slow_..., with no audio
        // and the 5 s span; Temp still exists but is empty.
        assertEquals(new File(Utils.RootPath, Utils.AppFolder), output.getParentFile());
        assertTrue(output.getName().startsWith("Slow_"));
        String probe = CommandTest.probe(output.getPath());
        assertFalse(probe, probe.contains("codec_type=audio"));
        assertEquals(5, CommandTest.duration(probe), 0.3);
        assertEquals(0, temp.list().length);
        // Success shows a Done toast, opens the share screen and finishes this one.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cutWithoutVideoAsksForOne() {
        open(null);
        activity.findViewById(R.id.btncut).performClick();
        assertEquals("Select video..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndReplaceCloseTrimScreen() {
        // The back button, replace and system back each finish the screen; system back also clears
        // the stored path.
        open("/sdcard/Movies/clip.mp4");
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());

        open("/sdcard/Movies/clip.mp4");
        activity.findViewById(R.id.layreplaceVideo).performClick();
        assertTrue(activity.isFinishing());

        open("/sdcard/Movies/clip.mp4");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(Utils.video_path1);
    }

    @Test
    public void bannerShowsOnlineAndHidesOffline() {
        open(null);
        // The network is online by default, so the banner shows; the AdView and interstitial stubs
        // each log once, meaning one banner request and one interstitial show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the banner is hidden on the next build.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void timerTextMatchesTrackFormat() {
        // 125400 ms is 2 min 5.4 s. Seconds are truncated, true pads minutes to two digits,
        // minutes don't roll into hours (3725000 gives 62:05), and false leaves them unpadded.
        assertEquals("02:05", Utils.milliSecondsToTimer(125400));
        assertEquals("02:05", VideoPlayActivity.getTimeForTrackFormat(125400, true));
        assertEquals("62:05", VideoPlayActivity.getTimeForTrackFormat(3725000, true));
        assertEquals("2:05", VideoPlayActivity.getTimeForTrackFormat(125000, false));
    }
}
