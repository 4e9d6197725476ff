/*
 * Maps an icon position string to a constant, where ABOVE_IMAGE is stored under the key "center".
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum ServiceIcon {
    BOTTOM("bottom"),
    TOP("top"),
    ABOVE_IMAGE("center"),
    ;

    public String name;

    ServiceIcon(String n) {
        name = n;
    }

    /**
     * Null, empty, unmatched or differently cased names return defaultStatus. The keys are
     * distinct, so at most one constant matches.
     */
    public static ServiceIcon getByName(String name, ServiceIcon defaultStatus) {
        ServiceIcon status = defaultStatus;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        ServiceIcon[] values = ServiceIcon.values();

        if (values != null && values.length > 0) {
            for (ServiceIcon style : values) {
                if (style.name.equals(name)) {
                    status = style;
                }
            }
        }

        return status;
    }
}
