/*
 * Turns map track records from server JSON into ServerMapTrackModel objects and converts each one
 * into a DBMapTrackModel for local storage. The keyed parse and parses overloads first pull a
 * nested object or array out of a parent with JSONReader, then pass it to the object or array
 * form. The array form calls parse once per element. The project id comes from the caller, not
 * from the JSON.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapTrackModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapTrackModel {
    public int id;
    public int project_id;
    public String created_at;
    public String updated_at;
    public int project_map_id;
    public int a_point_id;
    public int b_point_id;
    public String tags;
    public boolean is_a2b;
    public boolean is_b2a;
    public String content;

    public ServerMapTrackModel() {

    }

    /**
     * Builds a new DBMapTrackModel on each call by assigning this model's values to it, so
     * repeated calls give separate objects.
     */
    public DBMapTrackModel getDBModel() {
        DBMapTrackModel dbMapTrackModel = new DBMapTrackModel();
        dbMapTrackModel.id = this.id;
        dbMapTrackModel.project_id = this.project_id;
        dbMapTrackModel.created_at = this.created_at;
        dbMapTrackModel.updated_at = this.updated_at;
        dbMapTrackModel.project_map_id = this.project_map_id;
        dbMapTrackModel.a_point_id = this.a_point_id;
        dbMapTrackModel.b_point_id = this.b_point_id;
        dbMapTrackModel.is_a2b = this.is_a2b;
        dbMapTrackModel.is_b2a = this.is_b2a;
        dbMapTrackModel.content = this.content;
        return dbMapTrackModel;
    }

    /**
     * Whatever JSONReader returns for key goes to the array overload, which treats a null array as
     * an empty result.
     */
    static public ArrayList<ServerMapTrackModel> parses(JSONObject jsonObject, String key, int projectId) {
        JSONArray aJson = JSONReader.getJSONArray(jsonObject, key);
        return parses(aJson, projectId);
    }

    /**
     * Never returns null. A null array gives an empty list, and elements that JSONReader does not
     * yield as objects are skipped. For example, a three-element array whose middle entry is not
     * read as an object gives a two-item list in array order.
     */
    static public ArrayList<ServerMapTrackModel> parses(JSONArray aJson, int projectId) {
        ArrayList<ServerMapTrackModel> aResult = new ArrayList<>();
        if(aJson != null) {
            for(int i = 0; i < aJson.length(); i++) {
                JSONObject o = JSONReader.getJSONObject(aJson, i);
                if(o != null) {
                    ServerMapTrackModel item = parse(o, projectId);
                    if(item != null) {
                        aResult.add(item);
                    }
                }
            }
        }
        return aResult;
    }

    static public ServerMapTrackModel parse(JSONObject jsonObject, String key, int projectId) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json, projectId);
    }

    /**
     * Returns null only when jsonObject is null. Otherwise each field is filled through
     * JSONReader, except project_id, which is set from the projectId argument whatever the JSON
     * holds.
     */
    static public ServerMapTrackModel parse(JSONObject jsonObject, int projectId) {
        ServerMapTrackModel model = null;
        if(jsonObject != null) {
            model = new ServerMapTrackModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.project_id = projectId;
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.project_map_id = JSONReader.getInt(jsonObject, "project_map_id");
            model.a_point_id = JSONReader.getInt(jsonObject, "a_point_id");
            model.b_point_id = JSONReader.getInt(jsonObject, "b_point_id");
            model.tags = JSONReader.getString(jsonObject, "tags");
            model.is_a2b = JSONReader.getBoolean(jsonObject, "is_a2b");
            model.is_b2a = JSONReader.getBoolean(jsonObject, "is_b2a");
            model.content = JSONReader.getString(jsonObject, "content");
        }
        return model;
    }
}
