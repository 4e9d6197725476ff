/*
 * Plays a video file stored on the device, found through a "file_id" intent extra. loadFromStorage
 * fetches the file record and asks VideoHelper for its local copy. isValidActivity accepts the
 * screen only when both exist and the file is present on disk. configView points the player at
 * that file and starts playback, and onPause pauses it.
 */
package io.alvarix.app.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.ravenfeld.easyvideoplayer.EasyVideoCallback;
import com.ravenfeld.easyvideoplayer.EasyVideoPlayer;
import com.ravenfeld.easyvideoplayer.internal.PlayerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.VideoHelper;

import java.io.File;

public class VideoActivity extends BaseHeaderActivity {

    private final static String LOG_CLASS = "VideoActivity";

    private EasyVideoPlayer videoPlayer;

    private DBFileModel video;
    private File videoFile;

    private int videoFileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.theme1_layout_video);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        // A missing extra yields 0, which is then looked up like any other id.
        videoFileId = getIntent().getIntExtra("file_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        video = DatabaseClient.getFile(mContext, projectId, videoFileId);

        if (video != null) {
            // The local file is looked up only when the record exists; otherwise videoFile stays
            // null and the activity is invalid.
            videoFile = VideoHelper.getInstance(mContext).getVideoIfExist(video, projectId);
        }
    }

    @Override
    public boolean isValidActivity() {

        boolean valid = false;
        if (super.isValidActivity() && video != null && videoFile != null && videoFile.exists()) {
            valid = true;
        }

        return valid;
    }

    @Override
    public void configData() {
        super.configData();

        // video is dereferenced without a null check, so this relies on the record having been
        // loaded.
        mPageTitle = video.title;
    }

    @Override
    public void findView() {
        videoPlayer = findViewById(R.id.player);
    }

    @Override
    public void configView() {

        videoPlayer.setCallback(new EasyVideoCallback() {
            @Override
            public void onPaused(PlayerView player) {
                if (player != null) {
                    player.pause();
                }
            }
        });
        videoPlayer.setAutoRotateInFullscreen(true);

        videoPlayer.setThemeColor(getThemeBGColor());

        videoPlayer.setSource(Uri.fromFile(videoFile));

        videoPlayer.setAutoPlay(true);

        videoPlayer.start();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // videoPlayer is null until findView runs, hence the check.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }
}
