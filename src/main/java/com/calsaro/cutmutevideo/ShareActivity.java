/*
 * Final screen: it shows the saved path from VideoPlayActivity.outputpath and, on Share, opens a
 * chooser for an ACTION_SEND of that file as video/mp4.
 */
package com.calsaro.cutmutevideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txtOutput;
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        txtOutput = findViewById(R.id.txtOutput);
        btnShare = findViewById(R.id.btnShare);
        // The path is read once at creation, so later changes to outputpath don't update the
        // label.
        txtOutput.setText(VideoPlayActivity.outputpath);
        btnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(VideoPlayActivity.outputpath)));
                startActivity(Intent.createChooser(share, "Share Video"));
                break;
        }
    }
}
