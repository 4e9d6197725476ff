/*
 * Maps a text alignment string such as "left" or "justify" to a constant, through a lookup that
 * falls back to a caller-given default.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageTextAlign {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center"),
    JUSTIFY("justify"),
    ;

    private String name;

    PageTextAlign(String n) {
        name = n;
    }

    /**
     * Returns defaultValue for a null or empty name and for any name that matches no constant.
     * Matching is exact and case-sensitive, so "Left" falls back too. The keys are distinct, so at
     * most one constant can match.
     */
    public static PageTextAlign getByName(String name, PageTextAlign defaultValue) {
        PageTextAlign status = defaultValue;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        PageTextAlign[] values = PageTextAlign.values();

        if (values != null && values.length > 0) {
            for (PageTextAlign align : values) {
                if (align.name.equals(name)) {
                    status = align;
                }
            }
        }

        return status;
    }
}
