/*
 * Holds one app menu entry with the same shape and parsing as a footer item: type, icon, title,
 * and an id read from a type-specific key.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.Map;

public class AppMenuContent {
    public AppContentType type;
    public FontIcon icon;
    public String title;
    public int id;
    /**
     * Not set by any constructor, so it starts at 0.
     */
    public int count;

    public AppMenuContent(AppContentType type, FontIcon icon, String title) {
        // Entries without a target get id 0.
        this(type, icon, title, 0);
    }

    public AppMenuContent(AppContentType type, FontIcon icon, String title, int id) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.id = id;
    }

    public AppMenuContent(Map<String, Object> styleMap) {
        // type
        String type = JSONMapUtils.getString(styleMap, "type");
        // getByName returns NOT_SUPPORTED for missing or unknown types, so type is never null
        // after this.
        this.type = AppContentType.getByName(type);
        // icon
        Map<String, Object> map = JSONMapUtils.getMap(styleMap, "icon");
        this.icon = new FontIcon(map);
        // title
        this.title = JSONMapUtils.getString(styleMap, "title");
        // id
        if (this.type == AppContentType.PAGE) {
            // PAGE reads page_id, BOOKMARK reads bookmark_id and FORM reads project_form_id; other
            // types keep id 0.
            this.id = JSONMapUtils.getInt(styleMap, "page_id");
        } else if (this.type == AppContentType.BOOKMARK) {
            this.id = JSONMapUtils.getInt(styleMap, "bookmark_id");
        } else if (this.type == AppContentType.FORM) {
            this.id = JSONMapUtils.getInt(styleMap, "project_form_id");
        }
    }
}
