/*
 * Scroll directions for a page element, named horizontal or vertical in configuration data.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageScrollDirection {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical");

    private String name;

    PageScrollDirection(String name) {
        this.name = name;
    }

    /**
     * The match is exact and case-sensitive; a null, empty or unknown value returns def.
     */
    public static PageScrollDirection getByName(String value, PageScrollDirection def) {
        if (TextUtils.isEmpty(value))
            return def;
        PageScrollDirection[] enums = values();
        if (enums != null && enums.length > 0) {
            for (PageScrollDirection item : enums) {
                if (item.name.equals(value))
                    return item;
            }
        }
        return def;
    }
}
