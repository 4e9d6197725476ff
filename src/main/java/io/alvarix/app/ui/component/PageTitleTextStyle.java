/*
 * Adds a visibility flag and underline settings to the normal text style. The text style comes
 * from a nested "title" map, while the visibility and the "title_underline" map are read from the
 * outer map that was passed in.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageTitleTextStyle extends PageNormalTextStyle {
    public boolean titleVisibility; //true - visible, false - invisible
    public PageTextUnderline titleUnderlineVisibility;
    public String titleUnderlineColor;

    public PageTitleTextStyle(Map<String, Object> data) {
        // 16 is passed as the numeric argument for the title text.
        super(JSONMapUtils.getMap(data, "title"), 16);

        titleVisibility = BasePageSectionStyle.getVisibility(data, "title_visibility");
        Map<String, Object> _underline = JSONMapUtils.getMap(data, "title_underline");

        // With no usable "visibility" string the underline is FULL, and with no "color" the color
        // falls back to the string "#6B6B6B".
        titleUnderlineVisibility = PageTextUnderline.getByName(JSONMapUtils.getString(_underline, "visibility"), PageTextUnderline.FULL);
        titleUnderlineColor = JSONMapUtils.getString(_underline, "color", "#6B6B6B");
    }
}
