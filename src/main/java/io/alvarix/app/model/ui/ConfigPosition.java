/*
 * First or last placement values parsed ignoring case; unknown or null strings, as well as "none",
 * give NONE.
 */
package io.alvarix.app.model.ui;

public enum ConfigPosition {
    FIRST("first"),
    LAST("last"),
    NONE("none");

    public String name;

    private ConfigPosition(String name) {
        this.name = name;
    }

    public static ConfigPosition getConfigPosition(String name) {
        for (ConfigPosition configPosition : ConfigPosition.values()) {
            if (configPosition.name.equalsIgnoreCase(name)) {
                return configPosition;
            }
        }
        return NONE;
    }
}
