/*
 * Turns color strings such as "#RRGGBB" or "#AARRGGBB" into ARGB ints. The parsed alpha is scaled
 * by a 0 to 100 percentage, and a color resource is used instead when the string is empty or fails
 * to parse.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.model.db.component.Color;

public class ColorUtils {

    public static int getBgColor(Context context, String color) {
        return getColor(context, color, R.color.vp_theme_bg);
    }

    public static int getTextColor(Context context, String color) {
        return getColor(context, color, R.color.vp_theme_text);
    }

    public static int getScreenColor(Context context, String color) {
        return getColor(context, color, R.color.vp_theme_screen);
    }

    public static int getColor(Context context, String color, int defaultColor) {
        return getColor(context, color, 100, defaultColor);
    }

    public static int getColor(Context context, Color color, int defaultColor) {
        if (color == null) {
            // A null Color falls through to the default resource, since the empty string is never
            // parsed.
            return getColor(context, "", 100, defaultColor);
        }
        return getColor(context, color.color, color.alpha, defaultColor);
    }

    /**
     * The default is resolved first so any parse failure leaves it in place. alpha weighs the
     * string's own alpha, so "#80FF0000" at 50 gives round(128 × 0.5) = 64 with the red kept.
     */
    public static int getColor(Context context, String color, int alpha, int defaultColor) {
        int calculatedColor = ContextCompat.getColor(context, defaultColor);
        if (!TextUtils.isEmpty(color)) {
            try {
                int hexColor = android.graphics.Color.parseColor(color);
                float AlphaWeight = alpha / 100f;
                int finalAlpha = Math.round(android.graphics.Color.alpha(hexColor) * AlphaWeight);
                calculatedColor = android.graphics.Color.argb(finalAlpha, android.graphics.Color.red(hexColor),
                        android.graphics.Color.green(hexColor),
                        android.graphics.Color.blue(hexColor));
            } catch (Exception ignore) {
            }
        }
        return calculatedColor;
    }

    /**
     * Uses the exception from parseColor as the test for validity.
     */
    public static boolean isValidColor(String color) {
        try {
            android.graphics.Color.parseColor(color);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
