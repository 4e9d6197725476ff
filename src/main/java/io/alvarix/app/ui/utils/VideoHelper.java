/*
 * Runs video downloads for a catalog one at a time, in request order, and keeps each video's
 * FileState in step in memory and in the database. videoIdsQueue holds the order and requestQueue
 * maps each id to its catalog, model and listener. The public getVideoFile enqueues a request and
 * then calls the private getVideoFile. That method takes the head of the queue and either reports
 * a file already on disk or starts a download in parts. success and fail remove the request, poll
 * the head and start the next one. renameVideo moves files named only by id to the id.ext name on
 * a background thread, and onDestroy clears everything.
 */
package io.alvarix.app.ui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.misc.util.DirectoryUtils;
import io.alvarix.app.misc.util.DownloadFileUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.FileState;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class VideoHelper implements APIClientCallBack {

    /**
     * A single process-wide instance, created lazily by getInstance and dropped by onDestroy.
     */
    private static VideoHelper videoHelper;
    /**
     * Kept static so it outlives a replaced instance. It blocks a second renaming pass until the
     * worker thread or one of the early exits resets it.
     */
    private static boolean isRenaming = false;
    private Context context;
    /**
     * Maps a video id to its pending request. An entry lives from getVideoFile until success,
     * fail, clearData or freeMemory removes it.
     */
    private HashMap<Integer, VideoBundle> requestQueue = new HashMap<>();
    /**
     * The order of downloads. The head is the video being fetched or next to be fetched, and each
     * id appears at most once because getVideoFile checks contains before adding.
     */
    private Queue<Integer> videoIdsQueue = new LinkedList<>();

    private VideoHelper() {
    }

    public static VideoHelper getInstance(Context context) {
        if (videoHelper == null) {
            videoHelper = new VideoHelper();
        }
        // The context is replaced on every call, so later database and file calls use the most
        // recent caller's context.
        videoHelper.context = context;
        return videoHelper;
    }

    public void renameVideo(final Context context, final int catalogId) {
        if (isRenaming) {
            return;
        }
        isRenaming = true;
        // Each early exit below clears isRenaming again, so a pass that found nothing to do never
        // blocks a later call.
        final File videoDir = DirectoryUtils.getVideoDir(context, catalogId);
        if (!videoDir.exists()) {
            isRenaming = false;
            return;
        }

        final ArrayList<DBFileModel> videos = DatabaseClient.getVideos(context, catalogId);
        if (videos == null || videos.isEmpty()) {
            isRenaming = false;
            return;
        }

        // only start renaming when at least one file still has the old id-only name
        boolean hasOldNamedFile = false;
        for (DBFileModel video : videos) {
            File oldFile = new File(videoDir, String.valueOf(video.id));
            if (DirectoryUtils.existFile(context, oldFile, video._byte)) {
                hasOldNamedFile = true;
                break;
            }
        }
        if (!hasOldNamedFile) {
            isRenaming = false;
            return;
        }

        // The renames run off the calling thread. Each file gets the id.ext name from
        // getVideoFileName, which is the name getVideoIfExist and the downloader look for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DBFileModel video : videos) {
                    File oldFile = new File(videoDir, String.valueOf(video.id));
                    File newFile = new File(videoDir, getVideoFileName(video));
                    if (DirectoryUtils.existFile(context, oldFile, video._byte)) {
                        oldFile.renameTo(newFile);
                    }
                }
                // The flag is cleared only after every video in the list has been visited.
                isRenaming = false;
            }
        }).start();
    }

    public void setImage(FileState state, ImageView imageView) {
        // Any state not listed here leaves the image as it was; setText below follows the same
        // mapping for labels.
        switch (state) {
            case READY:
                imageView.setImageResource(R.drawable.icon_play);
                break;
            case DOWNLOAD_FILE:
                imageView.setImageResource(R.drawable.icon_download);
                break;
            case DOWNLOADING:
                imageView.setImageResource(R.drawable.icon_downloading);
                break;
            case ADDED_IN_QUEUE:
                imageView.setImageResource(R.drawable.icon_waiting);
                break;
        }
    }

    public void setText(FileState state, TextView textView) {
        switch (state) {
            case READY:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_play));
                break;
            case DOWNLOAD_FILE:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_download));
                break;
            case DOWNLOADING:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_downloading));
                break;
            case ADDED_IN_QUEUE:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_waiting));
                break;
        }
    }

    public void reCheck(ArrayList<DBFileModel> videos, int catalogId, VideoFileListener listener) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        for(DBFileModel video: videos){
            // When no file is found and no request is pending, a waiting, downloading or ready
            // state is out of date. It is reset to DOWNLOAD_FILE and saved so the UI offers the
            // download again.
            if (getVideoIfExist(video, catalogId) == null) {
                VideoBundle bundle = requestQueue.get(video.id);
                if (bundle == null) {
                    if(video.fileState == FileState.DOWNLOADING || video.fileState == FileState.ADDED_IN_QUEUE) {
                        video.fileState = FileState.DOWNLOAD_FILE;
                        DatabaseClient.setFileState(context, video.id, video.fileState.id);
                    }else if (video.fileState == FileState.READY) {
                        video.fileState = FileState.DOWNLOAD_FILE;
                        DatabaseClient.setFileState(context, video.id, video.fileState.id);
                    }
                } else {
                    // A pending request is given the caller's new listener and model, so later
                    // callbacks and state changes reach the current screen's objects.
                    bundle.listener = listener;
                    bundle.video = video;
                }
            } else {
                // A file that passes the existFile check marks the video READY whatever state it
                // had before.
                video.fileState = FileState.READY;
                DatabaseClient.setFileState(context, video.id, video.fileState.id);
            }
        }
    }

    public static void clearData(Context context, int projectId){
        if(videoHelper == null)
            return;
        HashMap<Integer, VideoBundle> requestQueue = videoHelper.requestQueue;
        Set<Integer> keys = requestQueue.keySet();
        if(keys == null || keys.isEmpty()){
            return;
        }
        VideoBundle bundle;
        // Matching ids are collected first and removed in a second loop, because removing from a
        // HashMap while iterating its key set throws ConcurrentModificationException. The ids stay
        // in videoIdsQueue, and getVideoFile later polls any head that has no bundle.
        ArrayList<Integer> ids = new ArrayList<>();
        for(int key: keys){
            bundle = requestQueue.get(key);
            if(bundle != null && bundle.video.project_id == projectId){
                ids.add(key);
            }
        }
        for(int key: ids){
            if(requestQueue.containsKey(key)){
                requestQueue.remove(key);
            }
        }
        ids.clear();
    }

    public File getVideoIfExist(DBFileModel video, int catalogId) {
        File videoDir = DirectoryUtils.getVideoDir(context, catalogId);
        File videoFile = new File(videoDir, getVideoFileName(video));
        if (DirectoryUtils.existFile(context, videoFile, video._byte)) {
            return videoFile;
        }
        return null;
    }

    private String getVideoFileName(DBFileModel video) {
        return video.id + "." + video.ext;
    }

    public void getVideoFile(DBFileModel video, int catalogId, VideoFileListener listener) {
        // Each id is queued only once, so asking for the same video again keeps its original place
        // in line.
        if (!videoIdsQueue.contains(video.id)) {
            videoIdsQueue.add(video.id);
        }

        VideoBundle bundle = requestQueue.get(video.id);
        if (bundle == null) {
            bundle = new VideoBundle(catalogId, video, listener);
        } else {
            bundle.listener = listener;
            bundle.video = video;
        }

        requestQueue.put(video.id, bundle);
        // Only a request that is not at the head is reported as waiting. For example, requesting A
        // and then B leaves A at the head and marks B as ADDED_IN_QUEUE.
        if (requestQueue.size() > 1 && !Integer.valueOf(video.id).equals(videoIdsQueue.peek())) {
            setVideoState(bundle, FileState.ADDED_IN_QUEUE);
            if(bundle.listener != null)
                bundle.listener.onAddedInQueue();
        }
        // Tries to move the queue forward. If the head is already DOWNLOADING, this returns
        // without starting anything.
        getVideoFile();
    }

    /**
     * Keeps the in-memory model and the database row in the same state.
     */
    private void setVideoState(VideoBundle bundle, FileState fileState) {
        if(bundle != null &&  bundle.video != null) {
            bundle.video.fileState = fileState;
            DatabaseClient.setFileState(context, bundle.video.id, fileState.id);
        }
    }

    private void getVideoFile() {
        if (videoIdsQueue.isEmpty()) {
            return;
        }
        Integer videoId = videoIdsQueue.peek();
        final VideoBundle videoBundle = requestQueue.get(videoId);
        // The head's request has been removed, for example by clearData, so its id is dropped and
        // the next id is tried.
        if (videoBundle == null) {
            videoIdsQueue.poll();
            getVideoFile();
            return;
        }
        // Stops a second download of the head from starting while one is already running.
        if (videoBundle.video == null || videoBundle.video.fileState == FileState.DOWNLOADING) {
            return;
        }
        File videoDir = DirectoryUtils.getVideoDir(context, videoBundle.catalogId);
        File videoFile = new File(videoDir, getVideoFileName(videoBundle.video));
        // A file that already passes existFile is reported as a success without downloading it
        // again.
        if (DirectoryUtils.existFile(context, videoFile, videoBundle.video._byte)) {
            success(videoBundle, videoFile);
            return;
        } else {
            try {
                // Otherwise any file at the target path is replaced by an empty one before the
                // download. If creating it fails, the request ends through fail and the queue
                // moves on.
                if (videoFile.exists()) {
                    videoFile.delete();
                }
                videoFile.createNewFile();
            } catch (IOException e) {
                fail(videoBundle, e.getMessage());
                return;
            }
        }
        setVideoState(videoBundle, FileState.DOWNLOADING);
        if(videoBundle.listener != null)
            videoBundle.listener.onDownloading();

        int projectId = videoBundle.video.project_id;
        String url = URLUtils.getURL(context, videoBundle.video.uri, videoBundle.video.ext);
        String fileName = getVideoFileName(videoBundle.video);
        String sha256 = videoBundle.video.sha256;
        long fileSize = videoBundle.video._byte;
        // The same file name is passed twice, together with the model's project id, sha256 and
        // byte size.
        DownloadFileUtils.DownloadInfo downloadInfo = new DownloadFileUtils.DownloadInfo(projectId, "videos", url, fileName, fileName, sha256, fileSize);
        // Progress updates are ignored. Completion and errors go through success and fail, and
        // those are what move the queue forward.
        DownloadFileUtils.downloadFileInParts(context, downloadInfo, new DownloadFileUtils.Callback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(File fromFile, File toFile) {
                success(videoBundle, toFile);
            }

            @Override
            public void onError(String message) {
                fail(videoBundle, message);
            }
        }, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD_THREAD);
    }

    private void success(VideoBundle bundle, File videoFile) {

        // Marks the video READY and hands the file to the listener. Dropping the request means a
        // later getVideoFile call for this id builds a fresh bundle.
        setVideoState(bundle, FileState.READY);
        if(bundle.listener != null)
            bundle.listener.onSuccess(videoFile);
        if (requestQueue.containsKey(bundle.video.id)) {
            requestQueue.remove(bundle.video.id);
        }
        int id = bundle.video.id;
        // Peek returns an Integer, which is compared by value with int id. Only the head is polled
        // and the next download started; a finished non-head id stays queued.
        if (Integer.valueOf(id).equals(videoIdsQueue.peek())) {
            videoIdsQueue.poll();
            getVideoFile();
        }
    }

    private void fail(VideoBundle bundle, String reason) {
        // Resets the video to DOWNLOAD_FILE so it can be requested again, then moves the queue
        // forward the same way success does.
        setVideoState(bundle, FileState.DOWNLOAD_FILE);
        if(bundle.listener != null)
            bundle.listener.onFail(reason);
        if (requestQueue.containsKey(bundle.video.id)) {
            requestQueue.remove(bundle.video.id);
        }
        int id = bundle.video.id;
        if (Integer.valueOf(id).equals(videoIdsQueue.peek())) {
            videoIdsQueue.poll();
            getVideoFile();
        }
    }

    /**
     * Clears both queues and the renaming flag, then drops the instance so the next getInstance
     * call builds a new one.
     */
    public static void onDestroy() {
        if (videoHelper != null) {
            videoHelper.freeMemory();
        }
        videoHelper = null;
    }

    private void freeMemory() {
        isRenaming = false;
        requestQueue.clear();
        videoIdsQueue.clear();
    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {

    }

    /**
     * The callbacks for one request: onAddedInQueue while it waits behind another video,
     * onDownloading when its download starts, then onSuccess with the file or onFail with a
     * reason.
     */
    public interface VideoFileListener {
        public void onAddedInQueue();

        public void onSuccess(File videoFile);

        public void onFail(String reason);

        public void onDownloading();
    }

    /**
     * Holds one pending request. getVideoFile and reCheck overwrite video and listener when the
     * same id is requested again, while catalogId keeps its first value.
     */
    private class VideoBundle {
        public int catalogId;
        public DBFileModel video;
        public VideoFileListener listener;

        public VideoBundle(int catalogId, DBFileModel video, VideoFileListener listener) {
            this.catalogId = catalogId;
            this.video = video;
            this.listener = listener;
        }

    }

}
