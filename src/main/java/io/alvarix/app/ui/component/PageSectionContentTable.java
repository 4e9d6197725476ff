package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentTable extends BasePageSectionContent {

    public String[][] table;

    private PageSectionContentTable(Map<String, Object> header) {
        super(header);
    }

    /**
     * Builds a grid from "table" whose width is fixed by row "0", not by the widest row.
     */
    public static PageSectionContentTable parse(Map<String, Object> sectionContent) {
        PageSectionContentTable pageSectionContentTable = new PageSectionContentTable(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> table = JSONMapUtils.getMap(sectionContent, "table");
        if (table == null || table.isEmpty()) {
            return pageSectionContentTable;
        }
        int pageSectionTableSize = table.size();
        // The width comes from row "0"'s cell count; without that row the table has no columns.
        Map<String, Object> firstRow = JSONMapUtils.getMap(table, String.valueOf(0));
        int filterColumnsSize = firstRow == null ? 0 : firstRow.size();
        pageSectionContentTable.table = new String[pageSectionTableSize][filterColumnsSize];
        for (int i = 0; i < pageSectionTableSize; i++) {
            Map<String, Object> currentSectionContent = JSONMapUtils.getMap(table, String.valueOf(i));
            if (currentSectionContent != null) {
                int size = currentSectionContent.size();
                for (int j = 0; j < filterColumnsSize; j++) {
                    // Short rows and null cells are padded with "" and cells beyond row 0's width
                    // are dropped. A missing row stays all null.
                    pageSectionContentTable.table[i][j] = j < size ? JSONMapUtils.getString(currentSectionContent, String.valueOf(j), "") : "";
                }
            }
        }
        return pageSectionContentTable;
    }

    /**
     * Returns rows times the width of the first row. For example, 3 rows of 4 cells give 12, and
     * an empty or null table gives 0.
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
