/*
 * Wraps a banner's image style: the base takes the whole map, and the "images" sub-map goes to
 * PageSectionImageStyle with 1 and "2:1", where the gallery passes 3 and "1:1".
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleBanner extends BasePageSectionStyle {
  public PageSectionImageStyle images;

  private PageSectionStyleBanner(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleBanner parse(Map<String, Object> data) {
    PageSectionStyleBanner result = new PageSectionStyleBanner(data);
    result.images = new PageSectionImageStyle(JSONMapUtils.getMap(data, "images"), 1, "2:1");
    return result;
  }
}
