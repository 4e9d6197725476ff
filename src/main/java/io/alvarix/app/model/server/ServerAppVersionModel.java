/*
 * Holds one app version record parsed from JSON. The keyed parse resolves a nested object and
 * delegates to the object parse, which fills the fields.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAppVersionModel {

    public int id;
    public String platform;
    public String tag;
    /**
     * Numeric here and read with getInt, unlike the String version field of ServerAppSessionModel.
     */
    public int version;
    public String change_log;

    public static ServerAppVersionModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Yields null for null input; otherwise each field is copied from the JSON key of the same
     * name.
     */
    public static ServerAppVersionModel parse(JSONObject jsonObject) {
        ServerAppVersionModel model = null;
        if (jsonObject != null) {
            model = new ServerAppVersionModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.platform = JSONReader.getString(jsonObject, "platform");
            model.tag = JSONReader.getString(jsonObject, "tag");
            model.version = JSONReader.getInt(jsonObject, "version");
            model.change_log = JSONReader.getString(jsonObject, "change_log");
        }

        return model;
    }
}
