/*
 * Builds a button from a decoded JSON map: an optional icon, a style, unicode and title strings,
 * and integer targets for page, bookmark and file.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class ButtonModel {
    public FontIcon fontIcon;
    public String iconUnicode;
    public String title;
    public int pageId;
    public int bookmarkId;
    public int fileId;
    public String style;

    public ButtonModel(Map<String, Object> map) {
        Map<String, Object> iconMap = JSONMapUtils.getMap(map, "icon");
        // fontIcon stays null when the map has no "icon" map; the other fields are read either
        // way, taking whatever JSONMapUtils returns for absent keys.
        if (iconMap != null) {
            this.fontIcon = new FontIcon(iconMap);
        }
        this.style = JSONMapUtils.getString(map, "style");
        this.iconUnicode = JSONMapUtils.getString(map, "unicode");
        this.title = JSONMapUtils.getString(map, "title");
        this.pageId = JSONMapUtils.getInt(map, "page");
        this.bookmarkId = JSONMapUtils.getInt(map, "bookmark");
        this.fileId = JSONMapUtils.getInt(map, "file");
    }
}
