/*
 * Maps a style string to one of two app bar top background options by matching it, ignoring case,
 * against each constant's lowercase key.
 */
package io.alvarix.app.ui.configs;

import android.text.TextUtils;

public enum AppBarTopBackgroundStyle {
    INVISIBLE("invisible"),
    VISIBLE("visible");

    private String name;

    AppBarTopBackgroundStyle(String s) {
        this.name = s;
    }

    /**
     * A null, empty or unmatched name yields defaultValue. For example, "Visible" gives VISIBLE,
     * while "shown" gives the default.
     */
    public static AppBarTopBackgroundStyle getValue(String name, AppBarTopBackgroundStyle defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        AppBarTopBackgroundStyle[] values = AppBarTopBackgroundStyle.values();
        if (values != null && values.length > 0) {
            for (AppBarTopBackgroundStyle value : values) {
                if (name.equalsIgnoreCase(value.name)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }
}
