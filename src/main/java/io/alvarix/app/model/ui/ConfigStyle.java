/*
 * Text style values looked up ignoring case. "bold-italic" uses a hyphen, so "bold_italic" does
 * not match and falls to NONE.
 */
package io.alvarix.app.model.ui;

public enum ConfigStyle {
    NORMAL("normal"),
    BOLD("bold"),
    ITALIC("italic"),
    BOLD_ITALIC("bold-italic"),
    NONE("na");

    public String name;

    private ConfigStyle(String name) {
        this.name = name;
    }

    public static ConfigStyle getConfigStyle(String name) {
        for (ConfigStyle configStyle : ConfigStyle.values()) {
            if (configStyle.name.equalsIgnoreCase(name)) {
                return configStyle;
            }
        }
        return NONE;
    }
}
