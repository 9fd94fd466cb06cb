/*
 * Sets the window up first, then loads the layout and plays the path or URL from the "video" extra
 * at once, with a MediaController giving the user pause and seek.
 */
package com.project.mmhretail.chat.common.view.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.project.mmhretail.chat.R;

/**
 * Plays a chat video (the "video" extra: a URL or a local path) full screen.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_video);
        VideoView videoView = (VideoView) findViewById(R.id.chat_video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("video"));
        videoView.start();
    }
}
