/*
 * Adds to the section header content a list of image entries, each pairing an image id with a page
 * id and a bookmark id read from one child map per key.
 */
package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Map;

public class BasePageSectionImageDataContent extends BasePageSectionContent {
    /**
     * Left null when idsMap is null or empty.
     */
    public ArrayList<ContentImageData> listIds;

    public BasePageSectionImageDataContent(
            Map<String, Object> dataMap,
            Map<String, Object> idsMap) {
        super(dataMap);
        // parse list of image data (image with page or bookmark id)
        if (idsMap != null && !idsMap.isEmpty()) {
            listIds = new ArrayList<ContentImageData>(idsMap.size());
            for (String key : idsMap.keySet()) {
                // image data
                Map<String, Object> map = JSONMapUtils.getMap(idsMap, key);
                // Values that are not maps are skipped.
                if (map != null) {
                    int image = JSONMapUtils.getInt(map, "image");
                    int page = JSONMapUtils.getInt(map, "page");
                    int bookmark = JSONMapUtils.getInt(map, "bookmark");
                    // Unlike parseIds, no value is filtered here, so zero or negative ids are
                    // stored as read.
                    listIds.add(new ContentImageData(image, page, bookmark));
                }
            }
        }

    }
}
