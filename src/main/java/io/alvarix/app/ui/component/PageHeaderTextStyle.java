/*
 * Extends the inherited title style with a description style and two bottom margins read from the
 * same map.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageHeaderTextStyle extends PageTitleTextStyle {
    public PageNormalTextStyle description;

    public int title_margin_bottom;
    public int description_margin_bottom;


    public PageHeaderTextStyle(Map<String, Object> map) {
        super(map);

        // The description defaults to size 14. The margins come from a nested "header" map and are
        // -1 when absent, because getInt accepts a null map.
        description = new PageNormalTextStyle(JSONMapUtils.getMap(map, "description"), 14);
        Map<String, Object> header = JSONMapUtils.getMap(map, "header");
        title_margin_bottom = JSONMapUtils.getInt(header, "title_margin_bottom", -1);
        description_margin_bottom = JSONMapUtils.getInt(header, "description_margin_bottom", -1);
    }
}
