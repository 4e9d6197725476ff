/*
 * Holds a cloud file record parsed from JSON and copied into a DBCloudFileModel by getDBModel. The
 * keyed parse resolves a nested object and delegates to the object parse.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCloudFileModel;

import org.json.JSONObject;

public class ServerCloudFileModel {

    public int id;
    public int project_id;
    public String hash_key;
    public String uri;
    public String ext;
    /**
     * Holds the value of the JSON key byte, which is a Java keyword and cannot be used as a field
     * name.
     */
    public long _byte;
    public String status;
    public String metadata;

    public static ServerCloudFileModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerCloudFileModel parse(JSONObject jsonObject) {
        ServerCloudFileModel model = null;
        if (jsonObject != null) {
            model = new ServerCloudFileModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.uri = JSONReader.getString(jsonObject, "uri");
            model.ext = JSONReader.getString(jsonObject, "ext");
            // Read through getInt and widened to long, so the stored value stays within the int
            // range.
            model._byte = JSONReader.getInt(jsonObject, "byte");
            model.status = JSONReader.getString(jsonObject, "status");
            model.metadata = JSONReader.getString(jsonObject, "metadata");
        }

        return model;
    }

    /**
     * Copies every field one to one into a new DBCloudFileModel.
     */
    public DBCloudFileModel getDBModel() {
        DBCloudFileModel model = new DBCloudFileModel();
        model.id = id;
        model.project_id = project_id;
        model.hash_key = hash_key;
        model.uri = uri;
        model.ext = ext;
        model._byte = _byte;
        model.status = status;
        model.metadata = metadata;

        return model;
    }
}
