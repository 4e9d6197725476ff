/*
 * Parses width, height, background colour and per-edge colours from a JSON string.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * File display properties parsed from JSON.
 */
public class FileProperty {
    public int width;
    public int height;
    public String bg_color;
    public FileColor colors;

    private FileProperty() {
    }

    public static FileProperty parse(String data) {
        FileProperty object = new FileProperty();
        JSONObject object_json = JSONReader.getJSONObject(data);

        // If the string yields no object, colors stays null; otherwise FileColor.parse always
        // supplies a FileColor, even when the "colors" key is missing.
        if (object_json != null) {
            object.width = JSONReader.getInt(object_json, "width");
            object.height = JSONReader.getInt(object_json, "height");
            object.bg_color = JSONReader.getString(object_json, "bg_color");
            object.colors = FileColor.parse(JSONReader.getJSONObject(object_json, "colors"));
        }

        return object;
    }
}
