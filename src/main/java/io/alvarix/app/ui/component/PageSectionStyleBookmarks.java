/*
 * Parses a bookmarks section: the base constructor takes the whole map, and only the "bookmarks"
 * sub-map is handed to PageSectionBookmarkStyle.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleBookmarks extends BasePageSectionStyle {
  public PageSectionBookmarkStyle bookmarks;

  private PageSectionStyleBookmarks(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleBookmarks parse(Map<String, Object> data) {
    PageSectionStyleBookmarks result = new PageSectionStyleBookmarks(data);
    result.bookmarks = new PageSectionBookmarkStyle(JSONMapUtils.getMap(data, "bookmarks"));
    return result;
  }
}
