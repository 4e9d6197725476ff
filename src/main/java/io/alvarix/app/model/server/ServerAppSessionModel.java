/*
 * Holds one app session record read from JSON. The two-argument parse first looks up a nested
 * object under the given key and hands it to the one-argument parse, which copies each field by
 * its JSON key.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAppSessionModel {

    public int id;
    public int app_version_id;
    public String tag;
    public String version;
    public String uid;
    public String _package;
    public String platform;

    public static ServerAppSessionModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null when given null, so a nested object that does not resolve yields null rather
     * than an empty model; the JSON key package is stored in _package.
     */
    public static ServerAppSessionModel parse(JSONObject jsonObject) {
        ServerAppSessionModel model = null;
        if (jsonObject != null) {
            model = new ServerAppSessionModel();
            model.app_version_id = JSONReader.getInt(jsonObject, "app_version_id");
            model._package = JSONReader.getString(jsonObject, "package");
            model.uid = JSONReader.getString(jsonObject, "uid");
            model.platform = JSONReader.getString(jsonObject, "platform");
            model.tag = JSONReader.getString(jsonObject, "tag");
            model.version = JSONReader.getString(jsonObject, "version");
            model.id = JSONReader.getInt(jsonObject, "id");
        }

        return model;
    }
}
