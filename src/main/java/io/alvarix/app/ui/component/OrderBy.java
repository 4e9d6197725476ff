/*
 * Sort orders a page can request, each tied to the lowercase string used in configuration data.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum OrderBy {
    CREATED("created"),
    UPDATED("updated"),
    TITLE("title"),
    SLUG("slug");

    private String name;

    OrderBy(String name) {
        this.name = name;
    }

    /**
     * The match is exact and case-sensitive, so "Title", null or an empty string returns def.
     */
    public static OrderBy getByName(String value, OrderBy def) {
        if (TextUtils.isEmpty(value))
            return def;
        OrderBy[] enums = values();
        if (enums != null && enums.length > 0) {
            for (OrderBy item : enums) {
                if (item.name.equals(value))
                    return item;
            }
        }
        return def;
    }
}
