/*
 * Parses a button JSON string into a text, two colour strings and a custom flag.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ResourceButtonData {
    public String text;
    public String color_text;
    public String color_bg;
    public boolean custom;

    public ResourceButtonData(String json) {
        JSONObject object = JSONReader.getJSONObject(json);
        // When JSONReader yields no object, every field keeps its default: the strings stay null
        // and custom stays false.
        if (object != null) {
            text = JSONReader.getString(object, "text");
            color_text = JSONReader.getString(object, "color_text");
            color_bg = JSONReader.getString(object, "color_bg");
            custom = JSONReader.getBoolean(object, "custom");
        }
    }
}
