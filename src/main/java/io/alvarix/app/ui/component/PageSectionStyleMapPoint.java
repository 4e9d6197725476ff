/*
 * Parses a map point section into a pages style and a point style.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleMapPoint extends BasePageSectionStyle {
  public PageSectionStylePages page_style;
  public PageSectionMapPointStyle map_point_style;

  private PageSectionStyleMapPoint(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleMapPoint parse(Map<String, Object> data) {
    PageSectionStyleMapPoint result = new PageSectionStyleMapPoint(data);
    Map<String, Object> mapPageMap = JSONMapUtils.getMap(data, "map_page");
    Map<String, Object> mapPointMap = JSONMapUtils.getMap(data, "map_point");
    // The "map_page" sub-map is parsed as a whole pages section, so its own base fields are read
    // from it and its page settings come from data.map_page.pages.
    result.page_style = PageSectionStylePages.parse(mapPageMap);
    result.map_point_style = new PageSectionMapPointStyle(mapPointMap);
    return result;
  }
}
