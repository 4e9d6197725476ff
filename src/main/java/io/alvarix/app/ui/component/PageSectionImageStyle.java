/*
 * Adds image-grid extras to the shared grid section style. The base constructor receives the
 * caller's column count and default ratio. A cell-title text style (with 14 as its second
 * argument), a Pager from "pager" and a boolean zoom-title flag from
 * BasePageSectionStyle.getVisibility are then read.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Pager;

import java.util.Map;

public class PageSectionImageStyle extends BaseGridPageSectionStyle {

    public PageNormalTextStyle cell_title;
    public Pager pager;
    public boolean zoom_title_visibility;

    public PageSectionImageStyle(Map<String, Object> styleObject, int gridColumn, String defaultRatio) {
        super(styleObject, gridColumn, defaultRatio);
        cell_title = new PageNormalTextStyle(JSONMapUtils.getMap(styleObject, "cell_title"), 14);
        this.pager = Pager.parse(JSONMapUtils.getMap(styleObject, "pager"));
        this.zoom_title_visibility = BasePageSectionStyle.getVisibility(styleObject, "zoom_title_visibility");
    }
}
