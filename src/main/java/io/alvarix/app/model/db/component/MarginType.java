/*
 * Maps the short codes stored under a margin's "type" key to the three ways Margin applies its
 * percentages.
 */
package io.alvarix.app.model.db.component;

import android.text.TextUtils;

public enum MarginType {
    ALL("m1"),
    HORIZONTAL_VERTICAL("m2"),
    LEFT_RIGHT_TOP_BOTTOM("m4");

    private String type;

    MarginType(String type) {
        this.type = type;
    }

    /**
     * Matching is exact and case-sensitive, so "M2" returns defaultType; an empty or null code
     * also returns defaultType.
     */
    public static MarginType getByType(String type, MarginType defaultType) {
        if (TextUtils.isEmpty(type)) {
            return defaultType;
        }
        MarginType[] values = MarginType.values();
        if (values != null && values.length > 0) {
            for (MarginType value : values) {
                if (value.type.equals(type)) {
                    return value;
                }
            }
        }
        return defaultType;
    }
}
