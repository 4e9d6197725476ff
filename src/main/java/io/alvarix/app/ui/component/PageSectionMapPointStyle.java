/*
 * Reads the map-point section style: a title text style and its visibility, save, share and
 * navigation button styles, two saved-point button styles, and no_point_layout_visibility. Every
 * value is copied once in the constructor into public fields.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;

import java.util.Map;

public class PageSectionMapPointStyle {
    public PageNormalTextStyle map_title;
    public String title_visibility;
    public ButtonStyle save_button;
    public ButtonStyle share_button;
    public ButtonStyle navigation_button;
    public ButtonStyle btn_saved_point;
    public ButtonStyle btn_delete;
    public String no_point_layout_visibility;

    public PageSectionMapPointStyle(Map<String, Object> mapPageStyle) {
        map_title = new PageNormalTextStyle(JSONMapUtils.getMap(mapPageStyle, "map_title"), 16);
        title_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(mapPageStyle, "title_visibility"),"visibility");
        // These button keys match those read by PageSectionMapPageStyle (button_save,
        // button_share, button_navigation), so both sections use the same JSON shape for them.
        save_button = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_save"));
        share_button = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_share"));
        navigation_button = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_navigation"));

        // btn_saved_point and btn_delete come from the numbered keys "button_1_save_point" and
        // "button_2_save_point"; only the field names tell the two apart.
        btn_saved_point = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_1_save_point"));
        btn_delete = new ButtonStyle(JSONMapUtils.getMap(mapPageStyle, "button_2_save_point"));

        // Like title_visibility, this value is read from the "visibility" key inside its own
        // nested object.
        no_point_layout_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(mapPageStyle, "no_point_layout_visibility"),"visibility");

    }
}
