/*
 * Maps a vertical button position string to a constant, where the keys differ from the constant
 * names: "top", "middle", "after_middle" and "bottom".
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum ServiceButtonVertical {
    BEFORE_TITLE("top"),
    BETWEEN_TITLE_AND_DESCRIPTION("middle"),
    AFTER_DESCRIPTION("after_middle"),
    AFTER_BOOKMARKS("bottom"),
    ;


    public String name;

    ServiceButtonVertical(String n) {
        name = n;
    }

    /**
     * The lookup goes by key, not by constant name, so "BEFORE_TITLE" matches nothing and gives
     * defaultStatus, as do null and empty names.
     */
    public static ServiceButtonVertical getByName(String name, ServiceButtonVertical defaultStatus) {
        ServiceButtonVertical status = defaultStatus;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        ServiceButtonVertical[] values = ServiceButtonVertical.values();

        if (values != null && values.length > 0) {
            for (ServiceButtonVertical style : values) {
                if (style.name.equals(name)) {
                    status = style;
                }
            }
        }

        return status;
    }
}
