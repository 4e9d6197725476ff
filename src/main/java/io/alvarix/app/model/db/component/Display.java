package io.alvarix.app.model.db.component;

import android.text.TextUtils;

/**
 * Positioning mode for an element.
 *
 * <ul>
 *   <li>{@link #FIX} — stays fixed when the page scrolls.</li>
 *   <li>{@link #SCROLL} — scrolls with the page content.</li>
 * </ul>
 */
public enum Display {
    FIX("fix"),
    SCROLL("scroll");

    public String type;

    Display(String type) {
        this.type = type;
    }

    /**
     * Matching is exact and case-sensitive. An empty, null or unknown name returns defaultValue,
     * which may itself be null.
     */
    public static Display getByName(String name, Display defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        for (Display i : values()) {
            if (i.type.equals(name)) {
                return i;
            }
        }
        return defaultValue;
    }
}
