/*
 * Holds a column's name together with the name the same column has in a page table, and lets
 * callers pick one by value type.
 */
package io.alvarix.app.model.ui;

public class ColumnModel {

    public enum ColumnValueType {
        ORIGINAL,
        PAGE
    }

    private String columnName;
    private String columnNameInPageTable;

    /**
     * With a single name, the original and page-table names are the same string.
     */
    public ColumnModel(String columnName) {
        this(columnName, columnName);
    }

    public ColumnModel(String columnName, String columnNameInPageTable) {
        this.columnName = columnName;
        this.columnNameInPageTable = columnNameInPageTable;
    }

    /**
     * Both constants are handled in the switch, so the trailing return is reached by neither.
     */
    public String getColumnName(ColumnValueType columnValueType) {
        switch (columnValueType) {
            case ORIGINAL:
                return columnName;
            case PAGE:
                return columnNameInPageTable;
        }
        return columnName;
    }
}
