/*
 * Shared style for grid-shaped page sections: it reads the image, grid, cell and ratio sub-maps
 * plus title visibility, leaving the column count and ratio defaults to each subclass.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;
import io.alvarix.app.model.db.component.ImageStyle;

import java.util.Map;

public abstract class BaseGridPageSectionStyle {
    public ImageStyle image;
    public Grid grid;
    public Cell cell;
    public RatioType ratio;
    public boolean titleVisibility;

    /**
     * defaultColumnCount goes to Grid.parse and defaultRatio is passed as the default for the
     * ratio lookup; titleVisibility is true when the title_visibility map's visibility value
     * equals "show" ignoring case, with "show" passed as its default.
     */
    public BaseGridPageSectionStyle(Map<String, Object> styleMap, int defaultColumnCount, String defaultRatio) {
        // image
        Map<String, Object> map = JSONMapUtils.getMap(styleMap, "image");
        this.image = ImageStyle.parse(map);
        // grid
        map = JSONMapUtils.getMap(styleMap, "grid");
        this.grid = Grid.parse(map, defaultColumnCount);
        // cell
        map = JSONMapUtils.getMap(styleMap, "cell");
        this.cell = Cell.parse(map);
        // ratio
        map = JSONMapUtils.getMap(styleMap, "ratio");
        // The ratio string lives under a "ratio" key inside the "ratio" map.
        String ratio = JSONMapUtils.getString(map, "ratio", defaultRatio);
        this.ratio = new RatioType(ratio);
        // title visibility
        this.titleVisibility = BasePageSectionStyle.getVisibility(styleMap, "title_visibility");
    }
}
