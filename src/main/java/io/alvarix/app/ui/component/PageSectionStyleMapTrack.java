/*
 * A map track section has only the fields of BasePageSectionStyle; parse just wraps the private
 * constructor.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleMapTrack extends BasePageSectionStyle {
  private PageSectionStyleMapTrack(Map<String, Object> data) {
    super(data);
  }
  public static PageSectionStyleMapTrack parse(Map<String, Object> data) {
    PageSectionStyleMapTrack result = new PageSectionStyleMapTrack(data);
    return result;
  }
}
