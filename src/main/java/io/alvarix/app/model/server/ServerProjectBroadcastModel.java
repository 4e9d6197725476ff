/*
 * Parses a project broadcast message from server JSON into a plain holder.
 * ServerProjectBroadcastUserModel uses it for its nested project_broadcast object. filters and ids
 * are kept as raw strings.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerProjectBroadcastModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int project_id;
    public int message_type_id;
    public String filters;
    public String title;
    public String content;
    public String ids;

    /**
     * Private, so instances are created only through parse.
     */
    private ServerProjectBroadcastModel() {
    }

    static public ServerProjectBroadcastModel parse(JSONObject jsonObject, String key) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json);
    }

    /**
     * Returns null for a null object. Otherwise it reads each field by name through JSONReader.
     */
    static public ServerProjectBroadcastModel parse(JSONObject jsonObject) {
        ServerProjectBroadcastModel model = null;
        if(jsonObject != null) {
            model = new ServerProjectBroadcastModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.message_type_id = JSONReader.getInt(jsonObject, "message_type_id");
            model.filters = JSONReader.getString(jsonObject, "filters");
            model.title = JSONReader.getString(jsonObject, "title");
            model.content = JSONReader.getString(jsonObject, "content");
            model.ids = JSONReader.getString(jsonObject, "ids");
        }
        return model;
    }
}
