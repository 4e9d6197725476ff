package io.alvarix.app.model.db.component;

import android.text.TextUtils;

/**
 * Image rendering strategy.
 *
 * <ul>
 *   <li>{@link #FIT} — scale to fit inside its bounds, preserving aspect.</li>
 *   <li>{@link #CROP} — scale to fill and crop overflow (pivot decides the anchor).</li>
 * </ul>
 */
public enum ImageViewType {

    FIT("fit"),
    CROP("crop");

    private String type;

    ImageViewType(String type) {
        this.type = type;
    }

    /**
     * Matching is exact and case-sensitive. An empty, null or unknown value returns defaultValue,
     * which ImageStyle.parse sets to CROP.
     */
    public static ImageViewType getByType(String type, ImageViewType defaultValue) {
        if (TextUtils.isEmpty(type)) {
            return defaultValue;
        }

        ImageViewType[] values = values();
        if (values != null && values.length > 0) {
            for (ImageViewType i : values) {
                if (i.type.equals(type)) {
                    return i;
                }
            }
        }

        return defaultValue;
    }
}
