/*
 * Reads a button section's style from a merged style map. The grid settings go to
 * BaseGridPageSectionStyle with 2 and "1:1" as its arguments. Then come the title and description
 * text styles, four fixed button style slots read from button_1 to button_4, and the settings for
 * the whole group from the nested buttons map.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.ButtonStyle;

import java.util.Map;

public class PageSectionButtonStyle extends BaseGridPageSectionStyle {

    public PageNormalTextStyle title;
    public PageNormalTextStyle description;
    public ButtonStyle button1;
    public ButtonStyle button2;
    public ButtonStyle button3;
    public ButtonStyle button4;
    public Buttons buttons;

    public PageSectionButtonStyle(Map<String, Object> objectMap) {
        super(objectMap, 2, "1:1");

        this.title = new PageNormalTextStyle(JSONMapUtils.getMap(objectMap, "title"), 16);
        this.description = new PageNormalTextStyle(JSONMapUtils.getMap(objectMap, "description"), 16);
        this.button1 = new ButtonStyle(JSONMapUtils.getMap(objectMap, "button_1"));
        this.button2 = new ButtonStyle(JSONMapUtils.getMap(objectMap, "button_2"));
        this.button3 = new ButtonStyle(JSONMapUtils.getMap(objectMap, "button_3"));
        this.button4 = new ButtonStyle(JSONMapUtils.getMap(objectMap, "button_4"));

        Map<String, Object> mapButtons = JSONMapUtils.getMap(objectMap, "buttons");
        this.buttons = new Buttons(mapButtons);
    }

    /**
     * Settings for the button group as a whole; missing vertical space, horizontal space and max
     * width keys fall back to 20, 20 and 200.
     */
    public static class Buttons {
        public String alignment;
        public String fileAction;
        public int buttonVerticalSpace;
        public int buttonHorizontalSpace;
        public int buttonMaxWidth;

        public Buttons(Map<String, Object> objectMap) {
            this.alignment = JSONMapUtils.getString(objectMap, "align");
            this.fileAction = JSONMapUtils.getString(objectMap, "file_action");
            this.buttonVerticalSpace = JSONMapUtils.getInt(objectMap, "button_vspace", 20);
            this.buttonHorizontalSpace = JSONMapUtils.getInt(objectMap, "button_hspace", 20);
            // Max width is read from button_max_width_px, so the value is in pixels.
            this.buttonMaxWidth = JSONMapUtils.getInt(objectMap, "button_max_width_px", 200);
        }
    }
}
