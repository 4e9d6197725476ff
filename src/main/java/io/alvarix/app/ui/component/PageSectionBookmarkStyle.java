/*
 * Reads a bookmark section's style from a merged style map: text styles for the title and domain,
 * a cell style, the scroll direction from the nested bookmark map with vertical as its default,
 * and whether the domain is shown.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;

import java.util.Map;

public class PageSectionBookmarkStyle {
    public PageNormalTextStyle title;
    public PageNormalTextStyle domain;
    public Cell cell;
    public PageScrollDirection direction;
    public boolean domainVisibility;


    public PageSectionBookmarkStyle(Map<String, Object> objectMap) {
        this.title = new PageNormalTextStyle(JSONMapUtils.getMap(objectMap, "title"), 12);
        this.domain = new PageNormalTextStyle(JSONMapUtils.getMap(objectMap, "domain"), 10);
        this.cell = Cell.parse(JSONMapUtils.getMap(objectMap, "cell"));

        Map<String, Object> mapBookMark = JSONMapUtils.getMap(objectMap, "bookmark");
        this.direction = PageScrollDirection.getByName(JSONMapUtils.getString(mapBookMark, "direction"), PageScrollDirection.VERTICAL);
        // domain_visibility is read from the top level, not from the nested bookmark map.
        this.domainVisibility = BasePageSectionStyle.getVisibility(objectMap, "domain_visibility");
    }
}
