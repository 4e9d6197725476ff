package io.alvarix.app.ui.component;

import java.util.Map;

/**
 * Header and section layout styles shared by page sections.
 */
public class BasePageSectionStyle {
    public PageHeaderTextStyle header;
    public PageSectionLayoutStyle section;

    public BasePageSectionStyle(Map<String, Object> listingStyleMap) {
        // header
        Map<String, Object> map = JSONMapUtils.getMap(listingStyleMap, "header");
        this.header = new PageHeaderTextStyle(map);

        // section
        map = JSONMapUtils.getMap(listingStyleMap, "section");
        this.section = new PageSectionLayoutStyle(map);
    }

    /**
     * @return true -> show, false -> hide
     */
    public static boolean getVisibility(Map<String, Object> map, String key) {
        return BasePageSectionStyle.getVisibility(map, key, "show");
    }

    /**
     * Reads the "visibility" value (default "show") of the map under key.
     *
     * @return true if the value equals valueForTrue, ignoring case
     */
    public static boolean getVisibility(Map<String, Object> map, String key, String valueForTrue) {
        // The key selects a child map, and "visibility" is read from it, so a missing child counts
        // as "show".
        map = JSONMapUtils.getMap(map, key);
        String value = JSONMapUtils.getString(map, "visibility", "show");

        // With the default valueForTrue, a missing value gives true, since the fallback is also
        // "show".
        return valueForTrue.equalsIgnoreCase(value);
    }
}
