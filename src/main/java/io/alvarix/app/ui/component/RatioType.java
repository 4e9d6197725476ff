package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * Aspect ratio read from a "w:h" string, such as "16:9" or "1:1".
 */
public class RatioType {
    public int wFactor;
    public int hFactor;

    /**
     * A value that is empty, has no colon or holds a part that is not a whole number gives 1:1.
     * Zero and negative parts are kept as given, so callers dividing by wFactor must not pass them.
     */
    public RatioType(String ratio) {
        wFactor = 1;
        hFactor = 1;
        if (TextUtils.isEmpty(ratio)) {
            return;
        }

        String[] parts = ratio.split(":");
        // A trailing colon ("16:") leaves one part after split and an extra colon ("16:9:1") gives
        // three, so both cases keep 1:1.
        if (parts.length == 2) {
            try {
                int w = Integer.parseInt(parts[0].trim());
                int h = Integer.parseInt(parts[1].trim());
                // Both parts are parsed before either is stored, so "16:x" keeps 1:1 rather than
                // becoming 16:1.
                wFactor = w;
                hFactor = h;
            } catch (NumberFormatException ignore) {
            }
        }
    }
}
