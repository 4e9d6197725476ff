/*
 * Builds a section from its "header" map only, and reads no other content keys.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentMap extends BasePageSectionContent {
    private PageSectionContentMap(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentMap parse(Map<String, Object> sectionContent) {
        return new PageSectionContentMap(JSONMapUtils.getMap(sectionContent, "header"));
    }
}
