/*
 * Parses a files section from the "files" sub-map: a title text style passing 12, a cell, and a
 * title visibility flag read through the inherited getVisibility.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;

import java.util.Map;

public class PageSectionStyleFiles extends BasePageSectionStyle {
  public PageNormalTextStyle fileTitle;
  public Cell cell;
  public boolean titleVisibility;

  /**
   * Private; parse fills the fields after the base constructor has taken the whole map.
   */
  private PageSectionStyleFiles(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleFiles parse(Map<String, Object> data) {
    PageSectionStyleFiles result = new PageSectionStyleFiles(data);
    Map<String, Object> files = JSONMapUtils.getMap(data, "files");

    result.fileTitle =
        new PageNormalTextStyle(JSONMapUtils.getMap(files, "title"), 12);
    result.cell = Cell.parse(JSONMapUtils.getMap(files, "cell"));
    result.titleVisibility = getVisibility(files, "title_visibility");

    return result;
  }
}
