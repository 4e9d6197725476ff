/*
 * Passes the section header and the "pages" id map to the shared id-content base, tagged with the
 * content type "page".
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentPages extends BasePageSectionIdsContent {

    private PageSectionContentPages(Map<String, Object> header, Map<String, Object> ids, String content_type) {
        super(header, ids, content_type);
    }

    public static PageSectionContentPages parse(Map<String, Object> sectionContent) {
        return new PageSectionContentPages(JSONMapUtils.getMap(sectionContent, "header"), JSONMapUtils.getMap(sectionContent, "pages"), "page");
    }
}
