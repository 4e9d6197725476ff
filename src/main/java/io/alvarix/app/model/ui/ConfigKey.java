/*
 * Names of config entries, such as type, align, width and color, matched ignoring case.
 * Unrecognised or null names resolve to NONE instead of throwing.
 */
package io.alvarix.app.model.ui;

public enum ConfigKey {
    TYPE("type"),
    ALIGN("align"),
    VERTICAL("vertical"),
    WIDTH("width"),
    COLOR("color"),
    BACKGROUND("background"),
    STYLE("style"),
    NONE("na");

    public String name;

    private ConfigKey(String name) {
        this.name = name;
    }

    public static ConfigKey getConfigKey(String name) {
        for (ConfigKey configKey : ConfigKey.values()) {
            if (configKey.name.equalsIgnoreCase(name)) {
                return configKey;
            }
        }
        return NONE;
    }
}
