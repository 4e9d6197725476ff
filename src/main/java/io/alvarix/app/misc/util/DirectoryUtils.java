/*
 * Resolves app-private directories, creating them if needed, with external app storage as the
 * first choice and internal files storage as the fallback. Per-project media folders live under
 * <root>/<projectId>/<name> and are marked with a .nomedia file. Deletion renames targets into
 * getDir-rooted names ending in ".delete" instead of removing them.
 */
package io.alvarix.app.misc.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class DirectoryUtils {
    public static final String IMAGE_DIR_NAME = "image";
    public static final String VIDEO_DIR_NAME = "videos";
    public static final String SHARE_DIR_NAME = "share_files";

    private DirectoryUtils() {

    }

    public static File getDir(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) dir = new File(dir, name);

        // When external storage is unavailable, the internal files dir is returned without
        // appending name, so every name resolves to the same internal root.
        if (dir == null) dir = context.getFilesDir();
        if (!dir.exists()) dir.mkdirs();

        return dir;
    }

    public static File getMediaDir(Context context, int projectId, String name) {
        // For example, projectId 12 and "image" give <root>/12/image; getDir's mkdirs creates both
        // levels.
        File dir = DirectoryUtils.getDir(context, String.valueOf(projectId) + "/" + name);

        // The marker file keeps media scanners from indexing the folder; a failure to create it is
        // only logged.
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return dir;
    }

    public static File getImageDir(Context context, int projectId) {
        return getMediaDir(context, projectId, IMAGE_DIR_NAME);
    }

    public static File getVideoDir(Context context, int projectId) {
        return getMediaDir(context, projectId, VIDEO_DIR_NAME);
    }

    public static File getShareDir(Context context, int projectId) {
        return getMediaDir(context, projectId, SHARE_DIR_NAME);
    }

    public static boolean existFile(Context context, File file, long size) {
        if (!file.exists()) return false;
        // A file whose length differs from the expected size is deleted, so a partial file is
        // discarded and reported as absent.
        if (size != file.length()) {
            file.delete();
            return false;
        }
        return true;
    }

    public static void deleteFile(Context context, File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            // Directories are renamed to <name>.<millis>.delete under the storage root; the
            // timestamp keeps repeated deletions of the same name apart.
            fileOrDir.renameTo(getDir(context, fileOrDir.getName() + "." + System.currentTimeMillis() + ".delete"));
        } else {
            // Plain files share one trash.delete folder, each with a timestamp suffix.
            File deleteDir = getDir(context, "trash.delete");
            String filename = fileOrDir.getName() + "." + System.currentTimeMillis();
            fileOrDir.renameTo(new File(deleteDir, filename));
        }
    }
}
