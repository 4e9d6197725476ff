/*
 * Copies the "header", "body" and "footer" strings of one map into public fields, with one lookup
 * for each key.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionTableCardData {
    public String header = null;
    public String body = null;
    public String footer = null;

    public PageSectionTableCardData(Map<String, Object> data) {
        header = JSONMapUtils.getString(data, "header");
        body = JSONMapUtils.getString(data, "body");
        footer = JSONMapUtils.getString(data, "footer");
    }
}
