package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.alvarix.app.misc.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a GIF given as bytes or as a file, scaled to fit the view and centred. Playback starts as
 * soon as data is set unless pause() was called before; it then waits for play().
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

    /**
     * Used when a GIF reports no duration, so a single-frame GIF still draws.
     */
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private long movieStart;
    private int pausedTime;
    private boolean paused;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie does not draw on a hardware-accelerated canvas on every version.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Bytes that do not decode leave the view empty and not ready to play.
     */
    public void setGifData(byte[] data, int offset, int length) {
        movie = data == null ? null : Movie.decodeByteArray(data, offset, length);
        movieStart = SystemClock.uptimeMillis();
        pausedTime = 0;
        requestLayout();
        invalidate();
    }

    /**
     * A file that cannot be read leaves the view empty and not ready to play.
     */
    public void setGifFile(File file) {
        byte[] data = null;
        if (file != null) {
            try {
                data = IOUtils.readStream(new FileInputStream(file));
            } catch (IOException e) {
                data = null;
            }
        }
        setGifData(data, 0, data == null ? 0 : data.length);
    }

    /**
     * Resumes from the frame where pause() stopped.
     */
    public void play() {
        if (paused) {
            paused = false;
            movieStart = SystemClock.uptimeMillis() - pausedTime;
        }
        invalidate();
    }

    public void pause() {
        if (!paused) {
            pausedTime = getCurrentTime();
            paused = true;
        }
    }

    public boolean isPlaying() {
        return movie != null && !paused;
    }

    /**
     * True once GIF data has been decoded.
     */
    public boolean isReadyToPlay() {
        return movie != null;
    }

    /**
     * Drops the decoded GIF, which also ends the redraw loop; set data again to reuse the view.
     */
    public void onDestroy() {
        movie = null;
        pausedTime = 0;
    }

    private int getDuration() {
        int duration = movie == null ? 0 : movie.duration();
        return duration > 0 ? duration : DEFAULT_DURATION;
    }

    private int getCurrentTime() {
        if (movie == null) {
            return 0;
        }
        if (paused) {
            return pausedTime;
        }
        return (int) ((SystemClock.uptimeMillis() - movieStart) % getDuration());
    }

    /**
     * Wrap-content sides take the GIF's own size, keeping its aspect when the other side is fixed;
     * for example a 200x100 GIF in a 400 px wide, wrap-content high view measures 400x200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int movieWidth = movie.width();
        int movieHeight = movie.height();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = resolveSize(Math.round(width * movieHeight / (float) movieWidth), heightMeasureSpec);
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = resolveSize(Math.round(height * movieWidth / (float) movieHeight), widthMeasureSpec);
        } else {
            width = resolveSize(movieWidth, widthMeasureSpec);
            height = resolveSize(movieHeight, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }

        movie.setTime(getCurrentTime());

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(width / (float) movie.width(), height / (float) movie.height());
        float left = getPaddingLeft() + (width - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (height - movie.height() * scale) / 2f;

        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);

        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
