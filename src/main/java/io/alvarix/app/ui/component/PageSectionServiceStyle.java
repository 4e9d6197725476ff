/*
 * Turns a section's style map into typed settings for a services grid. The constructor hands the
 * whole map to the grid base with 2 and "1:1", then builds the icon, text, button and colour
 * settings from named sub-maps. The nested Services reads each item's layout options from its own
 * "services" sub-map, so when reached through PageSectionStyleServices the path is
 * data.services.services. Every field is public and is set once, in the constructor.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Color;

import java.util.Map;

public class PageSectionServiceStyle extends BaseGridPageSectionStyle {
  /**
   * Layout options for each service item. The enum fields fall back to the constant passed to
   * getByName, and the int fields read without a third argument take whatever getInt yields for a
   * missing key.
   */
  public static class Services {
    public ServiceContentType content;
    public boolean border_visibility;
    public int image_width;
    public ServiceButtonVertical button_vertical;
    public ServiceButtonHorizontal button_horizontal;
    public int text_vspace;
    public int button_hspace;
    public ServiceIcon icon;
    public String icon_bg_color;
    public int icon_bg_color_alpha;
    public int icon_bg_radius;

    public Services(Map<String, Object> map) {
      this.content =
          ServiceContentType.getByName(JSONMapUtils.getString(map, "content"), ServiceContentType.BOTTOM);
      // Only the word "display", in any case, turns the border on: "DISPLAY" gives true, while
      // "show" or the passed default "hide" give false.
      this.border_visibility =
          "display".equalsIgnoreCase(JSONMapUtils.getString(map, "border_visibility", "hide"));
      this.image_width = JSONMapUtils.getInt(map, "image_width", 50);
      this.button_vertical = ServiceButtonVertical.getByName(JSONMapUtils.getString(map, "button_vertical"), ServiceButtonVertical.AFTER_DESCRIPTION);
      this.button_horizontal = ServiceButtonHorizontal.getByName(JSONMapUtils.getString(map, "button_horizontal"), ServiceButtonHorizontal.CENTER);
      this.text_vspace = JSONMapUtils.getInt(map, "text_vspace");
      this.button_hspace = JSONMapUtils.getInt(map, "button_hspace");
      this.icon = ServiceIcon.getByName(JSONMapUtils.getString(map, "icon"), ServiceIcon.BOTTOM);
      // Kept as the raw string rather than parsed into a Color, and its alpha is held separately
      // in icon_bg_color_alpha.
      this.icon_bg_color = JSONMapUtils.getString(map, "icon_bg_color");
      this.icon_bg_color_alpha = JSONMapUtils.getInt(map, "icon_bg_color_alpha");
      this.icon_bg_radius=JSONMapUtils.getInt(map, "icon_bg_radius");
    }
  }

  public Services services;
  public Icon icon;
  public PageNormalTextStyle title;
  public PageNormalTextStyle description;
  public ButtonStyle button_1;
  public ButtonStyle button_2;
  public Icon bookmark_icon;
  public Color border_shadow_color;
  public Color hover_overlay_color;

  public PageSectionServiceStyle(Map<String, Object> map) {
    super(map, 2, "1:1");
    // Both icons share the same fallback colour and size, while title and description text
    // fall back to 16 and 14.
    this.icon = new Icon(JSONMapUtils.getMap(map, "icon"), "#000000", AppConstants.DEFAULT_SERVICE_ICON_SIZE);
    this.title = new PageNormalTextStyle(JSONMapUtils.getMap(map, "title"), 16);
    this.description = new PageNormalTextStyle(JSONMapUtils.getMap(map, "description"), 14);
    this.button_1 = new ButtonStyle(JSONMapUtils.getMap(map, "button_1"));
    this.button_2 = new ButtonStyle(JSONMapUtils.getMap(map, "button_2"));
    this.bookmark_icon = new Icon(JSONMapUtils.getMap(map, "bookmark_icon"), "#000000", AppConstants.DEFAULT_SERVICE_ICON_SIZE);
    this.border_shadow_color = Color.parse(JSONMapUtils.getMap(map, "border_shadow_color"));
    this.hover_overlay_color = Color.parse(JSONMapUtils.getMap(map, "hover_overlay_color"));
    this.services = new Services(JSONMapUtils.getMap(map, "services"));
  }
}
