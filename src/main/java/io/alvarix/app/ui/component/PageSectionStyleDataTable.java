/*
 * Parses a data table section: the base gets the whole map, and one "data_table" sub-map feeds two
 * style objects.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleDataTable extends BasePageSectionStyle {
  public PageSectionTagTableStyle dataTable;
  public PageSectionDataTableStyle dataTableStyle;

  private PageSectionStyleDataTable(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleDataTable parse(Map<String, Object> data) {
    PageSectionStyleDataTable result = new PageSectionStyleDataTable(data);
    // The same sub-map is read by both PageSectionTagTableStyle and PageSectionDataTableStyle, so
    // a key both of them read sets both.
    Map<String, Object> dataTableMap = JSONMapUtils.getMap(data, "data_table");
    result.dataTable = new PageSectionTagTableStyle(dataTableMap);
    result.dataTableStyle = new PageSectionDataTableStyle(dataTableMap);
    return result;
  }
}
