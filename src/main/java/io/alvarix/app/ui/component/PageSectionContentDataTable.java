/*
 * Turns a section map into a string grid, a card and an optional list of filter column names, all
 * read from its "data_table" map. parse sizes the grid by scanning every indexed row once for the
 * widest one, then fills it in a second pass. A single static parse builds the object, and callers
 * read its public fields.
 */
package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class PageSectionContentDataTable extends BasePageSectionContent {

    public String[][] dataTable;
    public PageSectionTableCardData cardData;
    public ArrayList<String> filterColumns;

    private PageSectionContentDataTable(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentDataTable parse(Map<String, Object> sectionContent) {
        PageSectionContentDataTable pageSectionContentTable = new PageSectionContentDataTable(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> data_table = JSONMapUtils.getMap(sectionContent, "data_table");
        Map<String, Object> data = JSONMapUtils.getMap(data_table, "data");
        if (data != null && !data.isEmpty()) {
            // Rows are looked up by the keys "0" to size-1, so the row keys must run on from 0
            // without gaps. With keys "0" and "5", size is 2, row "1" is looked for and "5" is
            // never read.
            int rows = data.size();
            int columns = 0;
            //we find out max columns
            for (int i = 0; i < rows; i++) {
                Map<String, Object> item = JSONMapUtils.getMap(data, String.valueOf(i));
                if (item != null && item.keySet().size() > columns) {
                    columns = item.keySet().size();
                }
            }
            // Example: row 0 has 2 cells, row 1 has 4 and row 2 is absent, giving a 3 by 4 grid.
            // Row 0's last two cells get " " and row 2 stays null.
            pageSectionContentTable.dataTable = new String[rows][columns];
            for (int i = 0; i < rows; i++) {
                Map<String, Object> rowArray = JSONMapUtils.getMap(data, String.valueOf(i));
                if (rowArray != null) {
                    int size = rowArray.size();
                    for (int j = 0; j < columns; j++) {
                        // Short rows and null cells are padded with a single space, not an empty
                        // string. A row whose map is null stays all null.
                        pageSectionContentTable.dataTable[i][j] = j < size ? JSONMapUtils.getString(rowArray, String.valueOf(j), " ") : " ";
                    }
                }
            }
        }

        if (data_table != null) {
            String filter_columns = (String) data_table.get("filter_columns");
            // Only a value that contains a comma is split, so a single name such as "price" leaves
            // filterColumns null. The parts are not trimmed, so "a, b" yields "a" and " b".
            if (filter_columns != null && filter_columns.contains(",")) {
                String[] tmp = filter_columns.split(",");
                pageSectionContentTable.filterColumns = new ArrayList<>(Arrays.asList(tmp));
            }
            // cardData is built whenever "data_table" exists, even if it has no "card" entry. When
            // "data_table" is absent, cardData and filterColumns both stay null.
            pageSectionContentTable.cardData = new PageSectionTableCardData(JSONMapUtils.getMap(data_table, "card"));
        }

        return pageSectionContentTable;
    }
}
