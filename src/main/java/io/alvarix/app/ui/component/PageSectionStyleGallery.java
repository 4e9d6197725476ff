/*
 * Parses a gallery section: the base gets the whole map, and the "images" sub-map goes to
 * PageSectionImageStyle with 3 and "1:1", against 1 and "2:1" for the banner.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleGallery extends BasePageSectionStyle {
  public PageSectionImageStyle images;

  private PageSectionStyleGallery(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleGallery parse(Map<String, Object> data) {
    PageSectionStyleGallery result = new PageSectionStyleGallery(data);
    Map<String, Object> images = JSONMapUtils.getMap(data, "images");
    result.images = new PageSectionImageStyle(images, 3, "1:1");
    return result;
  }
}
