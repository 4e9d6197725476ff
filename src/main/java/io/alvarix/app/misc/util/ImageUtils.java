/*
 * Shows project images and GIFs in image views through Picasso, using a per-project image
 * directory both as the downloader's disk cache and as the place where a file's SHA-256 is checked
 * against the model. setImage builds the URL, the cache file and its validity, and
 * downloadAndDisplayImage optionally adds a colour gradient behind the view.
 * downloadAndDisplayImageWithCallback then either goes to the network through loadImage, or tries
 * the cached copy first and falls back to loadImage on failure. Picasso instances are shared in a
 * static map keyed by directory path, which clearData and freeMemory shut down and empty. Deletion
 * works by renaming folders with a ".delete" suffix and sweeping them on a background thread
 * guarded by a static flag.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.FileProperty;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//
// This is Image Utilities class
//
public class ImageUtils implements AppConstants {
    /**
     * Disk cache limit for every per-directory downloader: 2 * 1024 * 1024 is 2,097,152, which
     * fits in an int, and the final 1024L makes the product a long of 2,147,483,648 bytes (2 GiB).
     */
    private final static long MAX_DISK_CACHE_SIZE = 2 * 1024 * 1024 * 1024L;

    /**
     * Set by cleanDirectory(Context, boolean) before it starts its sweep thread and cleared when
     * the sweep ends, so a second non-override call made meanwhile returns at once.
     */
    private static boolean isRunning;
    /**
     * Picasso instances keyed by the absolute path of their cache directory; created lazily by
     * getPicasso and set back to null by freeMemory, after which the next getPicasso call rebuilds
     * it.
     */
    private static Map<String, Picasso> map;

    /**
     * Loads the image's URL with the global Picasso singleton, without the per-project cache,
     * placeholder, hash check or offline fallback that setImage applies; it does nothing for a
     * null model, an empty uri, a project_id of 0 or below, or an empty URL.
     */
    public static void setImageDirectly(Context context, ImageView imageView, DBFileModel image, ImageCallback callback) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.project_id <= 0) {
            return;
        }

        String url = URLUtils.getImageURL(context, image);
        if (StringUtils.isEmptyString(url)) return;

        Picasso.get().load(url).into(imageView, callback);
    }

    public static void setImage(Context context, ImageView imageView, DBFileModel image) {
        setImage(context, imageView, image, null);
    }

    /**
     * Uses R.drawable.vp_default as placeholder and applies no transformation.
     */
    public static void setImage(Context context, ImageView imageView, DBFileModel image, ImageCallback callback) {
        setImage(context, imageView, image, R.drawable.vp_default, null, callback);
    }

    /**
     * Main entry for showing a project image: validates the model, computes the cache file and
     * whether its SHA-256 matches, and passes everything to downloadAndDisplayImage.
     */
    public static void setImage(final Context context, final ImageView imageView, final DBFileModel image, final int DEFAULT_IMAGE, Transformation transformation, final ImageCallback callback) {
        if (imageView == null) return;
        // Set before the model checks, so an invalid model or empty URL still replaces whatever
        // the view showed before with the placeholder.
        imageView.setImageResource(DEFAULT_IMAGE);
        if (image == null || StringUtils.isEmptyString(image.uri) || image.project_id <= 0) {
            return;
        }

        String url = URLUtils.getImageURL(context, image);
        if (StringUtils.isEmptyString(url)) return;

        // The cache file name is the MD5 of the URL plus ".1". getImageFile, getImageAsBitmap,
        // getImageOfflineBitmap and downloadGif must all build the same name, or cached files will
        // not be found.
        String urlMd5 = ImageUtils.calculateDigest("MD5", url);
        String sha256 = image.sha256;
        File dirImage = DirectoryUtils.getImageDir(context, image.project_id);
        File imageFile = new File(dirImage, urlMd5 + ".1");
        // True only when the model carries a non-empty hash and the cache file exists with exactly
        // that SHA-256; this decides between the network path and the offline-first path further
        // down.
        boolean isValid = ImageUtils.isValidSHA256(sha256, imageFile);
        downloadAndDisplayImage(context, image, DEFAULT_IMAGE, transformation, dirImage, imageFile, imageView, url, callback, isValid);
    }

    /**
     * When the view's tag is an Integer, wraps the callback so that, after a successful load, a
     * two-colour gradient from the model's properties is set as the view background; any other
     * tag, or none, passes the caller's callback through unchanged.
     */
    public static void downloadAndDisplayImage(final Context context, final DBFileModel image, final int DEFAULT_IMAGE, final Transformation transformation, final File dirImage, final File imageFile, final ImageView imageView, final String url, final ImageCallback callback, final boolean isValid) {
        Object obj = imageView.getTag();
        // The Integer tag is used as the reference width/height ratio given to getRatio once the
        // bitmap is in the view.
        if (obj != null && obj instanceof Integer) {

            final Integer tag = (Integer) obj;
            downloadAndDisplayImageWithCallback(context, image, DEFAULT_IMAGE, transformation, dirImage, imageFile, imageView, url, new ImageCallback() {
                @Override
                public void onSuccess() {

                    FileProperty property = image.getProperties();
                    if (property != null && property.colors != null) {
                        // Example: tag 1 and an 800x400 bitmap give 2.0, which is greater than 1,
                        // so ratio 1 and a top-to-bottom gradient; a 400x800 bitmap gives 0.5, so
                        // ratio 2 and a left-to-right gradient.
                        int ratio = ImageUtils.getRatio(imageView, tag);
                        GradientDrawable gradientDrawable = null;
                        if (ratio == 1) {
                            int startColor = parseColor(property.colors.top);
                            int endColor = parseColor(property.colors.bottom);
                            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});

                        } else if (ratio == 2) {
                            int startColor = parseColor(property.colors.left);
                            int endColor = parseColor(property.colors.right);
                            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
                        }

                        // No background is set when the colours object is missing; ratio is only
                        // ever 1 or 2, so with colours present a gradient is always built.
                        if (gradientDrawable != null) {
                            gradientDrawable.setCornerRadius(0.0f);
                            imageView.setBackgroundDrawable(gradientDrawable);
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }, isValid);
        } else {
            downloadAndDisplayImageWithCallback(context, image, DEFAULT_IMAGE, transformation, dirImage, imageFile, imageView, url, callback, isValid);
        }
    }

    /**
     * Turns a colour string into an int, falling back to white for null, empty or unparsable
     * input, so a bad colour in the model never throws from the load callback.
     */
    private static int parseColor(String hexColor) {
        if (TextUtils.isEmpty(hexColor)) return Color.WHITE;
        int color;
        try {
            color = Color.parseColor(hexColor);
        } catch (Exception e) {
            color = Color.WHITE;
        }
        return color;
    }

    /**
     * Chooses where the picture comes from. Online with no valid cached file goes straight to a
     * network load; otherwise it first tries the local copy with Picasso's OFFLINE policy and only
     * falls back to loadImage if that fails.
     */
    public static void downloadAndDisplayImageWithCallback(final Context context, final DBFileModel image, final int DEFAULT_IMAGE, final Transformation transformation, final File dirImage, final File imageFile, final ImageView imageView, final String url, final ImageCallback callback, final boolean isValid) {

        final Picasso picasso = getPicasso(context, dirImage);

        // Offline means this branch is skipped even when the file is invalid; the OFFLINE attempt
        // below then fails and onError still calls loadImage.
        if (WifiUtils.isInternetAccess(context) && !isValid) {
            loadImage(context, dirImage, imageFile, DEFAULT_IMAGE, imageView, image, transformation, url, callback, picasso);
            return;
        }

        Callback callBack = new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {

                // Fallback path: the caller's callback is handed to loadImage, so the caller gets
                // exactly one success or error from whichever attempt finishes last.
                loadImage(context, dirImage, imageFile, DEFAULT_IMAGE, imageView, image, transformation, url, callback, picasso);
            }
        };

        RequestCreator requestCreator;
        // GIFs are read from the file written by downloadGif, while other images are requested by
        // URL and served from the downloader's disk cache in dirImage.
        if (isGifImage(image)) {
            requestCreator = picasso.load(imageFile);
        } else {
            requestCreator = picasso.load(url);
        }

        requestCreator.placeholder(DEFAULT_IMAGE);
        if (callback != null) {
            // Called before the transformation and resize are applied, so a subclass can change
            // the request but may have its changes extended by the steps below.
            callback.onLoadPicasso(picasso, requestCreator);
        }
        if (transformation != null) {
            requestCreator.transform(transformation);
        }
        // Resizing needs both target sizes above zero; the ImageCallback defaults of -1 leave the
        // image at its decoded size.
        if (callback != null && callback.getTargetWidth() > 0 && callback.getTargetHeight() > 0) {
            requestCreator.resize(callback.getTargetWidth(), callback.getTargetHeight());
            requestCreator.centerInside();
        }
        // OFFLINE forbids network access, so this request succeeds only from memory or disk cache
        // and otherwise ends in onError above.
        requestCreator.networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, callBack);
    }

    /**
     * Network load used when no usable local copy exists. GIFs are first downloaded in full
     * through downloadGif and then shown from the file; other images are fetched by URL.
     */
    private static void loadImage(Context context, File dirImage, File imageFile, int DEFAULT_IMAGE, ImageView imageView, DBFileModel image, Transformation transformation, String url, ImageCallback callback, Picasso picasso) {
        if (isGifImage(image)) {
            downloadGif(context, image, new GifCallback() {
                @Override
                public void onSuccess() {
                    RequestCreator creator = picasso.load(imageFile);
                    creator.placeholder(DEFAULT_IMAGE);
                    if (callback != null) {
                        callback.onLoadPicasso(picasso, creator);
                    }
                    if (transformation != null) {
                        creator.transform(transformation);
                    }
                    if (callback != null && callback.getTargetWidth() > 0 && callback.getTargetHeight() > 0) {
                        creator.resize(callback.getTargetWidth(), callback.getTargetHeight());
                        creator.centerInside();
                    }
                    // The request goes into the view with the caller's callback directly, so
                    // onSuccess or onError reaches the caller without the fallback wrapper.
                    creator.networkPolicy(NetworkPolicy.OFFLINE).into(imageView, callback);
                }

                @Override
                public void onError(String error) {

                    // The GifCallback error string is wrapped in an Exception because
                    // ImageCallback reports failures as exceptions.
                    if (callback != null) {
                        callback.onError(new Exception(error));
                    }
                }
            });
        } else {

            RequestCreator creator = picasso.load(url);
            creator.placeholder(DEFAULT_IMAGE);
            if (callback != null) {
                callback.onLoadPicasso(picasso, creator);
            }
            if (transformation != null) {
                creator.transform(transformation);
            }
            if (callback != null && callback.getTargetWidth() > 0 && callback.getTargetHeight() > 0) {
                creator.resize(callback.getTargetWidth(), callback.getTargetHeight());
                creator.centerInside();
            }

            // NO_CACHE makes Picasso skip reading its caches and go to the network; the response
            // can still be written to the downloader's disk cache in dirImage.
            creator
                    .priority(Picasso.Priority.HIGH)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imageView, callback);
        }
    }

    /**
     * Always builds a fresh instance whose downloader caches in dirImage with the 2 GiB limit;
     * getPicasso calls this and keeps the result.
     */
    public static Picasso getPicassoNewInstance(Context context, File dirImage) {
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(dirImage, MAX_DISK_CACHE_SIZE))
                .build();
    }

    /**
     * Returns one shared instance per directory: the first call for a path builds and stores it,
     * and later calls with the same absolute path return the stored one. A null directory falls
     * back to the global Picasso singleton.
     */
    public static Picasso getPicasso(Context context, File dirImage) {
        if (dirImage == null) return Picasso.get();
        if (map == null) {
            map = new HashMap<>();
        }
        Picasso mPicasso;
        String key = dirImage.getAbsolutePath();
        mPicasso = map.get(key);
        if (mPicasso == null) {
            mPicasso = getPicassoNewInstance(context, dirImage);
            map.put(key, mPicasso);
        }
        return mPicasso;
    }


    /**
     * Passing 0 for width and height means no resize, since resizing requires both to be above
     * zero.
     */
    public static void getImageAsBitmap(Context context, DBFileModel image, Target target) {
        getImageAsBitmap(context, image, 0, 0, target);
    }

    /**
     * Delivers the image as a bitmap to a Picasso Target. When online and the cached file is not
     * valid it fetches from the URL; otherwise it reads the local file with OFFLINE and, unlike
     * setImage, has no network fallback if that read fails.
     */
    public static void getImageAsBitmap(Context context, DBFileModel image, int width, int height, Target target) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.project_id <= 0) {
            return;
        }

        String url = URLUtils.getImageURL(context, image);
        if (StringUtils.isEmptyString(url)) return;

        String urlMd5 = ImageUtils.calculateDigest("MD5", url);
        String sha256 = image.sha256;
        File dirImage = DirectoryUtils.getImageDir(context, image.project_id);
        File imageFile = new File(dirImage, urlMd5 + ".1");

        Picasso picasso = getPicasso(context, dirImage);

        if (WifiUtils.isInternetAccess(context) && !isValidSHA256(sha256, imageFile)) {
            getOnlineImageAsBitmap(context, picasso, url, null, width, height, target);
            return;
        }

        RequestCreator requestCreator = picasso.load(imageFile);
        requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        if (width > 0 && height > 0) {
            requestCreator.resize(width, height);
        }
        requestCreator.into(target);
    }

    /**
     * Fetches by URL through the global Picasso singleton, bypassing cache reads, without resize
     * or transformations.
     */
    public static void getOnlineImageAsBitmap(Context context, String url, Target target) {
        getOnlineImageAsBitmap(context, Picasso.get(), url, null, 0, 0, target);
    }

    /**
     * Shared by both bitmap paths; transformations are applied only when the list is non-null and
     * non-empty, and a null Picasso makes the call do nothing.
     */
    private static void getOnlineImageAsBitmap(Context context, Picasso picasso, String url, List<? extends Transformation> transformations, int width, int height, Target target) {
        if (picasso == null) return;

        RequestCreator requestCreator = picasso.load(url);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        if (width > 0 && height > 0) {
            requestCreator.resize(width, height);
        }
        if (transformations != null && !transformations.isEmpty()) {
            requestCreator.transform(transformations);
        }
        requestCreator.into(target);
    }

    /**
     * Prefetches a URL at low priority into Picasso's caches without any target; the callback,
     * when given, only reports whether the fetch finished or failed.
     */
    public static void downloadImage(Picasso picasso, String url, ImageCallback callback) {

        if (callback == null) {
            picasso
                    .load(url)
                    .priority(Picasso.Priority.LOW)
                    .fetch();
        } else {
            picasso
                    .load(url)
                    .priority(Picasso.Priority.LOW)
                    .fetch(callback);
        }
    }

    /**
     * Reports the total size of every file under the project's image directory, counted
     * recursively.
     */
    public static String getSizeInFormat(Context context, int projectId, String imageUID) {
        File file = DirectoryUtils.getImageDir(context, projectId);
        long fileSize = getFileSize(file, 0);
        return getSizeInFormat(fileSize);
    }

    /**
     * Measures the whole project directory rather than only its image folder.
     */
    public static String getSizeInFormat(Context context, int projectId) {
        File file = DirectoryUtils.getDir(context, String.valueOf(projectId));
        long fileSize = getFileSize(file, 0);
        return getSizeInFormat(fileSize);
    }

    public static String getSizeInFormat(File dir) {
        long fileSize = getFileSize(dir, 0);
        return getSizeInFormat(fileSize);
    }

    public static int getImagesCount(Context context, int projectId) {
        File file = DirectoryUtils.getImageDir(context, projectId);
        return getImagesCount(file);
    }

    /**
     * Derives a count from the number of files found recursively: fewer than 3 give 0, otherwise
     * (count - 1) / 2 with integer division, so 3 files give 1, 7 give 3 and 8 also give 3.
     */
    public static int getImagesCount(File dir) {
        int fileCount = getFileCount(dir, 0);
        if (fileCount < 3) {
            return 0;
        }
        return (fileCount - 1) / 2;
    }

    /**
     * Divides by 1024 per step and keeps the first unit under 1024, with two decimals: 1536 bytes
     * give 1.50 KB and 1048576 bytes give kb 1024, which is not below 1024, so 1.00 MB.
     * String.format uses the default locale, so the decimal separator can vary.
     */
    public static String getSizeInFormat(long fileSize) {
        float kb = fileSize / 1024F;
        if (kb < 1024F) {

            return String.format("%.2f", kb) + " KB";
        }
        float mb = kb / 1024F;
        if (mb < 1024F) {
            return String.format("%.2f", mb) + " MB";
        }
        float gb = mb / 1024F;
        return String.format("%.2f", gb) + " GB";
    }

    /**
     * Adds file lengths recursively, threading the running total through each call; a path that
     * cannot be listed, such as a missing directory or a plain file, returns the total unchanged.
     */
    public static long getFileSize(final File dir, long size) {
        String[] list = dir.list();
        if (list == null)
            return size;
        for (String name :
                list) {
            File file = new File(dir, name);
            if (file.isDirectory()) {
                size = getFileSize(file, size);
            } else {
                size = size + file.length();
            }
        }
        return size;
    }

    /**
     * Same traversal as getFileSize but counts files; directories themselves are not counted.
     */
    private static int getFileCount(final File dir, int count) {
        String[] list = dir.list();
        if (list == null)
            return count;
        for (String name :
                list) {
            File file = new File(dir, name);
            if (file.isDirectory()) {
                count = getFileCount(file, count);
            } else {
                ++count;
            }
        }
        return count;
    }

    /**
     * Wipes all data directories. For each subdirectory, the Picasso instance cached on it is shut
     * down and removed from the map before the files are deleted, then the background sweep runs
     * for anything left marked ".delete".
     */
    public static void clearData(final Context context) {
        File dir = DirectoryUtils.getDir(context, "");
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file == null || !file.isDirectory())
                        continue;
                    String key = file.getAbsolutePath();
                    // getPicasso builds and stores a new instance when none exists for this path,
                    // so the returned value is never null here and the remove below always has a
                    // key to drop.
                    Picasso picasso = getPicasso(context, file);
                    if (picasso != null) {
                        picasso.shutdown();
                        map.remove(key);
                    }
                    DirectoryUtils.deleteFile(context, file);
                }
            }
        }
        cleanDirectory(context);
    }

    /**
     * Marks a project for deletion by renaming its directory to "<id>.<millis>.delete"; the actual
     * removal happens on the sweep thread started by cleanDirectory, so this call returns before
     * any files are gone.
     */
    public static void clearData(final Context context, int projectID) {
        File dir = DirectoryUtils.getDir(context, String.valueOf(projectID));
        if (dir != null) {
            File file = DirectoryUtils.getDir(context, dir.getName() + "." + System.currentTimeMillis() + ".delete");
            dir.renameTo(file);
        }
        cleanDirectory(context);
    }

    public static void clearData(final Context context, int projectID, String folder) {
        clearData(context, projectID, folder, true);
    }

    /**
     * Renames one folder inside the project directory with the same ".delete" suffix; a missing
     * project directory or folder makes it do nothing, and isCleanDir false only renames without
     * starting the sweep.
     */
    public static void clearData(final Context context, int projectID, String folder, boolean isCleanDir) {
        File dir = DirectoryUtils.getDir(context, String.valueOf(projectID));
        if (dir == null || !dir.exists()) return;

        File file = new File(dir, folder);
        if (!file.exists()) return;


        File to = new File(dir, folder + "." + System.currentTimeMillis() + ".delete");
        file.renameTo(to);

        if (isCleanDir)
            cleanDirectory(context);
    }


    /**
     * Recursively deletes all files and subdirectories, then the directory itself; null,
     * non-directory and missing paths are ignored.
     */
    public static void removeDir(File dir) {
        if (dir == null) return;
        if (!dir.isDirectory()) return;
        if (!dir.exists()) return;
        File[] files = dir.listFiles();
        if (files != null && files.length >= 1) {
            for (File file : files) {
                if (file.isDirectory()) {
                    removeDir(file);
                } else {
                    file.delete();
                }
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

    public static void cleanDirectory(final Context context) {
        cleanDirectory(context, false);
    }

    /**
     * Marks every project's share_files folder for deletion first, then starts a single sweep that
     * also removes them.
     */
    public static void cleanAppDirectories(Context context) {
        clearShareFileData(context);
        cleanDirectory(context, false);
    }

    /**
     * Only subdirectories whose name parses as an integer above 0 are treated as projects; other
     * names are skipped through the NumberFormatException.
     */
    private static void clearShareFileData(Context context) {
        File dir = DirectoryUtils.getDir(context, "");
        if (dir == null) return;
        if (!dir.exists()) return;
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) return;
        for (File file : files) {
            if (!file.isDirectory()) continue;
            String name = file.getName();
            try {
                int projectID = Integer.parseInt(name);
                if (projectID > 0) {
                    // isCleanDir false keeps each project from starting its own sweep, since the
                    // caller starts one after the loop.
                    clearData(context, projectID, "share_files", false);
                }
            } catch (NumberFormatException e) {
                continue;
            }
        }
    }

    /**
     * Starts a background thread that walks the data root and removes everything marked ".delete".
     * A call made while a sweep is still running is dropped unless override is true.
     */
    public static void cleanDirectory(final Context context, boolean override) {
        if (isRunning && !override) return;
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = DirectoryUtils.getDir(context, "");
                cleanDirectory(dir);
                // Cleared only after the walk finishes, so calls made meanwhile without override
                // are ignored rather than queued.
                isRunning = false;
            }
        }).start();
    }

    /**
     * Walks the tree: a directory whose own name ends in ".delete" is removed whole, otherwise
     * marked children are removed and unmarked subdirectories are searched. An empty directory
     * returns early and is left in place.
     */
    private static void cleanDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length < 1) {
            return;
        }

        String name = dir.getName();

        if (name.endsWith(".delete")) {
            removeDir(dir);
        } else {
            for (File file : files) {
                if (file.getName().endsWith(".delete")) {
                    removeDir(file);
                } else if (file.isDirectory()) {
                    cleanDirectory(file);
                }
            }
        }
    }

    /**
     * Shuts down every cached Picasso instance and drops the map; later getPicasso calls build new
     * instances.
     */
    public static void freeMemory() {
        if (map != null) {
            for (Picasso picasso : map.values()
                    ) {
                if (picasso != null)
                    picasso.shutdown();
            }
            map.clear();
            map = null;
        }
    }

    public static void setImageUri(final Context context, final ImageView imageView, final Uri uri) {
        setImageUri(context, imageView, uri, null);
    }

    /**
     * Online, the URI loads with Picasso's default policy; offline, OFFLINE limits it to cached
     * data so it fails instead of trying the network.
     */
    public static void setImageUri(final Context context, final ImageView imageView, final Uri uri, final Callback callback) {
        Picasso picasso = Picasso.get();
        if (WifiUtils.isInternetAccess(context)) {
            if (callback == null) {
                picasso.load(uri).into(imageView);
            } else {
                picasso.load(uri).into(imageView, callback);
            }
        } else {
            if (callback == null) {
                picasso.load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(imageView);
            } else {
                picasso.load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(imageView, callback);
            }
        }
    }

    /**
     * Returns the average edge colours of the view's bitmap in the order LEFT, TOP, RIGHT, BOTTOM.
     * Entries stay -1 when the drawable is not a BitmapDrawable or an edge yields no usable
     * colour; -1 is the same int as opaque white, 0xFFFFFFFF.
     */
    public static int[] getColorFromImageView(ImageView imageView) {
        int[] colors = new int[]{-1, -1, -1, -1};
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // This array order, not the enum order, fixes which index holds which edge.
            Direction[] directions = new Direction[]{Direction.LEFT, Direction.TOP, Direction.RIGHT, Direction.BOTTOM};
            // convert drawable to bitmap
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            for (int i = 0; i < 4; i++) {
                Direction direction = directions[i];
                colors[i] = getColorFromImageView(direction, bitmap, bw, bh);
            }
        }
        return colors;
    }

    /**
     * Samples one edge of the bitmap about ten times and averages each ARGB channel with integer
     * division. LEFT and RIGHT step down a column, TOP and BOTTOM step along a row.
     */
    private static int getColorFromImageView(Direction direction, Bitmap bitmap, int bw, int bh) {
        int counter = 0, ac = 0, rc = 0, gc = 0, bc = 0;
        boolean isWidth;
        int sx, sy, dist;

        switch (direction) {
            case LEFT:

                sx = 0;
                sy = 0;
                isWidth = false;
                // The step is a tenth of the edge length; with integer division a 95-pixel height
                // gives 9.
                dist = (bh / 10);
                break;
            case RIGHT:

                sx = bw - 1;
                sy = 0;
                isWidth = false;
                dist = (bh / 10);
                break;
            case TOP:

                sx = 0;
                sy = 0;
                isWidth = true;
                dist = (bw / 10);
                break;
            case BOTTOM:

                sx = 0;
                sy = bh - 1;
                isWidth = true;
                dist = (bw / 10);
                break;
            default:
                sx = 0;
                sy = 0;
                isWidth = false;
                dist = 10;
                break;
        }
        // bitmaps smaller than 10 pixels still need a step to advance
        if (dist < 1) {
            dist = 1;
        }
        int x, y;
        // Example: a 100-pixel-high LEFT edge uses step 10 and samples y = 0, 10, ..., 90, which
        // is 10 samples; the loop stops once the moving coordinate reaches the bitmap size.
        for (x = sx, y = sy; x < bw && y < bh; ) {
            int pixel = bitmap.getPixel(x, y);
            ac += Color.alpha(pixel);
            rc += Color.red(pixel);
            gc += Color.green(pixel);
            bc += Color.blue(pixel);
            ++counter;
            if (isWidth)
                x += dist;
            else
                y += dist;
        }


        if (counter == 0)
            return -1;
        ac /= counter;
        rc /= counter;
        gc /= counter;
        bc /= counter;

        // An average with red, green and blue all zero, such as black or fully transparent black,
        // is reported as -1 like an empty sample.
        if (rc == 0 && bc == 0 && gc == 0) {
            return -1;
        }
        return Color.argb(ac, rc, gc, bc);
    }

    /**
     * Compares the bitmap's width/height ratio with defRatio: equal or wider gives 1 and narrower
     * gives 2. A null view or a drawable that is not a BitmapDrawable gives 1. Callers use 1 for a
     * top-to-bottom gradient and 2 for left-to-right.
     */
    public static int getRatio(ImageView imageView, int defRatio) {
        if (imageView == null) return 1;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // convert drawable to bitmap
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            float bw = bitmap.getWidth() * 1.0f;
            float bh = bitmap.getHeight() * 1.0f;
            float current = bw / bh;
            if (current == defRatio) {
                return 1;
            } else if (current > defRatio) {
                return 1;
            } else {
                return 2;
            }
        }

        return 1;
    }

    /**
     * True only when the cache file for the model's URL exists and its SHA-256 equals the model's
     * hash; a null model, a project_id of 0 or below, or an empty URL give false.
     */
    public static boolean isInStorage(Context context, DBFileModel projectModel) {
        if (projectModel == null || projectModel.project_id <= 0) {
            return false;
        }

        File imageFile = getImageFile(context, projectModel);
        if (imageFile == null) return false;
        return ImageUtils.isValidSHA256(projectModel.sha256, imageFile);
    }

    /**
     * Same check as isInStorage, but returns the verified file itself, or null.
     */
    public static File getOfflineImageFile(Context context, DBFileModel image) {
        if (image == null || image.project_id <= 0) {
            return null;
        }

        File imageFile = getImageFile(context, image);
        if (imageFile == null) return null;

        if (ImageUtils.isValidSHA256(image.sha256, imageFile)) {
            return imageFile;
        }
        return null;
    }

    /**
     * Decodes the cached file synchronously on the calling thread, and only after its hash
     * matches; otherwise it returns null without touching the network.
     */
    public static Bitmap getImageOfflineBitmap(Context context, DBFileModel image) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.project_id <= 0) {
            return null;
        }

        String url = URLUtils.getImageURL(context, image);
        if (StringUtils.isEmptyString(url)) return null;

        String urlMd5 = ImageUtils.calculateDigest("MD5", url);
        String sha256 = image.sha256;
        File dirImage = DirectoryUtils.getImageDir(context, image.project_id);
        File imageFile = new File(dirImage, urlMd5 + ".1");
        if (isValidSHA256(sha256, imageFile)) {
            try {
                return BitmapFactory.decodeStream(new FileInputStream(imageFile));
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Hashes the file with SHA-256 and compares the lowercase hex text exactly and
     * case-sensitively, so the expected value must be lowercase hex. An empty expected hash, a
     * null file or a missing file give false without reading.
     */
    public static boolean isValidSHA256(String verifyFile, File file) {

        if (TextUtils.isEmpty(verifyFile) || file == null || !file.exists()) return false;

        String calculateDigest = calculateDigest("SHA-256", file);
        return verifyFile.equals(calculateDigest);
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex; an
     * unknown algorithm name returns an empty string.
     */
    public static String calculateDigest(final String algorithm, final String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {

        }

        if (md == null) return "";
        md.update(message.getBytes());
        byte[] digest = md.digest();
        return bytesToHexString(digest);
    }

    /**
     * Reads the file in 1024-byte chunks into the digest. If opening or reading throws, the digest
     * of the bytes read so far is returned; an unknown algorithm returns an empty string.
     */
    public static String calculateDigest(final String algorithm, final File file) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {

        }

        if (md == null) return "";

        byte[] buffer = new byte[1024];

        try {
            FileInputStream in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {

        }
        return bytesToHexString(md.digest());
    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes "0a" and -1
     * becomes "ff"; MD5 gives 32 characters and SHA-256 gives 64.
     */
    private static String bytesToHexString(final byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Builds the cache path from the MD5 of the URL plus ".1" in the project image directory, and
     * returns null when the URL is empty.
     */
    private static File getImageFile(Context context, DBFileModel image) {
        File dirImage = DirectoryUtils.getImageDir(context, image.project_id);

        String url = URLUtils.getImageURL(context, image);
        if (StringUtils.isEmptyString(url)) {
            return null;
        }
        String urlMd5 = ImageUtils.calculateDigest("MD5", url);
        return new File(dirImage, urlMd5 + ".1");
    }

    /**
     * The extension match ignores case, so "gif", "GIF" and "Gif" all count.
     */
    public static boolean isGifImage(DBFileModel projectModel) {
        if (projectModel == null || TextUtils.isEmpty(projectModel.ext))
            return false;
        return "Gif".equalsIgnoreCase(projectModel.ext);
    }

    /**
     * Ensures the GIF file exists with the right hash, downloading it in parts when needed, and
     * reports one onSuccess or onError through the callback.
     */
    public static void downloadGif(final Context context, DBFileModel image, GifCallback getGifCallback) {
        final GifCallback callback = getGifCallback;

        // A project_id of 0 passes this check, unlike the other entry points, which require it to
        // be above zero.
        if (image == null || image.project_id < 0 || !isGifImage(image)) {
            if (callback != null) {
                callback.onError("Invalid Data");
            }
            return;
        }
        final String url = URLUtils.getImageURL(context, image);
        if (StringUtils.isEmptyString(url)) {
            if (callback != null) {
                callback.onError("Empty URL");
            }
            return;
        }
        final String sha256 = image.sha256;
        long sizeInByte = image._byte;
        File dirImage = DirectoryUtils.getImageDir(context, image.project_id);

        String urlMd5 = ImageUtils.calculateDigest("MD5", url);
        String name = urlMd5 + ".1";
        File imageFile = new File(dirImage, name);

        File downloadImageFile = getImageFile(context, image);

        // An already verified file is reported at once and synchronously on the calling thread,
        // with no download.
        if (ImageUtils.isValidSHA256(sha256, downloadImageFile)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // Download results are posted to the main looper, so both callbacks run on the main thread
        // whatever thread the downloader reports from.
        final Handler handler = new Handler(Looper.getMainLooper());

        // The download runs on the media download thread type; progress is ignored and only
        // completion or error are forwarded.
        DownloadFileUtils.downloadFileInParts(context, new DownloadFileUtils.DownloadInfo(image.project_id, "image", url, name, name, sha256, sizeInByte), new DownloadFileUtils.Callback() {
            @Override
            public void onProgress(final int progress) {

            }

            @Override
            public void onComplete(final File file, final File downloadFile) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

            }
        }, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD_THREAD);

    }

    /**
     * Sets a GIF on the view, downloading it first if needed; isShow also paints the parent view's
     * background gradient.
     */
    public static void setGifLarge(Context context, GifView gifView, DBFileModel image, boolean isShow, int ratio, GifCallback gifCallback) {
        setAnimation(context, gifView, image, isShow, ratio, gifCallback);
    }

    @SuppressWarnings("SameParameterValue")
    private static void setAnimation(final Context context, final GifView gifView, final DBFileModel image, final boolean isShow, final int ratio, final GifCallback gifCallback) {
        if (image == null || image.project_id <= 0 || !ImageUtils.isGifImage(image)) {
            return;
        }

        final String url = URLUtils.getURL(context, image.uri, image.ext);
        if (StringUtils.isEmptyString(url)) return;

        // A verified file is shown immediately; otherwise the view is set only after downloadGif
        // succeeds, and its errors go straight to the caller.
        if (ImageUtils.isInStorage(context, image)) {
            setGif(context, gifView, image, isShow, ratio, gifCallback);
        } else {
            // file is not in storage
            ImageUtils.downloadGif(context, image, new GifCallback() {
                @Override
                public void onSuccess() {
                    setGif(context, gifView, image, isShow, ratio, gifCallback);
                }

                @Override
                public void onError(String error) {

                    if (gifCallback != null) {
                        gifCallback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Loads the cache file into the GifView and reports success; no hash check is made here, since
     * callers reach it only after isInStorage or a successful downloadGif.
     */
    private static void setGif(Context context, final GifView gifView, DBFileModel image, final boolean isShow, final int ratio, final GifCallback gifCallback) {

        File imageFile = getImageFile(context, image);

        if (isShow) {
            ViewParent parent = gifView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                FileProperty property = image.getProperties();
                if (property != null && property.colors != null) {
                    // Uses the same encoding as getRatio: 2 gives a left-to-right gradient and any
                    // other value top-to-bottom.
                    if (ratio == 2) {
                        ViewUtils.setGradient(parentView,
                                GradientDrawable.Orientation.LEFT_RIGHT, property.colors.left, property.colors.right);
                    } else {
                        ViewUtils.setGradient(parentView,
                                GradientDrawable.Orientation.TOP_BOTTOM, property.colors.top, property.colors.bottom);
                    }
                }
            }
        }
        gifView.setGifFile(imageFile);

        if (gifCallback != null) {
            gifCallback.onSuccess();
        }
    }

    /**
     * Returns the drawable's own Bitmap object when it is a BitmapDrawable holding one; otherwise
     * it draws the drawable onto a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Drawables without an intrinsic size, such as a ColorDrawable, which reports -1, get a
        // 1x1 bitmap so createBitmap never receives a zero or negative size.
        if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Result of a GIF download or display; errors are plain messages such as "Invalid Data" or
     * "Empty URL".
     */
    public interface GifCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * Picasso callback with optional hooks; the defaults do nothing and return -1 sizes, which
     * leaves images unresized.
     */
    @SuppressWarnings("unused")
    public static abstract class ImageCallback implements Callback {

        /**
         * Receives the request builder after the placeholder is set and before any transformation,
         * resize or network policy is applied.
         */
        public void onLoadPicasso(Picasso picasso, RequestCreator creator) {

        }

        /**
         * Resize happens only when both this and getTargetHeight return values above zero.
         */
        public int getTargetWidth() {
            return -1;
        }

        public int getTargetHeight() {
            return -1;
        }
    }
}
