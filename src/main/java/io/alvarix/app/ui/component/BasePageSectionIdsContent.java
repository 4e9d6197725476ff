/*
 * Adds to the section header content a list of positive ids pulled from an ids map, either
 * straight from each value or from a named child key inside each value.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class BasePageSectionIdsContent extends BasePageSectionContent {
    public ArrayList<Integer> listIds;

    public BasePageSectionIdsContent(
            Map<String, Object> dataMap,
            Map<String, Object> idsMap,
            String childKey) {
        super(dataMap);
        // parse list of ids
        this.listIds = parseIds(idsMap, childKey);
    }

    /**
     * Map keys are ignored and only values are read, in the map's own iteration order. A null or
     * empty map gives null rather than an empty list, so callers must check for null.
     */
    public static ArrayList<Integer> parseIds(Map<String, Object> idsMap, String childKey) {
        if (idsMap != null && !idsMap.isEmpty()) {
            // positive ids only
            ArrayList<Integer> listIds = new ArrayList<Integer>(idsMap.size());
            for (String key : idsMap.keySet()) {
                int id = -1;
                // With a null or empty childKey the value itself is the id; otherwise each value
                // is a map and the id sits under childKey.
                if (TextUtils.isEmpty(childKey)) {
                    // id stored directly under the key
                    id = JSONMapUtils.getInt(idsMap, key);
                } else {
                    // id stored in a child map under childKey
                    Map<String, Object> map = JSONMapUtils.getMap(idsMap, key);
                    id = JSONMapUtils.getInt(map, childKey);
                }

                // Zero and negative ids are dropped, e.g. values 5, 0 and -2 yield [5].
                if (id > 0) {
                    listIds.add(id);
                }
            }

            return listIds;
        }

        return null;
    }
}
