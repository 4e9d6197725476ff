/*
 * Passes the section header and the "files" id map to the shared id-content base, tagged with the
 * content type "file".
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentFiles extends BasePageSectionIdsContent {
    private PageSectionContentFiles(Map<String, Object> header, Map<String, Object> ids, String content_type) {
        super(header, ids, content_type);
    }

    public static PageSectionContentFiles parse(Map<String, Object> sectionContent) {
        return new PageSectionContentFiles(JSONMapUtils.getMap(sectionContent, "header"), JSONMapUtils.getMap(sectionContent, "files"), "file");
    }
}
