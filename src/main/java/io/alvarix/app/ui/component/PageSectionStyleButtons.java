/*
 * Parses a buttons section: the base gets the whole map, and PageSectionButtonStyle gets the
 * "buttons" sub-map.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleButtons extends BasePageSectionStyle {
  public PageSectionButtonStyle buttons;

  /**
   * Public, unlike its siblings, so a direct new skips parse and leaves buttons null.
   */
  public PageSectionStyleButtons(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleButtons parse(Map<String, Object> data) {
    PageSectionStyleButtons result = new PageSectionStyleButtons(data);
    Map<String, Object> buttons = JSONMapUtils.getMap(data, "buttons");
    result.buttons = new PageSectionButtonStyle(buttons);
    return result;
  }
}
