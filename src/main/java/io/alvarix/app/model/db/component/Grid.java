package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageScrollDirection;

import java.util.Map;

/**
 * Page layout grid.
 */
public class Grid {
    public int grid;
    public int height;
    public PageScrollDirection direction;

    private Grid() {
    }

    /**
     * grid defaults to defaultGrid, direction to VERTICAL, and height to 25 when the keys are
     * missing.
     */
    public static Grid parse(Map<String, Object> map, int defaultGrid) {
        Grid object = new Grid();

        object.grid = JSONMapUtils.getInt(map, "grid", defaultGrid);
        object.direction = PageScrollDirection.getByName(JSONMapUtils.getString(map, "direction"), PageScrollDirection.VERTICAL);
        object.height = JSONMapUtils.getInt(map, "height", 25);

        return object;
    }
}
