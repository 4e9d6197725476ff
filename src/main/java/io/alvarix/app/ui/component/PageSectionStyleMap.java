/*
 * Parses a map section from the "map" sub-map into a title text style passing 16 and five
 * visibility settings kept as raw strings.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleMap extends BasePageSectionStyle {
  public PageNormalTextStyle map_title_style;
  /**
   * These are strings, not booleans, so the code that reads them must compare the text itself.
   */
  public String title_visibility;
  public String page_points_visibility;
  public String connector_points_visibility;
  public String unmapped_points_visibility;
  public String tracks_visibility;

  private PageSectionStyleMap(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleMap parse(Map<String, Object> data) {
    PageSectionStyleMap result = new PageSectionStyleMap(data);
    Map<String, Object> map = JSONMapUtils.getMap(data, "map");
    result.map_title_style =
        new PageNormalTextStyle(JSONMapUtils.getMap(map, "map_title"), 16);
    // Each visibility comes from its own sub-map under the key "visibility"; for example,
    // tracks_visibility reads data.map.tracks_visibility.visibility. Unlike the files and
    // addresses styles, nothing here turns it into a boolean.
    result.title_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(map, "title_visibility"), "visibility");
    result.page_points_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(map, "page_points_visibility"), "visibility");
    result.connector_points_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(map, "connector_points_visibility"), "visibility");
    result.unmapped_points_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(map, "unmapped_points_visibility"), "visibility");
    result.tracks_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(map, "tracks_visibility"), "visibility");
    return result;
  }
}
