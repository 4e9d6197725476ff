/*
 * Parses a section's outer layout into a background colour, a margin and a background-image style
 * taken from the "section" key. With a null map all three fields stay null, so readers must check
 * them.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.model.db.component.Margin;

import java.util.Map;

public class PageSectionLayoutStyle {

    public Margin margin;
    public Color bg_color;
    public BasePageSectionBgImageStyle style;

    public PageSectionLayoutStyle(Map<String, Object> layoutStyleObject) {
        if (layoutStyleObject != null) {
            bg_color = Color.parse(JSONMapUtils.getMap(layoutStyleObject, "bg_color"));
            margin = Margin.parse(JSONMapUtils.getMap(layoutStyleObject, "margin"));
            style = new BasePageSectionBgImageStyle(JSONMapUtils.getMap(layoutStyleObject, "section"));
        }
    }
}
