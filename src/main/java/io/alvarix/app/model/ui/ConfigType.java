/*
 * Content type tags such as currency, email or phone, resolved from strings ignoring case. "na",
 * null or anything unrecognised becomes NONE, which differs from AUTO, since AUTO must be named
 * explicitly.
 */
package io.alvarix.app.model.ui;

public enum ConfigType {
    TEXT("text"),
    COLOR("color"),
    CURRENCY("currency"),
    NUMBER("number"),
    EMAIL("email"),
    PHONE("phone"),
    WEB("web"),
    AUTO("auto"),
    NONE("na");

    public String name;

    private ConfigType(String name) {
        this.name = name;
    }

    public static ConfigType getConfigType(String name) {
        for (ConfigType configType : ConfigType.values()) {
            if (configType.name.equalsIgnoreCase(name)) {
                return configType;
            }
        }
        return NONE;
    }
}
