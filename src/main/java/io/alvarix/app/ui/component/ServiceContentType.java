/*
 * Maps a content layout string to a constant, and each constant also records whether its bookmarks
 * are laid out vertically.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum ServiceContentType {
    LEFT("left", true),
    RIGHT("right", true),
    TOP("top", false),
    BOTTOM("bottom", false),
    HOVER("hover", false),
    FLIP("flip", false),
    ALT_ROWS_WITH_FIRST_LEFT("alt_left", true),
    ALT_ROWS_WITH_FIRST_RIGHT("alt_right", true),
    ALT_COLUMNS_WITH_FIRST_TOP("alt_top", false),
    ALT_COLUMNS_WITH_FIRST_BOTTOM("alt_bottom", false),
    ;


    public String name;
    /**
     * True only for LEFT, RIGHT, ALT_ROWS_WITH_FIRST_LEFT and ALT_ROWS_WITH_FIRST_RIGHT, the
     * side-by-side layouts; the top, bottom, hover, flip and alternating-column layouts are false.
     */
    public boolean bookmarkVertical;

    ServiceContentType(String n, boolean bookmark_vertical) {
        name = n;
        bookmarkVertical = bookmark_vertical;
    }

    /**
     * Looks up by key, for example "alt_left" gives ALT_ROWS_WITH_FIRST_LEFT. Null, empty or
     * unmatched names return defaultStatus.
     */
    public static ServiceContentType getByName(String name, ServiceContentType defaultStatus) {
        ServiceContentType status = defaultStatus;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        ServiceContentType[] values = ServiceContentType.values();

        if (values != null && values.length > 0) {
            for (ServiceContentType style : values) {
                if (style.name.equals(name)) {
                    status = style;
                }
            }
        }

        return status;
    }
}
