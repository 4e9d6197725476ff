/*
 * Parses a pages section: the base gets the whole map, and PageSectionPageStyle gets the "pages"
 * sub-map. PageSectionStyleMapPoint also calls parse, on a nested map.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStylePages extends BasePageSectionStyle {
  public PageSectionPageStyle pages;

  private PageSectionStylePages(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStylePages parse(Map<String, Object> data) {
    PageSectionStylePages result = new PageSectionStylePages(data);
    Map<String, Object> pages = JSONMapUtils.getMap(data, "pages");
    result.pages = new PageSectionPageStyle(pages);
    return result;
  }
}
