package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.storage.setting.SettingHelper;

/**
 * Builds the download URLs of project files. A uri that is already a full http(s) URL is used as
 * it is; any other uri is taken relative to the image base URL from the environment.
 */
public class URLUtils {

    public static String getImageURL(Context context, DBFileModel file) {
        if (file == null) {
            return "";
        }
        return getURL(context, file.uri, file.ext);
    }

    /**
     * An empty uri gives an empty URL. The extension is appended after a dot unless it is empty
     * or the uri already ends with it.
     */
    public static String getURL(Context context, String uri, String ext) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        String url;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            url = uri;
        } else {
            String base = SettingHelper.getImageBaseUrl(context);
            if (base == null) base = "";
            if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            url = base + (uri.startsWith("/") ? uri : "/" + uri);
        }

        if (!TextUtils.isEmpty(ext) && !url.endsWith("." + ext)) {
            url = url + "." + ext;
        }
        return url;
    }
}
