/*
 * Reads a section background image style and its display mode, both from the same style map.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Display;
import io.alvarix.app.model.db.component.ImageStyle;

import java.util.Map;

public class BasePageSectionBgImageStyle {
    public ImageStyle imageStyle;
    public Display display;

    public BasePageSectionBgImageStyle(Map<String, Object> styleMap) {
        this.imageStyle = ImageStyle.parse(styleMap);
        String display = JSONMapUtils.getString(styleMap, "display");
        // FIX is passed as the fallback display for a missing or unmatched name.
        this.display = Display.getByName(display, Display.FIX);
    }
}
