/*
 * Hands the section header and the "images" map to the shared image-data base class, which does
 * all the parsing.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentGallery extends BasePageSectionImageDataContent {
    private PageSectionContentGallery(Map<String, Object> header, Map<String, Object> images) {
        super(header, images);
    }

    public static PageSectionContentGallery parse(Map<String, Object> sectionContent) {
        return new PageSectionContentGallery(JSONMapUtils.getMap(sectionContent, "header"), JSONMapUtils.getMap(sectionContent, "images"));
    }
}
