/*
 * Parses the records that link a project user to a broadcast, each with the broadcast itself
 * nested inside, and flattens them into DBProjectBroadcastUserModel objects. parse reads the link
 * fields and delegates the nested object to ServerProjectBroadcastModel. The array overload
 * collects each parsed entry in order, and getDBModel merges the link and broadcast fields into
 * one storage object.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectBroadcastUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectBroadcastUserModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int project_user_id;
    public int message_broadcast_id;
    /**
     * Nested broadcast. It is null when the project_broadcast object does not yield a model
     * through ServerProjectBroadcastModel.parse.
     */
    public ServerProjectBroadcastModel project_broadcast;

    /**
     * Private, so instances are created only through parse.
     */
    private ServerProjectBroadcastUserModel() {
    }

    /**
     * Builds one flat DB object from the link record and its nested broadcast.
     */
    public DBProjectBroadcastUserModel getDBModel() {
        DBProjectBroadcastUserModel model = new DBProjectBroadcastUserModel();
        model.id = this.id;
        model.created_at = this.created_at;
        model.project_user_id = this.project_user_id;
        // The server's message_broadcast_id is stored under the DB name project_broadcast_id.
        model.project_broadcast_id = this.message_broadcast_id;

        // Without a nested broadcast, only the id, created_at and link fields are set. project_id,
        // message_type_id, title, content and ids are left unassigned.
        if(this.project_broadcast != null) {
            model.project_id = this.project_broadcast.project_id;
            model.message_type_id = this.project_broadcast.message_type_id;
            model.title = this.project_broadcast.title;
            model.content = this.project_broadcast.content;
            model.ids = this.project_broadcast.ids;
        }

        return model;
    }

    static public ServerProjectBroadcastUserModel parse(JSONObject jsonObject, String key) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json);
    }

    /**
     * Returns null for a null object. Otherwise it reads the link fields, then parses the nested
     * broadcast from the same JSON object.
     */
    static public ServerProjectBroadcastUserModel parse(JSONObject jsonObject) {
        ServerProjectBroadcastUserModel model = null;
        if(jsonObject != null) {
            model = new ServerProjectBroadcastUserModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.project_user_id = JSONReader.getInt(jsonObject, "project_user_id");
            model.message_broadcast_id = JSONReader.getInt(jsonObject, "message_broadcast_id");
            model.project_broadcast = ServerProjectBroadcastModel.parse(jsonObject, "project_broadcast");
        }
        return model;
    }

    static public ArrayList<ServerProjectBroadcastUserModel> parses(JSONObject jsonObject, String key) {
        JSONArray aJson = JSONReader.getJSONArray(jsonObject, key);
        return parses(aJson);
    }

    /**
     * Never returns null. A null array gives an empty list, and entries not read as objects are
     * skipped.
     */
    static public ArrayList<ServerProjectBroadcastUserModel> parses(JSONArray aJson) {
        ArrayList<ServerProjectBroadcastUserModel> aResult = new ArrayList<>();
        if(aJson != null) {
            for(int i = 0; i < aJson.length(); i++) {
                JSONObject o = JSONReader.getJSONObject(aJson, i);
                if(o != null) {
                    ServerProjectBroadcastUserModel item = parse(o);
                    if(item != null) {
                        aResult.add(item);
                    }
                }
            }
        }
        return aResult;
    }
}
