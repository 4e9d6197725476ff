/*
 * Reads a page screen's style from a map: the app bar display and button shape, the header title
 * style, three colors and the margin. Each missing key falls back to a default or to whatever the
 * parse helpers return for a null map.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.model.db.component.Margin;
import io.alvarix.app.ui.configs.AppBarTopBackgroundStyle;
import io.alvarix.app.ui.configs.ButtonShapeType;

import java.util.Map;

public class PageScreenStyle {
    public AppBarTopBackgroundStyle app_bar_top_display;
    public ButtonShapeType app_bar_top_button_type;
    public PageNormalTextStyle header_title;
    public Color header_color;
    public Color header_bg_color;
    public Color bg_color;
    public Margin margin;

    public PageScreenStyle(Map<String, Object> map) {
        // VISIBLE and CIRCLE are the defaults handed to getValue for these two keys.
        app_bar_top_display = AppBarTopBackgroundStyle.getValue(JSONMapUtils.getString(map, "app_bar_top_display"), AppBarTopBackgroundStyle.VISIBLE);
        app_bar_top_button_type = ButtonShapeType.getValue(JSONMapUtils.getString(map, "app_bar_top_button_type"), ButtonShapeType.CIRCLE);
        // The header title defaults to size 18 with no override keys and an empty default color,
        // rather than the black used by the shorter constructors.
        header_title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "header_title"), null, 18, "");
        header_color = Color.parse(JSONMapUtils.getMap(map, "header_color"));
        header_bg_color = Color.parse(JSONMapUtils.getMap(map, "header_bg_color"));
        bg_color = Color.parse(JSONMapUtils.getMap(map, "bg_color"));
        margin = Margin.parse(JSONMapUtils.getMap(map, "margin"));
    }
}
