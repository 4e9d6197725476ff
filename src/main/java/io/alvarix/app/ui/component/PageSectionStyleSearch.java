/*
 * Parses a search section: the "search" sub-map feeds PageSectionSearchStyle, and the "pages"
 * sub-map feeds PageSectionPageStyle, the same type and key that PageSectionStylePages uses for
 * its pages field.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleSearch extends BasePageSectionStyle {
  public PageSectionSearchStyle searchStyle;
  public PageSectionPageStyle pageStyle;

  private PageSectionStyleSearch(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleSearch parse(Map<String, Object> data) {
    PageSectionStyleSearch result = new PageSectionStyleSearch(data);

    Map<String, Object> searchMap = JSONMapUtils.getMap(data, "search");
    Map<String, Object> pageMap = JSONMapUtils.getMap(data, "pages");
    result.searchStyle = new PageSectionSearchStyle(searchMap);
    result.pageStyle = new PageSectionPageStyle(pageMap);
    return result;
  }

}
