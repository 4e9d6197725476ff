/*
 * Vertical placement values from config strings, matched ignoring case. NONE ("na") stands for
 * unknown or null input, so ContentTextConfig can swap in its default.
 */
package io.alvarix.app.model.ui;

public enum ConfigVertical {
    TOP("top"),
    BOTTOM("bottom"),
    CENTER("center"),
    NONE("na");

    public String name;

    private ConfigVertical(String name) {
        this.name = name;
    }

    public static ConfigVertical getConfigVertical(String name) {
        for (ConfigVertical configVertical : ConfigVertical.values()) {
            if (configVertical.name.equalsIgnoreCase(name)) {
                return configVertical;
            }
        }
        return NONE;
    }
}
