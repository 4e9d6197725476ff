/*
 * Reads the map-page section style: a grid and cell ratio, a cell-title text style with its
 * visibility, a Cell, the map_page string and three button styles. Unlike the grid sections, it
 * does not extend BaseGridPageSectionStyle and parses its own grid and ratio.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;

import java.util.Map;

public class PageSectionMapPageStyle {

    public Grid grid;
    public RatioType ratio_type;
    public PageNormalTextStyle cell_title;
    public String title_visibility;
    public String map_page;

    public ButtonStyle save_btn;
    public ButtonStyle share_btn;
    public ButtonStyle nav_btn;
    public Cell cell;

    public PageSectionMapPageStyle(Map<String, Object> mapPageStyle) {

        // Passes 1 to Grid.parse, where the search and data-table sections pass 2.
        grid = Grid.parse(JSONMapUtils.getMap(mapPageStyle, "grid"), 1);
        // "1:1" is passed to getString as the default for a missing "ratio" key before RatioType
        // parses the string.
        ratio_type = new RatioType(JSONMapUtils.getString(mapPageStyle, "ratio", "1:1"));

        cell_title = new PageNormalTextStyle(JSONMapUtils.getMap(mapPageStyle, "cell_title"), 16);
        // title_visibility is nested: it is the "visibility" string inside the "title_visibility"
        // object.
        title_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(mapPageStyle, "title_visibility"),"visibility");
        cell = Cell.parse(JSONMapUtils.getMap(mapPageStyle, "cell"));

        map_page = JSONMapUtils.getString(mapPageStyle, "map_page");
        save_btn = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_save"));
        share_btn = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_share"));
        nav_btn = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_navigation"));

    }
}
