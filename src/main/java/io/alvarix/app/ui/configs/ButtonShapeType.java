/*
 * Maps a shape string to a button shape constant by comparing it, ignoring case, with each
 * constant's lowercase key.
 */
package io.alvarix.app.ui.configs;

import android.text.TextUtils;

public enum ButtonShapeType {
    CIRCLE("circle"),
    SQUARE("square"),
    ROUND_RECT("roundrect"),
    INVISIBLE("invisible");

    private String name;

    ButtonShapeType(String s) {
        this.name = s;
    }

    /**
     * A null, empty or unmatched name returns defaultValue. ROUND_RECT's key has no separator, so
     * "RoundRect" matches but "round_rect" falls back to the default.
     */
    public static ButtonShapeType getValue(String name, ButtonShapeType defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        ButtonShapeType[] values = ButtonShapeType.values();
        if (values != null && values.length > 0) {
            for (ButtonShapeType value : values) {
                if (name.equalsIgnoreCase(value.name)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }
}
