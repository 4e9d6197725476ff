/*
 * Names the edge a cropped image is anchored to and looks an entry up from its lowercase string.
 */
package io.alvarix.app.model.db.component;

import android.text.TextUtils;

/**
 * Crop anchor for {@link ImageStyle}.
 */
public enum ImageViewPivot {
    START("start"),
    CENTER("center"),
    END("end");

    private String type;

    ImageViewPivot(String type) {
        this.type = type;
    }

    /**
     * Matches exactly and case-sensitively; a null, empty or unknown string returns defaultValue.
     */
    public static ImageViewPivot getByType(String type, ImageViewPivot defaultValue) {
        if (TextUtils.isEmpty(type)) {
            return defaultValue;
        }

        ImageViewPivot[] values = values();
        if (values != null && values.length > 0) {
            for (ImageViewPivot i : values) {
                if (i.type.equals(type)) {
                    return i;
                }
            }
        }

        return defaultValue;
    }
}
