/*
 * Lists the ways an app footer can lay out its items, each paired with the key that selects it and
 * the number of items that fit across the width.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum AppFooterDisplay {
    FIT_SCREEN_WIDTH("fit", 0),     // fit width of the screen
    FIT_CONTENT_WIDTH("auto", 0),   // fit width of the content
    ITEMS_3_5("3.5", 3.5f),         // 3.5 items
    ITEMS_4("4", 4f),               // 4 items
    ITEMS_4_5("4.5", 4.5f),         // 4.5 items
    ITEMS_5("5", 5f),               // 5 items
    ITEMS_5_5("5.5", 5.5f);         // 5.5 items

    private String name;
    /**
     * Visible item count, which may be fractional such as 3.5; it is 0 for the two fit modes,
     * which size by screen or content instead.
     */
    public float count;

    AppFooterDisplay(String name, float count) {
        this.name = name;
        this.count = count;
    }

    /**
     * Returns fallback for null, empty or unknown names; matching is exact, so "4.5" gives
     * ITEMS_4_5 but "4.50" gives fallback.
     */
    public static AppFooterDisplay getByName(String name, AppFooterDisplay fallback) {
        if (TextUtils.isEmpty(name)) {
            return fallback;
        }

        AppFooterDisplay[] values = AppFooterDisplay.values();
        if (values != null && values.length > 0) {
            for (AppFooterDisplay t : values) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
        }

        return fallback;
    }
}
