/*
 * Builds the app menu's look from a style map: text style, background and divider colors, and icon
 * color and size.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

public class AppMenuStyle {
    public PageNormalTextStyle text;
    public Color bg_color;
    public Color divider_color;
    public String icon_color;
    public int icon_size;

    public AppMenuStyle(Map<String, Object> styleMap) {
        // text
        Map<String, Object> map = JSONMapUtils.getMap(styleMap, "text");
        // Menu text is built with 16, against 12 for the footer.
        this.text = new PageNormalTextStyle(map, 16);
        // background color
        this.bg_color = Color.parse(JSONMapUtils.getMap(styleMap, "bg_color"));
        // bottom divider line color
        this.divider_color = Color.parse(JSONMapUtils.getMap(styleMap, "divider_color"));
        // icon
        map = JSONMapUtils.getMap(styleMap, "icon");
        // Icon color is kept as the raw string and size as a plain int, with no defaults passed,
        // unlike the footer's Icon object.
        this.icon_color = JSONMapUtils.getString(map, "color");
        this.icon_size = JSONMapUtils.getInt(map, "size");
    }
}
