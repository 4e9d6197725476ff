/*
 * Maps status strings to enum constants and falls back to DEFAULT for empty or unknown input, so
 * getByStatus never returns null.
 */
package io.alvarix.app.model.api;

import android.text.TextUtils;

public enum  STATUS {
    SUCCESS("success"),
    ERROR("error"),
    FAIL("fail"),
    DEFAULT("default");

    public String status;
    STATUS(String status) {
        this.status = status;
    }

    public static STATUS getByStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return DEFAULT;
        }

        STATUS[] values = values();
        if (values == null || values.length <= 0) {
            return DEFAULT;
        }
        for (STATUS item : values) {
            // Matching is exact and case-sensitive, so "Success" maps to DEFAULT rather than
            // SUCCESS.
            if (item.status.equals(status)) {
                return item;
            }
        }
        return DEFAULT;
    }
}
