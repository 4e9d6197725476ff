/*
 * Builds a banner section's content from its header and images maps through
 * BasePageSectionImageDataContent; the private constructor leaves parse as the only entry point.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentBanner extends BasePageSectionImageDataContent {

    private PageSectionContentBanner(Map<String, Object> objectMap, Map<String, Object> itemObjMap) {
        super(objectMap, itemObjMap);
    }

    public static PageSectionContentBanner parse(Map<String, Object> object){
        return new PageSectionContentBanner(JSONMapUtils.getMap(object, "header"), JSONMapUtils.getMap(object, "images"));
    }
}
