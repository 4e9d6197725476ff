/*
 * Reads the "tags" sub-map of a section into the tag-table style type, the same type
 * PageSectionStyleTable2 builds from "table2"; the base class keeps the shared settings.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleTagTable extends BasePageSectionStyle {
    public PageSectionTagTableStyle tagTableStyle;

    public PageSectionStyleTagTable(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTagTable parse(Map<String, Object> data) {
        PageSectionStyleTagTable tagTable = new PageSectionStyleTagTable(data);

        Map<String, Object> source = JSONMapUtils.getMap(data, "tags");
        tagTable.tagTableStyle = new PageSectionTagTableStyle(source);

        return tagTable;
    }
}
