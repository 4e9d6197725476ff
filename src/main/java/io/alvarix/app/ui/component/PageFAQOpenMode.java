/*
 * FAQ open modes, matched by their lowercase configuration names: first, all or none.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageFAQOpenMode {
    FIRST("first"),
    ALL("all"),
    NONE("none");

    private String name;

    PageFAQOpenMode(String name) {
        this.name = name;
    }

    /**
     * The lookup is exact and case-sensitive; a null, empty or unmatched value returns def.
     */
    public static PageFAQOpenMode getByName(String value, PageFAQOpenMode def) {
        if (TextUtils.isEmpty(value))
            return def;
        PageFAQOpenMode[] enums = values();
        if (enums != null && enums.length > 0) {
            for (PageFAQOpenMode item : enums) {
                if (item.name.equals(value))
                    return item;
            }
        }
        return def;
    }
}
