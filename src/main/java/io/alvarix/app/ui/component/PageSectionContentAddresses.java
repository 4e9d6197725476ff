/*
 * Builds an address section's content by passing its header map, its addresses map and the string
 * address to BasePageSectionIdsContent.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentAddresses extends BasePageSectionIdsContent {

    /**
     * Private, so parse is the only way in and the map keys stay fixed.
     */
    private PageSectionContentAddresses(Map<String, Object> objectMap, Map<String, Object> idObjMap, String key) {
        super(objectMap, idObjMap, key);
    }

    public static PageSectionContentAddresses parse(Map<String, Object> object){
        return new PageSectionContentAddresses(JSONMapUtils.getMap(object, "header"), JSONMapUtils.getMap(object, "addresses"), "address");
    }
}
