/*
 * Turns the "data" map inside "table2" into a rectangular string grid and reports its cell count.
 * parse first finds the widest row, then fills every found row to that width. getCellCount depends
 * on that fixed width.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentTable2 extends BasePageSectionContent {

    public String[][] table;
    private PageSectionContentTable2(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentTable2 parse(Map<String, Object> sectionContent) {
        PageSectionContentTable2 pageSectionContentTable = new PageSectionContentTable2(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> table2 = JSONMapUtils.getMap(sectionContent, "table2");
        Map<String, Object> table = JSONMapUtils.getMap(table2, "data");
        if (table == null || table.isEmpty()) {
            // table then stays null, which getCellCount reports as 0.
            return pageSectionContentTable;
        }
        // Rows are looked up by the keys "0" to size-1, so keys that skip an index leave some rows
        // unread.
        int rows = table.size();
        int columns = 0;
        //we find out max columns
        for (int i = 0; i < rows; i++) {
            Map<String, Object> rowArray = JSONMapUtils.getMap(table, String.valueOf(i));
            if (rowArray != null && rowArray.keySet().size() > columns) {
                columns = rowArray.keySet().size();
            }
        }
        // Example: rows "0", "1" and "2" with 2, 3 and 1 cells give a 3 by 3 grid. Short rows are
        // padded to three cells.
        pageSectionContentTable.table = new String[rows][columns];
        for (int i = 0; i < rows; i++) {
            Map<String, Object> rowArray = JSONMapUtils.getMap(table, String.valueOf(i));
            if (rowArray != null) {
                int size = rowArray.size();
                for (int j = 0; j < columns; j++) {
                    // Short rows and null cells are padded with a single space. A missing row stays
                    // all null.
                    pageSectionContentTable.table[i][j] = j < size ? JSONMapUtils.getString(rowArray, String.valueOf(j), " ") : " ";
                }
            }
        }
        return pageSectionContentTable;
    }

    /**
     * Every row was allocated with the same width, so rows times the width of row 0 gives the
     * total. For example, 3 rows of 4 cells gives 12. If no row map was found, the width is 0 and
     * the count is 0.
     */
    public int getCellCount() {
        if (table == null) {
            return 0;
        }
        int count = table.length;
        if (count > 0 && table.length > 0) {
            return table.length * table[0].length;
        } else {
            return count;
        }
    }
}
