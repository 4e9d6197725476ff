/*
 * Holds the header title and description read from a section's data map, as the base for the
 * section content types.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class BasePageSectionContent {
    public String hTitle;
    public String hDescription;


    public BasePageSectionContent(Map<String, Object> dataMap) {
        this.hTitle = JSONMapUtils.getString(dataMap, "title");
        this.hDescription = JSONMapUtils.getString(dataMap, "description");
    }


}
