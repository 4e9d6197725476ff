package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentSkus extends BasePageSectionIdsContent {
    private PageSectionContentSkus(Map<String, Object> header, Map<String, Object> ids, String content_type) {
        super(header, ids, content_type);
    }

    /**
     * Ids are read from "skus" and tagged with the content type "sku".
     */
    public static PageSectionContentSkus parse(Map<String, Object> sectionContent) {
        return new PageSectionContentSkus(JSONMapUtils.getMap(sectionContent, "header"), JSONMapUtils.getMap(sectionContent, "skus"), "sku");
    }
}
