/*
 * Horizontal alignment values parsed from config strings; NONE ("na") is returned for unknown or
 * null input so callers can substitute a default.
 */
package io.alvarix.app.model.ui;

public enum ConfigAlignment {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center"),
    NONE("na");

    public String name;

    private ConfigAlignment(String name) {
        this.name = name;
    }

    /**
     * The comparison ignores case, so "Left" gives LEFT.
     */
    public static ConfigAlignment getConfigAlignment(String name) {
        for (ConfigAlignment configAlignment : ConfigAlignment.values()) {
            if (configAlignment.name.equalsIgnoreCase(name)) {
                return configAlignment;
            }
        }
        return NONE;
    }
}
