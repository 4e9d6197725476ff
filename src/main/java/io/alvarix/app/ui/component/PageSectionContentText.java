/*
 * Reads the section header and the string under "text" at the section's top level, and keeps the
 * string in the public field text for the caller.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentText extends BasePageSectionContent {
    public String text;

    private PageSectionContentText(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentText parse(Map<String, Object> sectionContent) {
        PageSectionContentText pageSectionContentText = new PageSectionContentText(JSONMapUtils.getMap(sectionContent, "header"));
        pageSectionContentText.text = JSONMapUtils.getString(sectionContent, "text");
        return pageSectionContentText;
    }
}
