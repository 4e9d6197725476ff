/*
 * Opens a bookmark by its URL scheme. A mailto: URL goes to a mail intent with the bookmark title,
 * tel: goes to a call intent, and anything else opens the in-app web view for the bookmark's
 * project; an empty URL does nothing.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.ui.utils.IntentUtils;

public class BookmarkUtils {
    private BookmarkUtils() {
        // No Instance
    }

    public static void handleBookmark(Context context, DBBookmarkModel bookmarkModel) {
        if (TextUtils.isEmpty(bookmarkModel.url)) {
            return;
        }
        if (bookmarkModel.url.startsWith("mailto:")) {
            // The text after the first colon is the address or number, so "tel:12345" passes
            // "12345".
            IntentUtils.launchMailIntent(context, bookmarkModel.url.substring(bookmarkModel.url.indexOf(":") + 1),
                    bookmarkModel.title);
        } else if (bookmarkModel.url.startsWith("tel:")) {
            IntentUtils.launchCallIntent(context, bookmarkModel.url.substring(bookmarkModel.url.indexOf(":") + 1));
        } else {
            IntentUtils.launchWebViewActivity(context, bookmarkModel.project_id, bookmarkModel.title, bookmarkModel.url);
        }
    }
}
