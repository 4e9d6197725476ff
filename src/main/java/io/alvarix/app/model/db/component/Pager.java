/*
 * Reads the appearance settings of a paged section from a string-keyed map: dot colors with fixed
 * hex defaults, arrow and dot visibility, and autoplay.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class Pager {
    public String color;
    public String active_color;
    public boolean arrows_visibility;
    public String arrow_visibility_value;
    public boolean dots_visibility;
    public String dots_visibility_value;
    public boolean autoplay;

    private Pager() {
    }

    public static Pager parse(Map<String, Object> map) {
        Pager pager = new Pager();
        pager.color = JSONMapUtils.getString(map, "color", "#0f0f0f");
        pager.active_color = JSONMapUtils.getString(map, "active_color", "#00ceec");
        // The boolean comes from BasePageSectionStyle.getVisibility and the raw string is kept
        // beside it; the arrows string has no default, while the dots string defaults to "show".
        pager.arrows_visibility = BasePageSectionStyle.getVisibility(map, "arrows_visibility");
        pager.arrow_visibility_value = JSONMapUtils.getString(map, "arrows_visibility");
        pager.dots_visibility = BasePageSectionStyle.getVisibility(map, "dots_visibility");
        pager.dots_visibility_value = JSONMapUtils.getString(map, "dots_visibility", "show");
        // Autoplay is on only for "yes" in any letter case; a missing or other value turns it off.
        pager.autoplay = "yes".equalsIgnoreCase(JSONMapUtils.getString(map, "autoplay"));
        return pager;
    }
}
