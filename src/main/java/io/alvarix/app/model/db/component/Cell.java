/*
 * Holds a table cell's background colour, its alpha and two margins; the constructor is private,
 * so instances come only from parse.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class Cell {
    public String bg_color;
    public int bg_color_alpha;

    public int margin_horizontal;
    public int margin_vertical;

    private Cell() {
    }

    public static Cell parse(Map<String, Object> map) {
        Cell cell = new Cell();
        // Defaults: bg_color "#FFFFFF", alpha 100, and 2 for each margin.
        cell.bg_color = JSONMapUtils.getString(map, "bg_color", "#FFFFFF");
        cell.bg_color_alpha = JSONMapUtils.getInt(map, "bg_color_alpha", 100);
        cell.margin_horizontal = JSONMapUtils.getInt(map, "margin_horizontal", 2);
        cell.margin_vertical = JSONMapUtils.getInt(map, "margin_vertical", 2);
        return cell;
    }
}
