/*
 * Builds a text section style from the "text" sub-map of the section data; the text style itself
 * lives in a second "text" map nested inside it.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleText extends BasePageSectionStyle {

    public PageNormalTextStyle text;

    private PageSectionStyleText(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleText parse(Map<String, Object> data) {
        PageSectionStyleText sectionStyleText = new PageSectionStyleText(data);

        Map<String, Object> _text = JSONMapUtils.getMap(data, "text");
        // The style is read from text.text, one level deeper than the section key, and gets 14 as
        // its numeric argument.
        Map<String, Object> _child = JSONMapUtils.getMap(_text, "text");

        sectionStyleText.text = new PageNormalTextStyle(_child, 14);

        return sectionStyleText;
    }
}
