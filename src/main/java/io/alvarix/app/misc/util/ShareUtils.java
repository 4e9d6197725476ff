package io.alvarix.app.misc.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.utils.VideoHelper;
import io.alvarix.app.ui.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends text, links and project files to other apps through the system share sheet. Files go out
 * as content uris of GenericFileProvider.
 */
public class ShareUtils {

    public static final String FILE_PROVIDER_AUTHORITY = "io.alvarix.app.provider";

    private ShareUtils() {
        // No Instance
    }

    /**
     * Shares an address as its title, address text and a map link, one per line.
     */
    public static void shareLocation(Context context, DBProjectAddressModel address, DBProjectModel project) {
        if (address == null) return;

        StringBuilder text = new StringBuilder();
        String[] lines = {address.title, address.getAddressText(),
                (TextUtils.isEmpty(address.latitude) || TextUtils.isEmpty(address.longitude)) ? "" : address.getMapShareUrl()};
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            if (text.length() > 0) text.append("\n");
            text.append(line);
        }
        shareText(context, project == null ? address.title : project.title, text.toString());
    }

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, LocalizeStringUtils.getString(context, R.string.txt_share_via)));
    }

    /**
     * Shares a project file with a text. A video already downloaded by VideoHelper is sent as it
     * is; any other file is first downloaded into the project's share folder (kept there for the
     * next time). A file without the details needed for the download is shared as its link.
     */
    public static void shareFile(final Context context, final DBFileModel file, final String subject, final String text) {
        if (file == null) return;

        File video = VideoHelper.getInstance(context).getVideoIfExist(file, file.project_id);
        if (video != null) {
            shareLocalFile(context, video, file.ext, subject, text);
            return;
        }

        String url = URLUtils.getURL(context, file.uri, file.ext);
        String fileName = TextUtils.isEmpty(file.ext) ? String.valueOf(file.id) : file.id + "." + file.ext;
        DownloadFileUtils.DownloadInfo info = new DownloadFileUtils.DownloadInfo(file.project_id,
                DirectoryUtils.SHARE_DIR_NAME, url, fileName, fileName, file.sha256, file._byte);
        if (info.inValid()) {
            shareText(context, subject, TextUtils.isEmpty(text) ? url : text + "\n" + url);
            return;
        }

        BaseActivity.toast(context, R.string.msg_downloading);
        DownloadFileUtils.downloadFileInParts(context, info, new DownloadFileUtils.Callback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(File folder, final File downloaded) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareLocalFile(context, downloaded, file.ext, subject, text);
                    }
                });
            }

            @Override
            public void onError(String error) {
                BaseActivity.toast(context, R.string.err_something_went_wrong);
            }
        }, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD_THREAD);
    }

    private static void shareLocalFile(Context context, File file, String ext, String subject, String text) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(ext));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // The clip data carries the read grant through the chooser to the chosen app.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, LocalizeStringUtils.getString(context, R.string.txt_share_via)));
    }

    /**
     * Saves the bitmap as name.png in the project's share folder and returns its content uri, or
     * null when it cannot be written.
     */
    public static Uri saveBitmapForShare(Context context, Bitmap bitmap, int projectId, String name) {
        File file = new File(DirectoryUtils.getShareDir(context, projectId), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    private static String getMimeType(String ext) {
        String mimeType = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
    }

    /**
     * The project's short link: the short-link base url of the environment followed by the
     * project slug.
     */
    public static String getProjectAppUrl(Context context, DBProjectModel project) {
        return joinUrl(SettingHelper.getShortlinkBaseUrl(context), project.slug);
    }

    /**
     * The page on the project's web site (the project's virtuweb address, or the web base url of
     * the environment followed by the project slug) followed by the page slug.
     */
    public static String getPageUrl(Context context, DBProjectModel project, DBPageModel page) {
        String base = TextUtils.isEmpty(project.virtuweb)
                ? joinUrl(SettingHelper.getWebBaseUrl(context), project.slug) : project.virtuweb;
        return joinUrl(base, TextUtils.isEmpty(page.slug) ? String.valueOf(page.id) : page.slug);
    }

    private static String joinUrl(String base, String path) {
        if (base == null) base = "";
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return TextUtils.isEmpty(path) ? base : base + "/" + path;
    }
}
