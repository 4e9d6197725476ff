/*
 * Maps a product mode string to a constant, falling back to DEFAULT.
 */
package io.alvarix.app.model.ui;

import android.text.TextUtils;

public enum ProductMode {
    FORM("form"),
    VIDEO("video"),
    RESOURCE("resource"),
    GALLERY("gallery"),
    NO_BANNER("no.banner"),
    SCRIPT("script"),
    DEFAULT("default");


    public String mode;

    ProductMode(String mode) {
        this.mode = mode;
    }

    public static ProductMode getProductMode(String mode) {
        // Null or empty gives DEFAULT. Otherwise the match is exact and case-sensitive, so
        // "no.banner" gives NO_BANNER but "No.Banner" gives DEFAULT.
        if (TextUtils.isEmpty(mode)) return DEFAULT;
        final ProductMode[] values = ProductMode.values();
        if (values == null || values.length <= 0) return DEFAULT;
        for (ProductMode productMode : values) {
            if (mode.equals(productMode.mode)) {
                return productMode;
            }
        }
        return DEFAULT;
    }
}
