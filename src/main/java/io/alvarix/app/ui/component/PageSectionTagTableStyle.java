/*
 * Holds the full styling of a tag-style table, read from one map: a text style, a table style,
 * four row styles, four column styles and two border settings for "tags" and "table2". The
 * constructor does all the work. It looks up each child map by a fixed key and passes it to a
 * nested type that copies plain strings and ints out of it. The keys row_style_1 to row_style_4
 * and column_style_1 to column_style_4 map one to one onto the numbered fields. Every nested type
 * is an inner, non-static class, so each instance keeps a reference to the enclosing object and
 * can only be created through one.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionTagTableStyle {
    public PageNormalTextStyle textStyle;
    public TableStyle tableStyle;
    public RowStyle rowStyle1;
    public RowStyle rowStyle2;
    public RowStyle rowStyle3;
    public RowStyle rowStyle4;
    public ColumnStyle columnStyle1;
    public ColumnStyle columnStyle2;
    public ColumnStyle columnStyle3;
    public ColumnStyle columnStyle4;

    public Tags tags;
    public Table2 table2;

    public PageSectionTagTableStyle(Map<String, Object> source) {
        // The text style gets 16 as its numeric argument.
        textStyle = new PageNormalTextStyle(JSONMapUtils.getMap(source, "text"), 16);
        tableStyle = new TableStyle(JSONMapUtils.getMap(source, "table_style"));
        rowStyle1 = new RowStyle(JSONMapUtils.getMap(source, "row_style_1"));
        rowStyle2 = new RowStyle(JSONMapUtils.getMap(source, "row_style_2"));
        rowStyle3 = new RowStyle(JSONMapUtils.getMap(source, "row_style_3"));
        rowStyle4 = new RowStyle(JSONMapUtils.getMap(source, "row_style_4"));
        columnStyle1 = new ColumnStyle(JSONMapUtils.getMap(source, "column_style_1"));
        columnStyle2 = new ColumnStyle(JSONMapUtils.getMap(source, "column_style_2"));
        columnStyle3 = new ColumnStyle(JSONMapUtils.getMap(source, "column_style_3"));
        columnStyle4 = new ColumnStyle(JSONMapUtils.getMap(source, "column_style_4"));

        tags = new Tags(JSONMapUtils.getMap(source, "tags"));
        table2 = new Table2(JSONMapUtils.getMap(source, "table2"));
    }

    /**
     * The "halign" key is stored in a field named align here, while RowStyle and ColumnStyle keep
     * the name halign.
     */
    public class TableStyle {
        public String style;
        public String align;
        public String color;
        public String bg_color;
        public int bg_color_alpha;

        public TableStyle(Map<String, Object> source) {
            style = JSONMapUtils.getString(source, "style");
            align = JSONMapUtils.getString(source, "halign");
            color = JSONMapUtils.getString(source, "color");
            bg_color = JSONMapUtils.getString(source, "bg_color");
            bg_color_alpha = JSONMapUtils.getInt(source, "bg_color_alpha");
        }
    }

    /**
     * ColumnStyle reads the same seven keys into the same fields, so the two classes only stay
     * interchangeable if both are changed together.
     */
    public class RowStyle {
        public String lines;
        public String mode;
        public String style;
        public String halign;
        public String color;
        public String bg_color;
        public int bg_color_alpha;

        public RowStyle(Map<String, Object> source) {
            lines = JSONMapUtils.getString(source, "lines");
            mode = JSONMapUtils.getString(source, "mode");
            style = JSONMapUtils.getString(source, "style");
            halign = JSONMapUtils.getString(source, "halign");
            color = JSONMapUtils.getString(source, "color");
            bg_color = JSONMapUtils.getString(source, "bg_color");
            bg_color_alpha = JSONMapUtils.getInt(source, "bg_color_alpha");
        }
    }

    public class ColumnStyle {
        public String lines;
        public String mode;
        public String style;
        public String halign;
        public String color;
        public String bg_color;
        public int bg_color_alpha;

        public ColumnStyle(Map<String, Object> source) {
            lines = JSONMapUtils.getString(source, "lines");
            mode = JSONMapUtils.getString(source, "mode");
            style = JSONMapUtils.getString(source, "style");
            halign = JSONMapUtils.getString(source, "halign");
            color = JSONMapUtils.getString(source, "color");
            bg_color = JSONMapUtils.getString(source, "bg_color");
            bg_color_alpha = JSONMapUtils.getInt(source, "bg_color_alpha");
        }
    }

    /**
     * Tags reads keys that carry the table_ prefix, while Table2 fills the same kind of fields
     * from the unprefixed "border" and "border_color" keys.
     */
    public class Tags {
        public int table_border;
        public String table_border_color;
        public String style_priority;

        public Tags(Map<String, Object> source) {
            table_border = JSONMapUtils.getInt(source, "table_border");
            table_border_color = JSONMapUtils.getString(source, "table_border_color");
            style_priority = JSONMapUtils.getString(source, "style_priority");
        }
    }

    public class Table2 {
        public int table_border;
        public String table_border_color;
        public String style_priority;

        /**
         * The field names keep the table_ prefix even though these keys drop it, so Tags and
         * Table2 expose the same field names for different JSON keys.
         */
        public Table2(Map<String, Object> source) {
            table_border = JSONMapUtils.getInt(source, "border");
            table_border_color = JSONMapUtils.getString(source, "border_color");
            style_priority = JSONMapUtils.getString(source, "style_priority");
        }
    }
}
