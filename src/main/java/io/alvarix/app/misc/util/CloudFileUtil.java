/*
 * Downloads a cloud file described by its metadata, verifies it, and hands the JSON text inside it
 * to a callback. Calls from the main thread are moved onto the API sync thread. The download
 * arrives in parts into a temp directory. The JSON named in the metadata is tried first, and only
 * when it is absent or invalid is the downloaded zip checked by size and SHA-256, unpacked, and
 * the JSON checked again. The callback gets onStart first, then onComplete with the text or one or
 * more onError messages.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import io.alvarix.app.api.client.APIConstant;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.model.db.DBCloudFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CloudFileUtil {

    private CloudFileUtil() {
        // No Instance
    }

    /**
     * doTask runs on the API sync thread when called from the main looper, otherwise on the
     * caller's own thread.
     */
    public static void downloadCloudFile(final Context context, final APITag tag, final String tempDirName, final DBCloudFileModel cloudFile, final Callback callback) {
        boolean isUIThread = Looper.getMainLooper() == Looper.myLooper();
        if (isUIThread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTask(context, tag, tempDirName, cloudFile, callback);
                }
            }, APIConstant.THREAD_WHAT_API, APIThread.THREAD_TYPE.SYNC_THREAD);
        } else {
            doTask(context, tag, tempDirName, cloudFile, callback);
        }
    }

    private static void doTask(final Context context, final APITag tag, final String tempDirName, final DBCloudFileModel cloudFile, final Callback callback) {
        if (callback != null) {
            callback.onStart(tag);
        }
        // The download needs all three parts: the zip entry supplies the expected file name,
        // SHA-256 and byte count, and the json entry names the file to read afterwards.
        final DBCloudFileModel.MetadataInfo metadataInfo = cloudFile.getMetadataInfo();
        if (metadataInfo == null || metadataInfo.json == null || metadataInfo.zip == null) {
            errorCallback(tag, callback, "Empty metadata");
            return;
        }
        // DownloadInfo receives the project id, the temp directory name, a URL built from the
        // file's uri and extension, the hash key, and the zip's expected name, SHA-256 and size.
        DownloadFileUtils.downloadFileInParts(context,
                new DownloadFileUtils.DownloadInfo(cloudFile.project_id, tempDirName, URLUtils.getURL(context, cloudFile.uri, cloudFile.ext),
                        cloudFile.hash_key, metadataInfo.zip.file, metadataInfo.zip.sha256, metadataInfo.zip.byte_count),
                new DownloadFileUtils.Callback() {
                    @Override
                    public void onProgress(int percentage) {
                    }

                    @Override
                    public void onError(String error) {
                        errorCallback(tag, callback, error);
                    }

                    @Override
                    public void onComplete(File directory, File file) {
                        // This first JSON check has error reporting off. If a valid JSON already
                        // sits in the directory, onComplete fires and the zip is never unpacked;
                        // otherwise the failure stays silent and the zip path takes over.
                        if (!completeJsonTask(context, tag, directory, cloudFile, callback, metadataInfo, false)) {
                            completeZipTask(context, tag, directory, cloudFile, callback, metadataInfo, file);
                        }
                    }
                }, APIThread.THREAD_TYPE.SYNC_THREAD);
    }

    /**
     * Returns true only when the zip exists, its length equals the metadata byte count, its
     * SHA-256 matches, and the JSON check passes after unpacking into the directory; each earlier
     * failure reports its own message and returns false.
     */
    private static boolean completeZipTask(Context context, APITag tag, File directory, DBCloudFileModel cloudFile, Callback callback, DBCloudFileModel.MetadataInfo metadataInfo, File zip) {
        if (!zip.exists()) {
            errorCallback(tag, callback, "Zip File Not Found");
            return false;
        }
        if (zip.length() != metadataInfo.zip.byte_count) {
            errorCallback(tag, callback, "Zip File Size is Different");
            return false;
        }
        if (!ImageUtils.isValidSHA256(metadataInfo.zip.sha256, zip)) {
            errorCallback(tag, callback, "Zip File Sha256 is Different");
            return false;
        }
        ZipUtil.unpackZip(zip, directory);
        if (completeJsonTask(context, tag, directory, cloudFile, callback, metadataInfo, true)) {
            return true;
        }
        // completeJsonTask has already reported its specific cause here, so the callback sees that
        // message followed by this general one.
        errorCallback(tag, callback, "JSON Task failure");
        return false;
    }

    /**
     * The JSON must exist under the metadata's file name in the directory, match its byte count
     * and SHA-256, and read as non-empty text; isErrorCallback only decides whether these failures
     * are reported or just returned as false.
     */
    private static boolean completeJsonTask(Context context, APITag tag, File directory, DBCloudFileModel cloudFile, Callback callback, DBCloudFileModel.MetadataInfo metadataInfo, boolean isErrorCallback) {
        File json = new File(directory, metadataInfo.json.file);
        if (!json.exists()) {
            if (isErrorCallback) {
                errorCallback(tag, callback, "JSON File Not Found");
            }
            return false;
        }
        if (json.length() != metadataInfo.json.byte_count) {
            if (isErrorCallback) {
                errorCallback(tag, callback, "JSON File Size is Different");
            }
            return false;
        }
        if (!ImageUtils.isValidSHA256(metadataInfo.json.sha256, json)) {
            if (isErrorCallback) {
                errorCallback(tag, callback, "JSON File Sha256 is Different");
            }
            return false;
        }
        // getJson reports read failures itself, whatever isErrorCallback says.
        String jsonString = getJson(tag, callback, metadataInfo, json);
        if (!TextUtils.isEmpty(jsonString)) {
            if (callback != null) {
                callback.onComplete(tag, jsonString);
            }
            return true;
        } else {
            if (isErrorCallback) {
                errorCallback(tag, callback, "JSON File is Empty");
            }
            return false;
        }
    }

    private static String getJson(APITag tag, Callback callback, DBCloudFileModel.MetadataInfo metadataInfo, File json) {
        byte[] jsonByteArray = null;
        try {
            jsonByteArray = IOUtils.readStream(new FileInputStream(json));
        } catch (IOException e) {
            errorCallback(tag, callback, e.getMessage());
            return null;
        }
        long expectedFileSize = metadataInfo.json.byte_count;
        long downloadedFileSize = jsonByteArray.length;
        // Compares the bytes actually read with the metadata size; for example, an expected 2048
        // against 2000 read reports both numbers.
        if (downloadedFileSize != expectedFileSize) {
            errorCallback(tag, callback, "Json file size not matched[size - " + expectedFileSize + " downloaded - " + downloadedFileSize + "]");
            return null;
        }
        // Decodes the bytes with the platform's default charset.
        return new String(jsonByteArray, 0, jsonByteArray.length);
    }

    private static void errorCallback(APITag tag, Callback callback, String error) {
        if (callback != null) {
            callback.onError(tag, error);
        }
    }

    /**
     * onStart fires once per task before any check runs; after that comes either onComplete or one
     * or more onError calls.
     */
    public interface Callback {
        void onStart(APITag tag);

        void onError(APITag tag, String error);

        void onComplete(APITag tag, String json);
    }
}
