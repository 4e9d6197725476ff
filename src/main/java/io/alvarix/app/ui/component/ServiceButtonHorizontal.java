/*
 * Maps a horizontal button position string, "center", "left" or "right", to a constant.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum ServiceButtonHorizontal {
    CENTER("center"),
    LEFT("left"),
    RIGHT("right"),
    ;

    public String name;

    ServiceButtonHorizontal(String n) {
        name = n;
    }

    /**
     * Null, empty, unmatched or differently cased names return defaultStatus. The keys are
     * distinct, so at most one constant matches.
     */
    public static ServiceButtonHorizontal getByName(String name, ServiceButtonHorizontal defaultStatus) {
        ServiceButtonHorizontal status = defaultStatus;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        ServiceButtonHorizontal[] values = ServiceButtonHorizontal.values();

        if (values != null && values.length > 0) {
            for (ServiceButtonHorizontal style : values) {
                if (style.name.equals(name)) {
                    status = style;
                }
            }
        }

        return status;
    }
}
