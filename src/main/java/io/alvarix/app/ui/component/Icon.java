/*
 * Holds an icon's color string and size, each read from the map with a default supplied by the
 * caller.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class Icon {
    public String color;
    public int size;

    public Icon(Map<String, Object> map, String defaultColor, int defaultSize) {
        this.color = JSONMapUtils.getString(map, "color", defaultColor);
        this.size = JSONMapUtils.getInt(map, "size", defaultSize);
    }
}
