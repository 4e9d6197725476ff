/*
 * Builds a bookmark section's content by passing its header map, its bookmarks map and the string
 * bookmark to BasePageSectionIdsContent; parse is the only way to create one.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentBookmarks extends BasePageSectionIdsContent {

    private PageSectionContentBookmarks(Map<String, Object> objectMap, Map<String, Object> idObjMap, String key) {
        super(objectMap, idObjMap, key);
    }

    public static PageSectionContentBookmarks parse(Map<String, Object> object) {
        return new PageSectionContentBookmarks(JSONMapUtils.getMap(object, "header"), JSONMapUtils.getMap(object, "bookmarks"), "bookmark");
    }

}
