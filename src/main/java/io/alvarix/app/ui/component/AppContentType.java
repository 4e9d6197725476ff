/*
 * Maps the type keys found in app menu and footer configuration to enum constants, with
 * NOT_SUPPORTED standing in for any key that is missing or unknown.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum AppContentType {
    PROFILE("profile"),
    PAGE("page"),
    BROADCASTS("broadcasts"),
    CART("cart"),
    ORDER_HISTORY("order-history"),
    ADDRESSES("addresses"),
    SHARE("share"),
    BOOKMARK("bookmark"),
    FORM("form"),
    MANAGE("manage"),
    OUTBOX("outbox"),
    SETTINGS("settings"),
    PAGE_SHARE("page-share"),
    MAPS("maps"),
    MAP_POINTS("map-points"),
    MAP_TRACKS("map-track"),
    NOT_SUPPORTED("na");

    /**
     * The configuration key, which can differ from the constant name, e.g. "order-history" for
     * ORDER_HISTORY.
     */
    private final String name;

    AppContentType(String name) {
        this.name = name;
    }

    public static AppContentType getByName(String name) {
        // Null or empty input returns NOT_SUPPORTED without scanning the constants.
        if (TextUtils.isEmpty(name)) {
            return NOT_SUPPORTED;
        }

        AppContentType[] values = AppContentType.values();
        if (values != null && values.length > 0) {
            for (AppContentType t : values) {
                // Matching is exact and case-sensitive: "map-track" gives MAP_TRACKS, while
                // "Map-Track" or "map-tracks" give NOT_SUPPORTED.
                if (t.name.equals(name)) {
                    return t;
                }
            }
        }

        return NOT_SUPPORTED;
    }

    @Override
    public String toString() {
        return "AppContentType{" +
                "name='" + name + '\'' +
                '}';
    }
}
