/*
 * Builds the footer's visual style from a style map: text style, background and divider colors,
 * icon color and size, and the display mode that sets how many items fit.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.component.Color;

import java.util.Map;

public class AppFooterStyle {
    public PageNormalTextStyle text;
    public Color bg_color;
    public Color divider_color;
    public Icon icon;
    public AppFooterDisplay appFooterDisplay;

    public AppFooterStyle(Map<String, Object> styleMap) {
        // text
        Map<String, Object> map = JSONMapUtils.getMap(styleMap, "text");
        // The footer text style is built with 12, where the app menu style uses 16.
        this.text = new PageNormalTextStyle(map, 12);
        // background color
        this.bg_color = Color.parse(JSONMapUtils.getMap(styleMap, "bg_color"));
        // bottom divider line color
        this.divider_color = Color.parse(JSONMapUtils.getMap(styleMap, "divider_color"));
        // icon
        map = JSONMapUtils.getMap(styleMap, "icon");
        // Black and the app footer icon size constant are handed to Icon as the defaults for color
        // and size.
        this.icon = new Icon(map, "#000000", AppConstants.DEFAULT_APP_FOOTER_ICON_SIZE);
        // display
        Map<String, Object> appFooterMap = JSONMapUtils.getMap(styleMap, "app_footer");
        // The display key sits in a nested "app_footer" map, not at the top level of the style
        // map.
        String display = JSONMapUtils.getString(appFooterMap, "display");
        // A missing or unrecognised display value selects ITEMS_3_5.
        this.appFooterDisplay = AppFooterDisplay.getByName(display, AppFooterDisplay.ITEMS_3_5);
    }
}
