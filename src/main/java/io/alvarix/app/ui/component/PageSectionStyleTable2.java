/*
 * Reads the "table2" sub-map of a section into the tag-table style type, the same type
 * PageSectionStyleTagTable builds from "tags"; the base class keeps the shared settings.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleTable2 extends BasePageSectionStyle {
    public PageSectionTagTableStyle styleTable2;

    public PageSectionStyleTable2(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTable2 parse(Map<String, Object> data) {
        PageSectionStyleTable2 table = new PageSectionStyleTable2(data);

        Map<String, Object> source = JSONMapUtils.getMap(data, "table2");
        table.styleTable2 = new PageSectionTagTableStyle(source);

        return table;
    }
}
