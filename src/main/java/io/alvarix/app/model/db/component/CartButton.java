/*
 * Describes a cart button's text style, colours, border and radius, built either from a decoded
 * JSON map or from a JSONObject. The two constructors read the same keys with the same defaults,
 * one through JSONMapUtils and the other through JSONReader. Any key or default changed in one
 * must be changed in the other, or the two sources will produce different buttons.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;

import java.util.Map;

import org.json.JSONObject;

public class CartButton {
    public PageNormalTextStyle textStyle;
    public String color;
    public String bg_color;
    public int bg_color_alpha;
    public String border_color;
    public int border_color_alpha;
    public int border_width;
    public String hover_color;
    public int hover_color_alpha;
    public int radius;

    public CartButton(Map<String, Object> map) {
        // color is read before the text style because PageNormalTextStyle takes it as its colour.
        this.color = JSONMapUtils.getString(map, "color", "#000000");
        // getByName is given REGULAR as the fallback style. The font defaults to the ROBOTO font
        // type's name and the size defaults to 12.
        PageTextStyle style = PageTextStyle.getByName(JSONMapUtils.getString(map, "style"), PageTextStyle.REGULAR);
        String font = JSONMapUtils.getString(map, "font", FontCache.FontType.ROBOTO.name);
        int size = JSONMapUtils.getInt(map, "size", 12);
        this.textStyle = new PageNormalTextStyle(color, style, font, size);
        this.bg_color = JSONMapUtils.getString(map, "bg_color", "#FFFFFF");
        this.bg_color_alpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
        this.border_color = JSONMapUtils.getString(map, "border_color", "#6B6B6B");
        this.border_color_alpha = JSONMapUtils.getInt(map, "border_color_alpha", 100);
        // Stored as the whole number given, with a default of 2; ButtonStyle instead divides its
        // border_width by ten.
        this.border_width = JSONMapUtils.getInt(map, "border_width", 2);
        this.hover_color = JSONMapUtils.getString(map, "hover_color", "#FFFFFF");
        this.hover_color_alpha = JSONMapUtils.getInt(map, "hover_color_alpha", 100);
        // No default is passed for radius, so an absent key gives whatever the two-argument getter
        // returns.
        this.radius = JSONMapUtils.getInt(map, "radius");
    }

    /**
     * Mirrors the map constructor over a JSONObject, with the same order, keys and defaults.
     */
    public CartButton(JSONObject map) {
        this.color = JSONReader.getString(map, "color", "#000000");
        PageTextStyle style = PageTextStyle.getByName(JSONReader.getString(map, "style"), PageTextStyle.REGULAR);
        String font = JSONReader.getString(map, "font", FontCache.FontType.ROBOTO.name);
        int size = JSONReader.getInt(map, "size", 12);
        this.textStyle = new PageNormalTextStyle(color, style, font, size);
        this.bg_color = JSONReader.getString(map, "bg_color", "#FFFFFF");
        this.bg_color_alpha = JSONReader.getInt(map, "bg_color_alpha", 100);
        this.border_color = JSONReader.getString(map, "border_color", "#6B6B6B");
        this.border_color_alpha = JSONReader.getInt(map, "border_color_alpha", 100);
        this.border_width = JSONReader.getInt(map, "border_width", 2);
        this.hover_color = JSONReader.getString(map, "hover_color", "#FFFFFF");
        this.hover_color_alpha = JSONReader.getInt(map, "hover_color_alpha", 100);
        this.radius = JSONReader.getInt(map, "radius");
    }

}
