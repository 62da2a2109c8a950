package com.story.downloadstoryforfacebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video named by the "file" extra: the saved copy, or the remote source when not saved. */
public class videoPlayer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoPath(getIntent().getStringExtra("file"));
        video.start();
    }
}
