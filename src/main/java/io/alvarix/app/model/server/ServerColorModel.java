/*
 * Holds four edge color strings, top, bottom, left and right, read from a JSON object.
 * ServerAssetImage and ServerCategoryModel copy them into their color columns.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerColorModel {

    public String top;
    public String bottom;
    public String left;
    public String right;

    public static ServerColorModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null for null input, so callers can test colors != null before copying; the values
     * stay as raw strings.
     */
    public static ServerColorModel parse(JSONObject jsonObject) {
        ServerColorModel model = null;
        if (jsonObject != null) {
            model = new ServerColorModel();
            model.top = JSONReader.getString(jsonObject, "top");
            model.bottom = JSONReader.getString(jsonObject, "bottom");
            model.left = JSONReader.getString(jsonObject, "left");
            model.right = JSONReader.getString(jsonObject, "right");
        }

        return model;
    }
}
