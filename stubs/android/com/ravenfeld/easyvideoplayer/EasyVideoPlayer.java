/*
 * Stand-in for com.ravenfeld.easyvideoplayer.EasyVideoPlayer (a video player view library that no
 * registry here serves). It plays through Android's own VideoView (MediaPlayer) with the platform
 * MediaController for play, pause and seeking, and has only the members the app calls.
 */
package com.ravenfeld.easyvideoplayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.ravenfeld.easyvideoplayer.internal.PlayerView;

public class EasyVideoPlayer extends FrameLayout implements PlayerView {

    private final VideoView videoView;
    private final ProgressBar progressBar;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean autoPlay;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        MediaController controller = new MediaController(context);
        controller.setAnchorView(this);
        videoView.setMediaController(controller);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                if (autoPlay) {
                    videoView.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * This player is always full screen in its activity, which already follows the device's
     * rotation, so there is nothing to change here.
     */
    public void setAutoRotateInFullscreen(boolean autoRotate) {
    }

    /**
     * Tints the loading spinner.
     */
    public void setThemeColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /**
     * Setting the same source again keeps the current playback position.
     */
    public void setSource(Uri source) {
        if (source == null || source.equals(this.source)) return;
        this.source = source;
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(source);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        // Only a real change from playing to paused is reported, so a callback that pauses again
        // does not loop.
        if (!videoView.isPlaying()) return;
        videoView.pause();
        if (callback != null) {
            callback.onPaused(this);
        }
    }
}
