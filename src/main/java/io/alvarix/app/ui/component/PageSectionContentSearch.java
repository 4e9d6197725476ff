/*
 * Reads the section header and the "search" map into titles, a placeholder and a button icon.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.Map;

public class PageSectionContentSearch extends BasePageSectionContent {
    public String buttonTitle;
    public FontIcon icon;
    public String placeHolder;
    public String selectAllBtnTitle;
    public String clearAllBtnTitle;

    private PageSectionContentSearch(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentSearch parse(Map<String, Object> sectionContent) {
        PageSectionContentSearch pageSectionContentSearch = new PageSectionContentSearch(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> search = JSONMapUtils.getMap(sectionContent, "search");
        // The button title and the placeholder fall back to "Search". The clear-all and select-all
        // titles have no fallback.
        pageSectionContentSearch.buttonTitle = JSONMapUtils.getString(search, "button_title", "Search");
        // An icon object is always built, even when "button_icon" is absent.
        pageSectionContentSearch.icon = new FontIcon(JSONMapUtils.getMap(search, "button_icon"));
        pageSectionContentSearch.placeHolder = JSONMapUtils.getString(search, "placeholder", "Search");
        pageSectionContentSearch.clearAllBtnTitle = JSONMapUtils.getString(search, "clear_all_button_title");
        pageSectionContentSearch.selectAllBtnTitle = JSONMapUtils.getString(search, "select_all_button_title");
        return pageSectionContentSearch;
    }
}
