/*
 * Plays the video whose path sits in Utils.video_path1, lets the user choose a start and an end on
 * a two-thumb trim bar, and on the cut button turns the two mm:ss labels into whole seconds and
 * runs a background task that passes the input path, an output path, the start and the length to
 * Command.Getcutmute before opening ShareActivity. Two timer loops drive the screen: onEverySecond
 * re-posts on the trim bar every second, and updateTimeTask re-posts on mHandler every 100 ms to
 * move the seek bar and pause when the shown time matches the right label. The fields start, end
 * and total_time are written in onClick and read later by the background task. A banner ad loads
 * only when a network is present, and a Facebook interstitial is shown as soon as it loads.
 */
package com.calsaro.cutmutevideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calsaro.cutmutevideo.Model.Command;
import com.calsaro.cutmutevideo.Model.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoPlayActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, InterstitialAdListener {
    private static final String TAG = "cut";
    TextView layreplaceVideo;
    private VideoView vvVideoView;
    private ImageView btnvideoPlay;
    private TextView txtDuration;
    private SeekBar seekVideo;
    private TrimVideoSeek seek_bar_trim;
    private TextView textViewLeft, textViewRight, setduration, btncut, videoname;
    private ImageView ic_back;

    private final Handler mHandler = new Handler();
    private int selectedId;
    private String end1, start1;

    /**
     * Whole seconds parsed from the trim labels; total_time is end minus start.
     */
    private long start, end, total_time;
    /**
     * Static so that it still holds the last output file after this activity finishes.
     */
    public static String outputpath;
    private InterstitialAd interstitialAd;
    private AdView mAdView;
    /**
     * Re-posts itself every second while the screen is shown
     */

    private Runnable onEverySecond = new Runnable() {
        // Both branches post the runnable again, so the loop only stops when onDestroy removes it.
        public void run() {
            if (vvVideoView.isPlaying()) {
                seek_bar_trim.postDelayed(onEverySecond, 1000);
            } else {
                //here video is stoped
                vvVideoView.seekTo(vvVideoView.getCurrentPosition());
                seek_bar_trim.postDelayed(onEverySecond, 1000);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // The banner is set up before bindView and setVideoView, and the interstitial after them.
        showBannerAd();
        bindView();
        setVideoView();
        ShowFBFullAds();

    }

    private void setVideoView() {


        if (Utils.video_path1 != null) {
            SpannableString content = new SpannableString(Utils.video_name);
            // The span runs from 0 to the full length, so the whole name is underlined.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

            videoname.setText(content);

            Uri video = Uri.parse(Utils.video_path1);
            vvVideoView.setVideoURI(video);

            // setSeek is called after the URI is set, so the prepared listener drives the trim bar
            // once the player has the file.
            setSeek();

        } else {
            Log.i(TAG, "video does not selected...");
        }


    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; no network gives
        // false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void showBannerAd() {

        mAdView = this.findViewById(R.id.adView);
        if (isOnline()) {

            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);

        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes no room in the layout.
            mAdView.setVisibility(View.GONE);
        }

    }

    private void ShowFBFullAds() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown at once on load, so it appears over this screen soon after it opens.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    private void setSeek() {
        vvVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The per-second loop starts only once the player is prepared and its duration is
                // known.
                seek_bar_trim.postDelayed(onEverySecond, 1000);
                seek_bar_trim.setSeekBarChangeListener(new TrimVideoSeek.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                        // Thumb values are milliseconds of video time, so the difference is the
                        // selected length in milliseconds.
                        int difference = rightThumb - leftThumb;//Calculating difference in two thumbs
                        //showing leftThumb value is Slected start time of video
                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        //showing rightThumb vlaue in textViewRight its selected end time of video
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        //Center textview in seekbar to show the differnce and duaration of trimed vide
                        setduration.setText(getTimeForTrackFormat(difference, true));
                    }
                });

            /*
             *      setting max value in seekbar
             */
                seek_bar_trim.setMaxValue(mp.getDuration());

            /*
             *  setting min and max progress in seekbar which we slected for textviews
             */
                seek_bar_trim.setLeftProgress(0);
                // The right thumb starts at the full duration, so by default the whole video is
                // selected.
                seek_bar_trim.setRightProgress(mp.getDuration());
                // A fifth of the length is passed as the minimum gap; for a 50,000 ms clip that is
                // 10,000 ms.
                seek_bar_trim.setProgressMinDiff(mp.getDuration() / 5);

            }
        });
        // The listener is set before the path, so onPrepared fires for this load.
        vvVideoView.setVideoPath(Utils.video_path1);
    }

    /**
     * Integer division drops leftover milliseconds: 75500 gives minutes 1 and seconds (75500 -
     * 60000) / 1000 = 15, so "01:15" with two-digit minutes.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";

        int minutes = timeInMills / (1000 * 60);
        int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;

        // Minutes are never wrapped into hours, so 612000 gives "10:12" and an hour-long value
        // gives "60:00".
        boolean display2DigitsMins = display2DigitsInMinsSection && minutes < 10;
        minutesString = display2DigitsMins ? "0" + minutes : "" + minutes;
        finalTimerString += minutesString + ":";

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + secondsString;

        return finalTimerString;
    }

    private void bindView() {
        layreplaceVideo = findViewById(R.id.layreplaceVideo);
        vvVideoView = findViewById(R.id.vvVideoView1);
        btnvideoPlay = findViewById(R.id.btnvideoPlay1);
        txtDuration = findViewById(R.id.txtDuration1);
        seekVideo = findViewById(R.id.seekVideo1);
        seek_bar_trim = findViewById(R.id.seek_bar_trim1);
        textViewLeft = findViewById(R.id.tvminduration1);
        textViewRight = findViewById(R.id.tvmaxduration1);
        setduration = findViewById(R.id.setduration);
        btncut = findViewById(R.id.btncut);
        videoname = findViewById(R.id.videoname);
        ic_back = findViewById(R.id.ic_back);

        ic_back.setOnClickListener(this);
        seekVideo.setOnSeekBarChangeListener(this);
        btnvideoPlay.setOnClickListener(this);
        layreplaceVideo.setOnClickListener(this);
        btncut.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both loops are removed here so neither keeps posting against views of a destroyed
        // activity.
        seek_bar_trim.removeCallbacks(onEverySecond);
        mHandler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared path means a later launch of this screen logs instead of loading the
        // old video, until a new path is set.
        Utils.video_path1 = null;
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekVideo1:
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(updateTimeTask);
                break;
        }
    }


    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekVideo1:
                // Removed before re-posting, so only one chain of updateTimeTask runs after the
                // seek.
                mHandler.removeCallbacks(updateTimeTask);
                vvVideoView.seekTo(seekVideo.getProgress());
                updateProgressBar();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;

            case R.id.layreplaceVideo:
                finish();
                break;

            case R.id.btncut:

                // start1 and end1 keep the raw label text; the parsed values go into the fields
                // below.
                start1 = textViewLeft.getText().toString();
                end1 = textViewRight.getText().toString();



                if (Utils.video_path1 != null) {


                    // These locals shadow the long fields, which is why the assignments below use
                    // this.start and this.end.
                    String start = textViewLeft.getText().toString();
                    String end = textViewRight.getText().toString();

                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    // UTC keeps the parsed time free of any local zone offset: "01:15" parses to
                    // 75000 ms, so this.start becomes 75.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = null;
                    Date date1 = null;

                    try {
                        date = sdf.parse(start);
                        date1 = sdf.parse(end);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                    this.start = date.getTime() / 1000;
                    this.end = date1.getTime() / 1000;

                    Log.i(TAG, this.start + "");
                    Log.i(TAG, this.end + "");

                    // For labels "00:10" and "01:15", start is 10, end is 75 and total_time is 65
                    // seconds.
                    total_time = this.end - this.start;

                    // The fields are set before execute, so the background task reads the values
                    // chosen here.
                    new SlowVideo().execute();
                } else {
                    Toast.makeText(VideoPlayActivity.this, "Select video..", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.btnvideoPlay1:
                playpause();
                break;
        }
    }

    public void playpause() {

        if (vvVideoView != null) {
            if (vvVideoView.isPlaying()) {
                vvVideoView.pause();
                txtDuration.setText("" + vvVideoView.getCurrentPosition());
                btnvideoPlay.setBackgroundResource(R.drawable.ic_movie_play);
                seek_bar_trim.postDelayed(onEverySecond, 1000);
                // Both branches unblock the trim bar; the pause branch also drops the
                // playing-position thumb.
                seek_bar_trim.setSliceBlocked(false);
                seek_bar_trim.removeVideoStatusThumb();
            } else {
                btnvideoPlay.setBackgroundResource(R.drawable.ic_movie_pause);
                vvVideoView.start();
                updateProgressBar();
                // Playback is moved to the left thumb right after start, so play always begins at
                // the chosen trim start.
                vvVideoView.seekTo(seek_bar_trim.getLeftProgress());
                seek_bar_trim.postDelayed(onEverySecond, 1000);
                seek_bar_trim.setSliceBlocked(false);
                seek_bar_trim.videoPlayingProgress(seek_bar_trim.getLeftProgress());
            }

        }


    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        // The first run comes after 100 ms; the task then re-posts itself with the same delay.
        mHandler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Updates the playback position and pauses when the trim end is reached
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // Max is set after progress, so the first tick after start uses whatever max the seek
            // bar already had.
            seekVideo.setProgress(vvVideoView.getCurrentPosition());
            seekVideo.setMax(vvVideoView.getDuration());
            mHandler.postDelayed(this, 100);
            txtDuration.setText("" + Utils.milliSecondsToTimer(vvVideoView.getCurrentPosition()));

            String trim_end = textViewRight.getText().toString();
            Log.e("Log same trim_end", trim_end);
            String current_pos = "" + Utils.milliSecondsToTimer(vvVideoView.getCurrentPosition());
            Log.e("Log same current_pos", current_pos);

            // The stop check compares text, not numbers: it pauses only when the
            // Utils.milliSecondsToTimer string equals the right label ignoring case, so it depends
            // on both using the same format.
            if (current_pos.equalsIgnoreCase(trim_end)) {
                vvVideoView.pause();
                btnvideoPlay.setBackgroundResource(R.drawable.ic_movie_play);
                Log.e("Log same value", current_pos + trim_end);
            } else {
                Log.e("Log same else value", current_pos + trim_end);
            }
        }
    };



    /**
     * Runs its work off the main thread between a dialog shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    private class TrimVideo extends AsyncTask<Void, Integer, Void> {
        ProgressDialog dDialog;
        private String outputVideo;

        @Override
        protected void onPreExecute() {



                // A non-cancelable indeterminate dialog keeps the user from acting until the task
                // ends.
                dDialog = new ProgressDialog(VideoPlayActivity.this);
                dDialog.setIndeterminate(true);
                dDialog.setCancelable(false);
                dDialog.setMessage("Loading Video...");
                dDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {


                // "HH" is the 24-hour clock, so the hour, minute, second and date make the name
                // unique.
                String timeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();
                // Output goes to the temp folder with a Trim_ prefix, and its path is kept in
                // Utils.temp_video_path1.
                outputVideo = Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.TempFolder + "/Trim_" + timeStamp + ".mp4";
                Command.GetVideotoTrim(Utils.video_path1, start + "", end + "", outputVideo);
                // The scan registers the new file as video/mp4 so media apps can list it.
                MediaScannerConnection.scanFile(VideoPlayActivity.this, new String[]{outputVideo}, new String[]{"video/mp4"}, null);
                Utils.temp_video_path1 = outputVideo;
                System.out.println("input = " + Utils.video_path1);
                System.out.println("output = " + outputVideo);



            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


                dDialog.dismiss();

        }
    }


    /**
     * Started from the cut button; it reads start and total_time, writes the result into the app
     * folder, and then moves on to ShareActivity.
     */
    private class SlowVideo extends AsyncTask<Void, Integer, Void> {
        ProgressDialog dDialog;
        private String outputVideo;

        @Override
        protected void onPreExecute() {

                dDialog = new ProgressDialog(VideoPlayActivity.this);
                dDialog.setIndeterminate(true);
                dDialog.setCancelable(false);
                dDialog.setMessage("Processing Video...");
                dDialog.show();


        }

        @Override
        protected Void doInBackground(Void... voids) {


                // Same 24-hour timestamp pattern as the temp file, with a Slow_ prefix and no temp
                // subfolder.
                String timeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();
                outputVideo = Utils.RootPath + "/" + Utils.AppFolder + "/Slow_" + timeStamp + ".mp4";

                outputpath=outputVideo;
                // Arguments go as input path, output path, start in seconds and length in seconds,
                // each turned into a string.
                Command.Getcutmute(Utils.video_path1, outputVideo, start + "", total_time + "");
                MediaScannerConnection.scanFile(VideoPlayActivity.this, new String[]{outputVideo}, new String[]{"video/mp4"}, null);
                System.out.println("input = " + Utils.temp_video_path1);
                System.out.println("output = " + outputVideo);
                // The temp folder is passed to Utils.deleteFiles after the output is written, and
                // the folder is then passed to createDirIfNotExists so it exists for the next run.
                Utils.deleteFiles(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.TempFolder);

            Utils.createDirIfNotExists(Utils.AppFolder+"/"+Utils.TempFolder);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


                // The dialog is dismissed before leaving, since the activity is finished just
                // below.
                dDialog.dismiss();
                Toast.makeText(VideoPlayActivity.this, "Done", Toast.LENGTH_LONG).show();
                Intent i = new Intent(VideoPlayActivity.this, ShareActivity.class);
                startActivity(i);
                // Finishing here drops this screen from the back stack, so back from ShareActivity
                // skips it.
                finish();


        }
    }
}
