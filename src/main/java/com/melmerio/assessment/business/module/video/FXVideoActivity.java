/*
 * Plays the video at the intent's url extra in a VideoView with standard media controls, under a
 * title bar showing the fixed title.
 */
package com.melmerio.assessment.business.module.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;

/**
 * 视频页面: plays the "url" extra; the title bar's back button closes it.
 */
public class FXVideoActivity extends FXBaseActivity {

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return "视频";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_video);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback begins as soon as the view is set up; the MediaController attached above gives
        // the user pause and seek.
        videoView.start();
    }
}
