/*
 * Grid section of pages whose base style always gets 2 and "1:1", plus a cell-title text style
 * with 14 as its second argument.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionPageStyle extends BaseGridPageSectionStyle {

    public PageNormalTextStyle cell_title;

    public PageSectionPageStyle(Map<String, Object> styleObject) {
        super(styleObject, 2, "1:1");
        cell_title = new PageNormalTextStyle(JSONMapUtils.getMap(styleObject, "cell_title"), 14);
    }
}
