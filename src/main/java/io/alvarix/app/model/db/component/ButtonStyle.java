/*
 * Extends the PageNormalTextStyle text style with button colours, alpha values, border, hover
 * colour, corner radius and pixel margins, all read from a decoded JSON map. Each shorter
 * constructor fills in one default and delegates down to the four-argument one. That constructor
 * lets the superclass read its part of the map first, then reads the button keys, each with its
 * own default.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;

import java.util.HashMap;
import java.util.Map;

public class ButtonStyle extends PageNormalTextStyle {
    public String bg_color;
    public int bg_color_alpha;
    public String border_color;
    public int border_color_alpha;
    public float border_width;
    public String hover_color;
    public int hover_color_alpha;
    public int radius;

    public int margin_horizontal_in_px;  // In pixels, Not % (percent)
    public int margin_vertical_in_px;

    public int text_color_alpha;

    public ButtonStyle(Map<String, Object> map) {
        // Default chain: box shadow size 16, then no fonts map, then default colour "#000000".
        this(map, 16);
    }

    public ButtonStyle(Map<String, Object> map, int defBoxShadowSize) {
        this(map, null, defBoxShadowSize);
    }

    public ButtonStyle(Map<String, Object> map, HashMap<String, String> fontsMap, int defBoxShadowSize) {
        this(map, fontsMap, defBoxShadowSize, "#000000");
    }

    public ButtonStyle(Map<String, Object> map, HashMap<String, String> fontsMap, int defBoxShadowSize, String defColor) {
        super(map, fontsMap, defBoxShadowSize, defColor);
        this.bg_color = JSONMapUtils.getString(map, "bg_color", "#FFFFFF");
        this.bg_color_alpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
        this.border_color = JSONMapUtils.getString(map, "border_color", "#000000");
        this.border_color_alpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
        // The map stores the width in tenths: the default 10 gives 1.0, and a stored 25 gives 2.5.
        this.border_width = JSONMapUtils.getInt(map, "border_width", 10) / 10f;
        this.hover_color = JSONMapUtils.getString(map, "hover_color", "#FFFFFF");
        this.hover_color_alpha = JSONMapUtils.getInt(map, "hover_color_alpha", 100);
        this.radius = JSONMapUtils.getInt(map, "radius", 2);

        // The map keys end in _px while the fields end in _in_px; both hold plain pixel counts.
        this.margin_horizontal_in_px = JSONMapUtils.getInt(map, "margin_horizontal_px", 10);
        this.margin_vertical_in_px = JSONMapUtils.getInt(map, "margin_vertical_px", 5);

        // Read from "color_alpha" with a default of 50, while the other alphas here default to
        // 100.
        this.text_color_alpha = JSONMapUtils.getInt(map, "color_alpha", 50);
    }
}
