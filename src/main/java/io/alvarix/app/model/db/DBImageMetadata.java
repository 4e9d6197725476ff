/*
 * Parses an image metadata JSON string into a map keyed by size name, one ImageInfo per key among
 * md, lg, sm and orig. getInstance is the only way to create an instance. It returns a usable
 * object even after a JSONException.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DBImageMetadata {
    public HashMap<String, ImageInfo> map = new HashMap<>();

    private DBImageMetadata() {
    }

    public static DBImageMetadata getInstance(String json) {
        DBImageMetadata info = new DBImageMetadata();
        try {
            JSONObject object = new JSONObject(json);
            String[] parts = {"md", "lg", "sm", "orig"};
            for (String key : parts) {
                JSONObject child = JSONReader.getJSONObject(object, key);
                // A key is put even when its child is missing, and ImageInfo gets whatever
                // JSONReader returns for it.
                info.map.put(key, new ImageInfo(child));
            }
        } catch (JSONException e) {
            // malformed metadata leaves the map empty
        }

        return info;
    }

    public static class ImageInfo {
        public int width;
        public int height;
        /**
         * Leading underscore because byte is a Java keyword.
         */
        public long _byte;
        public String sha256 = "";

        public ImageInfo(JSONObject object) {
            width = JSONReader.getInt(object, "width");
            height = JSONReader.getInt(object, "height");
            _byte = JSONReader.getLong(object, "byte");
            sha256 = JSONReader.getString(object, "sha256");
        }
    }
}
