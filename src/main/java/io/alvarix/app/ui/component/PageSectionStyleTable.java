/*
 * Builds a table section style from the "table" sub-map of the section data. That map has three
 * children: a nested "table" map with the border width and the rows and columns maps, a "target"
 * map whose "view" string picks the view type, and a "cell" map. Each string value in the rows and
 * columns maps becomes one dataset config.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.ui.DataSetParser;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionStyleTable extends BasePageSectionStyle {
    //table -> table : border, rows, columns
    //target -> view (system, in, out)
    //cell -> cell
    public int border;
    public ArrayList<DataSetParser.DataSetConfig> rows;
    public ArrayList<DataSetParser.DataSetConfig> columns;
    public PageViewType view;
    public Cell cell;

    private PageSectionStyleTable(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTable parse(Map<String, Object> data) {
        PageSectionStyleTable table = new PageSectionStyleTable(data);

        Map<String, Object> source = JSONMapUtils.getMap(data, "table");
        Map<String, Object> target = JSONMapUtils.getMap(source, "table");
        Map<String, Object> _rows = JSONMapUtils.getMap(target, "rows");
        Map<String, Object> _columns = JSONMapUtils.getMap(target, "columns");
        // "target" is a sibling of the inner "table" map, so it is looked up in source, not in
        // target.
        Map<String, Object> _view = JSONMapUtils.getMap(source, "target");
        Map<String, Object> _cell = JSONMapUtils.getMap(source, "cell");

        table.border = JSONMapUtils.getInt(target, "border");

        table.rows = getConfigs(_rows);
        table.columns = getConfigs(_columns);

        // An empty, missing or unknown view name falls back to SYSTEM.
        table.view = PageViewType.getByName(JSONMapUtils.getString(_view, "view"), PageViewType.SYSTEM);
        table.cell = Cell.parse(_cell);

        return table;
    }

    /**
     * Returns null rather than an empty list when the map gives no values, so rows and columns can
     * be null. For example, a map with two string values gives a list of two configs, one per
     * value, in the order getValuesAsString returns them.
     */
    private static ArrayList<DataSetParser.DataSetConfig> getConfigs(Map<String, Object> map) {
        ArrayList<DataSetParser.DataSetConfig> configs = null;

        ArrayList<String> list = JSONMapUtils.getValuesAsString(map);
        if (list != null && !list.isEmpty()) {
            configs = new ArrayList<>(list.size());
            for (String string : list) {
                configs.add(new DataSetParser.DataSetConfig(string));
            }
        }

        return configs;
    }
}
