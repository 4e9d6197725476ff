/*
 * Holds four edge colour strings that FileProperty parses from a JSON object.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Per-edge color palette for a {@link FileProperty}.
 */
public class FileColor {
    public String top;
    public String bottom;
    public String left;
    public String right;

    private FileColor() {
    }

    public static FileColor parse(JSONObject object_json) {
        FileColor object = new FileColor();

        // The "#FFFFFF" defaults apply only when the object exists; a null object leaves all four
        // edges null, so callers must handle both cases.
        if (object_json != null) {
            object.top = JSONReader.getString(object_json, "top", "#FFFFFF");
            object.bottom = JSONReader.getString(object_json, "bottom", "#FFFFFF");
            object.left = JSONReader.getString(object_json, "left", "#FFFFFF");
            object.right = JSONReader.getString(object_json, "right", "#FFFFFF");
        }
        return object;
    }
}
