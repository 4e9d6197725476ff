/*
 * Turns a server JSON object for a map connector group, or an array of them found under a key,
 * into ServerMapConnectorGroupModel instances, and converts each one to a DBMapConnectorGroupModel
 * for storage. parse reads the scalar fields first. It then hands the nested
 * "published_project_map_connectors" array to ServerMapConnectorModel.parses, passing the group's
 * project_id so each child connector carries it. parses walks the array and calls parse for each
 * element, skipping entries that cannot be read as objects. getDBModel copies only the scalar
 * fields, so map_connectors stays on this object.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map connector group model and convert to db model
 */
public class ServerMapConnectorGroupModel {
    public int id;

    public String created_at;
    public String updated_at;

    public boolean is_pivot;
    public boolean is_enable;
    public boolean is_included;

    public String hash_key;
    public int project_id;

    public String tags;
    public String icon;
    public int icon_file_id;

    public String title;
    public int multiplier;
    public String content;

    /**
     * Filled from the nested published_project_map_connectors array; every connector in it takes
     * project_id from this group rather than from its own JSON.
     */
    public ArrayList<ServerMapConnectorModel> map_connectors;

    /**
     * get database data model
     */
    public DBMapConnectorGroupModel getDBModel() {
        // Field-by-field copy into a fresh db model; map_connectors is not carried over, so nested
        // connectors have to go through their own getDBModel.
        DBMapConnectorGroupModel res = new DBMapConnectorGroupModel();
        res.id = this.id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.hash_key = this.hash_key;
        res.project_id = this.project_id;
        res.tags = this.tags;
        res.icon = this.icon;
        res.icon_file_id = this.icon_file_id;
        res.title = this.title;
        res.is_pivot = this.is_pivot;
        res.is_enable = this.is_enable;
        res.is_included = this.is_included;
        res.multiplier = this.multiplier;
        res.content = this.content;
        return res;
    }

    /**
     * parse list data from server for map connector groups
     */
    public static ArrayList<ServerMapConnectorGroupModel> parses(JSONObject json, String key) {
        // A missing key or non-array value leaves array null, which yields an empty list rather
        // than null.
        JSONArray array = JSONReader.getJSONArray(json, key);
        ArrayList<ServerMapConnectorGroupModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that come back null here are skipped, so the result can be shorter than
                // the array; for example, three elements with one non-object give two models.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapConnectorGroupModel model = parse(item);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }
    
    /**
     * parse single data from server for map connector group
     */
    public static ServerMapConnectorGroupModel parse(JSONObject json) {
        // Null input returns null, which parses relies on to drop the entry.
        if (json == null) return null;
        
        ServerMapConnectorGroupModel res = new ServerMapConnectorGroupModel();
        
        res.id = JSONReader.getInt(json,"id");
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.hash_key = JSONReader.getString(json,"hash_key");
        res.project_id = JSONReader.getInt(json,"project_id");
        res.tags = JSONReader.getString(json,"tags");
        res.icon = JSONReader.getString(json,"icon");
        res.icon_file_id = JSONReader.getInt(json,"icon_file_id");
        res.title = JSONReader.getString(json,"title");
        res.is_pivot = JSONReader.getBoolean(json,"is_pivot");
        res.is_enable = JSONReader.getBoolean(json,"is_enable");
        res.is_included = JSONReader.getBoolean(json,"is_included");
        res.multiplier = JSONReader.getInt(json,"multiplier");
        res.content = JSONReader.getString(json,"content");
        // The group's own id is not passed down; each connector reads its group id from its own
        // JSON.
        res.map_connectors = ServerMapConnectorModel.parses(json,"published_project_map_connectors", res.project_id);

        return res;
    }
}
