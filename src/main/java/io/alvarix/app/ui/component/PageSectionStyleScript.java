/*
 * Parses a script section whose only extra setting is a cell.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;

import java.util.Map;

public class PageSectionStyleScript extends BasePageSectionStyle {
  public Cell cell;

  private PageSectionStyleScript(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleScript parse(Map<String, Object> data) {
    PageSectionStyleScript result = new PageSectionStyleScript(data);
    // The cell sits two levels down and is read from data.script.cell.
    result.cell = Cell.parse(JSONMapUtils.getMap(JSONMapUtils.getMap(data, "script"), "cell"));
    return result;
  }
}
