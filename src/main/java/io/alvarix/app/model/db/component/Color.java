/*
 * Pairs a colour string with an alpha read from a decoded JSON map, and tests whether a colour is
 * set.
 */
package io.alvarix.app.model.db.component;

import android.text.TextUtils;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class Color {
    public String color;
    public int alpha;

    private Color() {
    }

    public static Color parse(Map<String, Object> map) {
        // Passes an empty default, so a map without "color" gives a Color that isEmpty reports as
        // empty; alpha still defaults to 100.
        return parse(map, "");
    }

    public static Color parse(Map<String, Object> map, String defaultColor) {
        Color color = new Color();
        color.color = JSONMapUtils.getString(map, "color", defaultColor);
        color.alpha = JSONMapUtils.getInt(map, "alpha", 100);
        return color;
    }

    public static boolean isEmpty(Color color) {
        // Null-safe: a null Color and a null or empty colour string both count as empty.
        return color == null || TextUtils.isEmpty(color.color);
    }

}
