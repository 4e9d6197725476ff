/*
 * Parses a services section: the base takes the whole map, and the "services" sub-map goes to
 * PageSectionServiceStyle, which reads a further "services" map within it.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleServices extends BasePageSectionStyle {
  public PageSectionServiceStyle services;

  private PageSectionStyleServices(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleServices parse(Map<String, Object> data) {
    PageSectionStyleServices result = new PageSectionStyleServices(data);
    Map<String, Object> map = JSONMapUtils.getMap(data, "services");
    result.services = new PageSectionServiceStyle(map);
    return result;
  }
}
