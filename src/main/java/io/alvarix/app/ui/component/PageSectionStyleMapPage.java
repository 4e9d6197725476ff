/*
 * Parses a map page section: the base takes the whole map, and the "map_page" sub-map goes to
 * PageSectionMapPageStyle.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleMapPage extends BasePageSectionStyle {
  public PageSectionMapPageStyle mapPageStyle;

  private PageSectionStyleMapPage(Map<String, Object> data) {
    super(data);
  }

  /**
   * PageSectionStyleMapPoint reads this same "map_page" key for its page style.
   */
  public static PageSectionStyleMapPage parse(Map<String, Object> data) {
    PageSectionStyleMapPage result = new PageSectionStyleMapPage(data);
    Map<String, Object> mapPageMap = JSONMapUtils.getMap(data, "map_page");
    result.mapPageStyle = new PageSectionMapPageStyle(mapPageMap);
    return result;
  }
}
