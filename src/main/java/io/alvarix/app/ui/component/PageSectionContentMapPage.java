/*
 * Builds a section from its "header" map alone, and parses no further content.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentMapPage extends BasePageSectionContent {
    private PageSectionContentMapPage(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentMapPage parse(Map<String, Object> sectionContent) {
        return new PageSectionContentMapPage(JSONMapUtils.getMap(sectionContent, "header"));
    }
}
