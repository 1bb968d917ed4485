/*
 * Builds a one-screen player with a VideoView, the platform MediaController, a back button and a
 * Glide-loaded cover image laid over the video. Pausing the activity pauses the stream, and
 * destroying it stops playback.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * Plays the video of a post or a favourite: extras "video_url" and "video_thumb". The thumbnail
 * shows until the video is ready to play.
 */
public class GSYVideoPlayerActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_gsy_video_player);
    }

    @Override
    protected void processLogic() {
        String videoUrl = getIntent().getStringExtra("video_url");
        ImageView ivThumb = findViewById(R.id.iv_thumb);
        Glide.with(this).load(getIntent().getStringExtra("video_thumb")).into(ivThumb);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Registered before setVideoURI, which starts opening the stream, so the callback is
        // already in place when preparation ends; only then is the cover hidden and playback
        // started.
        videoView.setOnPreparedListener(mp -> {
            ivThumb.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class's teardown runs.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
