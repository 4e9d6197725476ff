/*
 * Downloads a remote file in HTTP byte ranges of MAX_BYTES, saving each range as a numbered part
 * file so an interrupted download can resume. downloadFileInParts validates the request and moves
 * the work off the main thread. doTask accepts an already complete file, or reloads valid parts
 * into an in-memory buffer and fetches the rest through downloadParts. createFile then writes the
 * buffer, checks its size and SHA-256, and moves the parts folder to trash. The Callback receives
 * progress from 0 to 100, then either onComplete with the folder and file or onError with a
 * "method{message}" string.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import io.alvarix.app.api.client.APIConstant;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.api.restclient.RestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class DownloadFileUtils {

    private static final boolean DEBUG = false;
    /**
     * Size of each range request and part file; every reused part except the last must be exactly
     * this long.
     */
    private static final int MAX_BYTES = 1000000; // Bytes

    public static void downloadFileInParts(final Context context, final DownloadInfo info,
                                           final Callback callback, APIThread.THREAD_TYPE type) {
        // A null or invalid request only triggers onError; no directory is created.
        if (info == null || info.inValid()) {
            errorCallback(callback, "downloadFileInParts", "Incorrect Download Info");
            return;
        }

        // Comparing loopers detects the UI thread, where network I/O would block, so the work is
        // posted to APIThread there. Otherwise it runs synchronously, and callbacks arrive on
        // whichever thread does the work.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTask(context, info, callback);
                }
            }, APIConstant.THREAD_WHAT_API, type);

        } else {
            doTask(context, info, callback);
        }
    }

    private static void doTask(Context context, DownloadInfo info, Callback callback) {
        updateProgress(callback, 0, info.fileSize);

        // The target folder is <root>/<projectId>/<dirName>.
        File dir = DirectoryUtils.getDir(context, String.valueOf(info.projectId));
        if (!dir.exists()) dir.mkdirs();

        dir = new File(dir, info.dirName);
        if (!dir.exists()) dir.mkdirs();

        File file = getFile(dir, info);
        // A final file of the expected length is accepted without checking its hash, and 100%
        // progress is reported.
        if (file.exists() && file.length() == info.fileSize) {
            completeTask(context, dir, file, info, callback);
            return;

        } else {
            // Part files are kept in parts-<fileName> beside the final file.
            File partsDir = new File(dir, "parts-" + info.fileName);
            if (!partsDir.exists()) partsDir.mkdirs();

            ByteArrayOutputStream bytesList = new ByteArrayOutputStream();
            int size = writeIntoBufferAndGetCount(partsDir, bytesList, info);

            // downloaded counts the bytes of the reloaded parts; size counts those parts, which
            // downloadParts uses as the index of the next range.
            long downloaded = bytesList.toByteArray().length;

            // Every byte is already on disk in parts, so the file is only assembled.
            if (downloaded == info.fileSize) {
                createFileAndcompleteTask(context, dir, partsDir, bytesList, info, callback);
                return;
            }

            doTaskDownload(context, dir, partsDir, bytesList, size, downloaded, info, callback);
        }
    }

    private static void doTaskDownload(Context context, File dir, File partsDir, ByteArrayOutputStream bytesList, int size, long downloaded, DownloadInfo info, Callback callback) {
        boolean status = downloadParts(partsDir, bytesList, size, downloaded, info, callback);
        // On failure downloadParts has already called onError, and the parts written so far remain
        // for the next attempt.
        if (!status) return;

        createFileAndcompleteTask(context, dir, partsDir, bytesList, info, callback);
    }

    private static void createFileAndcompleteTask(Context context, File dir, File partsDir, ByteArrayOutputStream bytesList, DownloadInfo info, Callback callback) {
        File file = createFile(context, dir, partsDir, bytesList, info, callback);
        if (file == null) return;

        completeTask(context, dir, file, info, callback);
    }

    private static void completeTask(Context context, File dir, File file, DownloadInfo info, Callback callback) {
        updateProgress(callback, info.fileSize, info.fileSize);

        if (callback != null) callback.onComplete(dir, file);
    }

    /**
     * Keeps names starting with fileName whose text after the last dot parses to a positive int.
     * They are sorted as strings, which gives numeric order because downloadParts zero-pads to
     * four digits (.0002 before .0010). Reading stops at the first part that is neither full-size
     * nor the exact final remainder, so only a leading run of parts is reused.
     */
    private static int writeIntoBufferAndGetCount(final File partsDir, ByteArrayOutputStream bytesList, final DownloadInfo info) {
        int size = 0;

        String[] files = partsDir.list();
        if (files != null && files.length > 0) {
            ArrayList<String> foundFiles = new ArrayList<>();
            for (String file : files) {
                if (file.startsWith(info.fileName) && file.contains(".")) {
                    String substring = file.substring(file.lastIndexOf(".") + 1);
                    int part = 0;
                    try {
                        part = Integer.parseInt(substring);
                    } catch (Exception e) {

                    }

                    if (part > 0) foundFiles.add(file);
                }
            }

            if (foundFiles.isEmpty()) return 0;

            Collections.sort(foundFiles, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareTo(t1);
                }
            });

            long length = 0;
            Iterator<String> its = foundFiles.iterator();
            while (its.hasNext()) {
                File file = new File(partsDir, its.next());
                try {
                    FileInputStream fis = new FileInputStream(file);

                    byte[] bytes = IOUtils.readStream(fis);
                    // For example, with fileSize 2,500,000, parts 1 and 2 must each be 1,000,000
                    // bytes, and part 3 is accepted when 500,000 plus 2,000,000 equals fileSize.
                    if (bytes.length == MAX_BYTES || (bytes.length + length) == info.fileSize) {
                        length += MAX_BYTES;

                        size++;

                        bytesList.write(bytes);
                    } else {
                        break;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Writes the whole buffer to the final file, then verifies it; any failure calls onError and
     * returns null.
     */
    private static File createFile(Context context, File dir, File partsDir, ByteArrayOutputStream bytesList, DownloadInfo info, Callback callback) {
        File file = getFile(dir, info);

        if (!file.exists()) {
            try {
                file.createNewFile();

            } catch (IOException e) {
                errorCallback(callback, "createFile", e.getMessage());
                return null;
            }
        }

        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes afterwards.
            bytesList.flush();
            bytesList.close();

            FileOutputStream fos = new FileOutputStream(file);
            byte[] bytes = bytesList.toByteArray();
            long length = bytes.length;
            IOUtils.writeStream(fos, bytes);

            // The written file is kept on a size mismatch; the next doTask sees the wrong length
            // and reassembles from parts.
            if (length != info.fileSize) {
                errorCallback(callback, "createFile", "File size not matched[size - " + info.fileSize + " downloaded - " + length + "]");
                return null;
            }

            boolean validSHA256 = ImageUtils.isValidSHA256(info.sha256, file);
            // A hash mismatch deletes only the assembled file; the part files are kept.
            if (!validSHA256) {
                file.delete();
                errorCallback(callback, "createFile", "File sha256 not matched");
                return null;
            }

            // The parts folder is moved to trash only after both the size and hash checks pass.
            DirectoryUtils.deleteFile(context, partsDir);

            ImageUtils.cleanDirectory(context, true);

            return file;

        } catch (FileNotFoundException e) {
            errorCallback(callback, "createFile", e.getMessage());
            return null;

        } catch (IOException e) {
            errorCallback(callback, "createFile", e.getMessage());
            return null;
        }
    }

    private static File getFile(File dir, DownloadInfo info) {
        return new File(dir, info.fileNameWithExt);
    }

    private static boolean downloadParts(File partsDir, ByteArrayOutputStream buffer, int size, long downloaded, DownloadInfo info, Callback callback) {
        do {
            // For example, with size 2, downloaded 2,000,000 and fileSize 2,500,000: partStart is
            // 2,000,000 and remainSize 500,000 is below MAX_BYTES, so partEnd is 2,500,000. The
            // request asks for bytes 2,000,000 to 2,499,999, because the range end is inclusive,
            // hence partEnd - 1.
            long partStart = (long) size * MAX_BYTES;
            long remainSize = info.fileSize - downloaded;
            long maxSize = (MAX_BYTES + partStart);
            long partEnd = maxSize;
            if (remainSize < (maxSize - partStart)) partEnd = partStart + remainSize;

            byte[] bytes;
            // Incremented before naming, so parts are numbered from 1 (here .0003), matching the
            // part > 0 filter used on reload.
            size++;

            try {
                // Any request exception aborts the loop with onError; parts already written stay
                // on disk.
                bytes = RestClient.getInstance().get(info.url, partStart, partEnd - 1, true);

            } catch (Exception e) {
                errorCallback(callback, "downloadParts", e.getMessage());
                return false;
            }

            if (bytes != null && bytes.length > 0) {
                String name = info.fileName + "." + String.format("%04d", size);
                File file = new File(partsDir, name);

                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileOutputStream fos= new FileOutputStream(file);
                    // Each chunk goes to both the buffer and its part file, so the buffer holds
                    // the same bytes, in the same order, as the parts written so far.
                    buffer.write(bytes);
                    IOUtils.writeStream(fos, bytes);

                } catch (IOException e) {
                    errorCallback(callback, "downloadParts", e.getMessage());
                    return false;
                }

                // The loop ends once downloaded reaches fileSize; an empty or null response also
                // ends it and still returns true, leaving createFile's size check to catch a short
                // download.
                downloaded += bytes.length;

                updateProgress(callback, downloaded, info.fileSize);
            } else {
                // nothing more was returned, stop requesting parts
                break;
            }
        } while (downloaded < info.fileSize);

        return true;
    }

    private static void updateProgress(Callback callback, long downloaded, long fileSize) {
        if (callback != null) {
            int progress = 0;
            // Out-of-range values report 0; for example, 750,000 of 2,500,000 gives 0.3, which
            // becomes 30.
            if (downloaded > 0 && fileSize > 0 && downloaded <= fileSize) {
                float p = (1.0f * downloaded / fileSize);
                progress = Math.round(p * 100);
            }
            callback.onProgress(progress);
        }
    }

    private static void errorCallback(Callback callback, String methodName, String error) {
        // For example, "createFile{File sha256 not matched}".
        if (callback != null) callback.onError(methodName + "{" + error + "}");
    }

    /**
     * Immutable description of one download. fileName names the parts folder and the part-file
     * prefix; fileNameWithExt names the assembled file.
     */
    public static class DownloadInfo {
        public final int projectId;
        public final String dirName;
        public final String url;
        public final String fileName;
        public final String fileNameWithExt;
        public final String sha256;
        public final long fileSize;

        public DownloadInfo(int projectId, String dirName, String url, String fileName, String fileNameWithExt, String sha256, long fileSize) {
            this.projectId = projectId;
            this.dirName = dirName;
            this.url = url;
            this.fileName = fileName;
            this.fileNameWithExt = fileNameWithExt;
            this.sha256 = sha256;
            this.fileSize = fileSize;
        }

        public boolean inValid() {
            // True when any text field is empty, projectId is not positive or fileSize is below 1;
            // downloadFileInParts refuses such requests.
            return projectId <= 0 ||
                    TextUtils.isEmpty(dirName) ||
                    TextUtils.isEmpty(url) ||
                    TextUtils.isEmpty(fileName) ||
                    TextUtils.isEmpty(fileNameWithExt) ||
                    TextUtils.isEmpty(sha256) ||
                    fileSize < 1;
        }

        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "projectId=" + projectId +
                    ", dirName='" + dirName + '\'' +
                    ", url='" + url + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileNameWithExt='" + fileNameWithExt + '\'' +
                    ", sha256='" + sha256 + '\'' +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    /**
     * Any method may be called on the worker thread; onProgress is called first with 0 and then
     * once per downloaded part.
     */
    public interface Callback {
        void onProgress(int progress);

        void onComplete(File folder, File file);

        void onError(String error);
    }
}
