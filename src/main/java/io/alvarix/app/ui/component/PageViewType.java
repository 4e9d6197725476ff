/*
 * Maps a view placement string, "system", "in" or "out", to a constant, falling back to a
 * caller-given default.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageViewType {
    SYSTEM("system"),
    IN("in"),
    OUT("out"),
    ;

    public String name;

    PageViewType(String n) {
        name = n;
    }

    /**
     * Null, empty or unmatched names return defaultValue, and matching is case-sensitive.
     * PageSectionStyleTable passes SYSTEM.
     */
    public static PageViewType getByName(String name, PageViewType defaultValue) {
        PageViewType status = defaultValue;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        PageViewType[] values = PageViewType.values();

        if (values != null && values.length > 0) {
            for (PageViewType type : values) {
                if (type.name.equals(name)) {
                    status = type;
                }
            }
        }

        return status;
    }
}
