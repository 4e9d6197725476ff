/*
 * Parses maps from server JSON into ServerMapModel objects, each holding its map points and map
 * tracks, and converts them to DBMapModel rows. parse reads the scalar fields and fixes
 * map_normalisation to 1. It then passes the map's project_id to ServerMapPointModel.parses and
 * ServerMapTrackModel.parses so the children share it. The list entry points walk an array and
 * call parse for each element, while getDBModel copies only the scalar fields.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map model and convert to db model
 */
public class ServerMapModel {
    public int id;

    public String created_at;
    public String updated_at;
    public String published_at;

    public String hash_key;
    public String slug;

    public int project_id;
    public String tags;
    public String icon;
    public int icon_file_id;

    public String title;

    public int layout_file_id;

    public int rank;
    public boolean is_display;
    public String content;

    /**
     * Not read from JSON; parse always sets it to 1.
     */
    public int map_normalisation;

    /**
     * Built from project_map_points and project_map_tracks respectively, with this map's
     * project_id passed down to both.
     */
    public ArrayList<ServerMapPointModel> map_points;
    public ArrayList<ServerMapTrackModel> map_tracks;

    /**
     * get database data model
     */
    public DBMapModel getDBModel() {
        // Copies scalar fields including map_normalisation; map_points and map_tracks are not
        // copied.
        DBMapModel res = new DBMapModel();

        res.id = this.id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.published_at = this.published_at;
        res.hash_key = this.hash_key;
        res.slug = this.slug;
        res.project_id = this.project_id;
        res.tags = this.tags;
        res.icon = this.icon;
        res.icon_file_id = this.icon_file_id;
        res.title = this.title;
        res.layout_file_id = this.layout_file_id;
        res.rank = this.rank;
        res.is_display = this.is_display;
        res.content = this.content;
        res.map_normalisation = this.map_normalisation;
        
        return res;
    }

    /**
     * parse list data from server for map
     */
    public static ArrayList<ServerMapModel> parses(JSONObject json, String key) {
        // A missing key gives a null array and therefore an empty list.
        JSONArray array = JSONReader.getJSONArray(json,key);
        return parses(array);
    }

    /**
     * parse list data from server
     */
    public static ArrayList<ServerMapModel> parses(JSONArray array) {
        ArrayList<ServerMapModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object elements are skipped, and the rest keep their order.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapModel model = parse(item);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map
     */
    public static ServerMapModel parse(JSONObject json, String key) {
        // Null when the key is missing, in which case parse returns null.
        JSONObject item = JSONReader.getJSONObject(json, key);
        return parse(item);
    }

    /**
     * parse single data from server
     */
    public static ServerMapModel parse(JSONObject json) {
        if (json == null) return null;
        ServerMapModel res = new ServerMapModel();
        
        res.id = JSONReader.getInt(json,"id");
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.published_at = JSONReader.getString(json,"published_at");
        res.hash_key = JSONReader.getString(json,"hash_key");
        res.slug = JSONReader.getString(json,"slug");
        // Read before the child lists are parsed, since they receive this value.
        res.project_id = JSONReader.getInt(json,"project_id");
        res.tags = JSONReader.getString(json,"tags");
        res.icon = JSONReader.getString(json,"icon");
        res.icon_file_id = JSONReader.getInt(json,"icon_file_id");
        res.title = JSONReader.getString(json,"title");

        res.layout_file_id = JSONReader.getInt(json,"layout_file_id");
        
        res.rank = JSONReader.getInt(json,"rank");
        res.is_display = JSONReader.getBoolean(json,"is_display");
        res.content = JSONReader.getString(json,"content");

        // A fixed value, not taken from the JSON, so every map built by parse stores 1.
        res.map_normalisation = 1;

        // Both child arrays are looked up under keys with a project_ prefix and receive the map's
        // project_id rather than its id.
        res.map_points = ServerMapPointModel.parses(json, "project_map_points", res.project_id);
        res.map_tracks = ServerMapTrackModel.parses(json, "project_map_tracks", res.project_id);

        return res;
    }

}
