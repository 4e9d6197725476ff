/*
 * Parses the image type object nested in image asset JSON. The keyed parse resolves the nested
 * object, and the object parse copies id, title, slug and description.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAssetImageType {

    public int id;
    public String title;
    public String slug;
    public String description;

    private ServerAssetImageType() {
    }

    public static ServerAssetImageType parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null for null input, which lets ServerAssetImage leave its type null when the key
     * does not resolve.
     */
    public static ServerAssetImageType parse(JSONObject jsonObject) {
        ServerAssetImageType model = null;
        if (jsonObject != null) {
            model = new ServerAssetImageType();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.description = JSONReader.getString(jsonObject, "description");
        }

        return model;
    }
}
