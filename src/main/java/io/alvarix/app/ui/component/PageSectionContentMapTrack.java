/*
 * Builds a section from its "header" map only, and no other content is read.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentMapTrack extends BasePageSectionContent {
    private PageSectionContentMapTrack(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentMapTrack parse(Map<String, Object> sectionContent) {
        return new PageSectionContentMapTrack(JSONMapUtils.getMap(sectionContent, "header"));
    }
}
