/*
 * Builds the style of a story grid from a map. The grid base gets 2 and "1:1", and title and
 * description both pass 16. Four StoryStyle objects come from the keys story_1 to story_4, and a
 * Thumbnail is read from the "thumbnail" sub-map.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.StoryStyle;

import java.util.Map;

public class PageSectionStoryStyle extends BaseGridPageSectionStyle {
  /**
   * Reads image size and shape from the keys height, width, radius and view, passing 100, 100, 20
   * and "crop" as fallbacks; the field names differ from those keys.
   */
  public static class Thumbnail {
    public int imageHeight;
    public int imageWidth;
    public int imageRadius;
    public String viewType;

    public Thumbnail(Map<String, Object> map) {
      this.imageHeight = JSONMapUtils.getInt(map, "height", 100);
      this.imageWidth = JSONMapUtils.getInt(map, "width", 100);
      this.imageRadius = JSONMapUtils.getInt(map, "radius", 20);
      this.viewType = JSONMapUtils.getString(map, "view", "crop");
    }
  }

  public PageNormalTextStyle title;
  public PageNormalTextStyle description;
  public StoryStyle style1;
  public StoryStyle style2;
  public StoryStyle style3;
  public StoryStyle style4;
  public Thumbnail thumbnailImage;

  public PageSectionStoryStyle(Map<String, Object> map) {
    super(map, 2, "1:1");
    this.title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "title"), 16);
    this.description = new PageNormalTextStyle(JSONMapUtils.getMap(map, "description"), 16);
    this.style1 = new StoryStyle(JSONMapUtils.getMap(map, "story_1"));
    this.style2 = new StoryStyle(JSONMapUtils.getMap(map, "story_2"));
    this.style3 = new StoryStyle(JSONMapUtils.getMap(map,"story_3"));
    this.style4 = new StoryStyle(JSONMapUtils.getMap(map,"story_4"));

    Map<String, Object> thumbnailMap = JSONMapUtils.getMap(map, "thumbnail");
    this.thumbnailImage = new Thumbnail(thumbnailMap);
  }
}
