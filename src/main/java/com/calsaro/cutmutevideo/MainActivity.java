/*
 * Start screen: it makes sure the app's temp folder exists, opens the system video picker on a
 * button press, and turns a successful pick's URI into a file path. The path and file name go into
 * Utils' static fields before VideoPlayActivity starts with a bare intent, which is how the pick
 * reaches that screen.
 */
package com.calsaro.cutmutevideo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.calsaro.cutmutevideo.Model.Utils;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 1;
    private Button btnSelectVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Creates RootPath/CutMuteVideo/Temp with any missing parents, and does nothing if it
        // already exists.
        Utils.createDirIfNotExists(Utils.AppFolder + "/" + Utils.TempFolder);
        btnSelectVideo = findViewById(R.id.btnSelectVideo);
        btnSelectVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectVideo:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails this check, so the stored path stays as it was and nothing opens.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO && resultCode == RESULT_OK) {
            Utils.video_path1 = getPath(data.getData());
            Utils.video_name = new File(Utils.video_path1).getName();
            startActivity(new Intent(this, VideoPlayActivity.class));
        }
    }

    private String getPath(Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
