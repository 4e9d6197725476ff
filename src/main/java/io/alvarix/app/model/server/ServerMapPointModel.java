/*
 * Parses map points from server JSON into ServerMapPointModel objects, each with its linked pages,
 * and converts them to DBMapPointModel rows. project_id comes from the caller, which in this code
 * is the parent map's project_id. parse forwards it, together with the point's project_map_id, to
 * ServerMapPointPageModel.parses. List parsing walks an array and calls parse for each element,
 * skipping elements that are not objects.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map point model and convert to db model
 */
public class ServerMapPointModel {
    public int id;

    public int project_id;

    public String created_at;
    public String updated_at;

    public String hash_key;
    public String slug;
    public int project_map_id;

    public String tags;
    public String icon;
    public int icon_file_id;
    public String title;

    /**
     * Filled through JSONReader.getInt from the keys x and y, so these hold whatever that reader
     * yields, widened to float.
     */
    public float map_x;
    public float map_y;

    public String content;

    /**
     * Filled from project_map_point_pages; each page gets this point's project_id and
     * project_map_id.
     */
    public ArrayList<ServerMapPointPageModel> map_point_pages;

    /**
     * get database data model
     */
    public DBMapPointModel getDBModel() {
        // Copies scalar fields only; map_point_pages is not carried over.
        DBMapPointModel res = new DBMapPointModel();
        res.id = this.id;
        res.project_id = this.project_id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.hash_key = this.hash_key;
        res.slug = this.slug;
        res.project_map_id = this.project_map_id;
        res.tags = this.tags;
        res.icon = this.icon;
        res.icon_file_id = this.icon_file_id;
        res.title = this.title;
        res.map_x = this.map_x;
        res.map_y = this.map_y;
        res.content = this.content;

        return res;
    }

    /**
     * parse list data from server for map points
     */
    public static ArrayList<ServerMapPointModel> parses(JSONObject json, String key, int project_id) {
        JSONArray array = JSONReader.getJSONArray(json, key);
        // A null array from a missing key gives an empty list.
        return parses(array, project_id);
    }

    /**
     * parse list data from server for map points
     */
    public static ArrayList<ServerMapPointModel> parses(JSONArray array, int project_id) {
        ArrayList<ServerMapPointModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object elements are skipped, and the rest keep their order.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapPointModel model = parse(item, project_id);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map point
     */
    public static ServerMapPointModel parse(JSONObject json, String key, int project_id) {
        // A missing key passes null on, so the result is null.
        JSONObject item = JSONReader.getJSONObject(json, key);
        return parse(item, project_id);
    }

    /**
     * parse single data from server for map point
     */
    public static ServerMapPointModel parse(JSONObject json, int project_id) {
        if (json == null) return null;
        ServerMapPointModel res = new ServerMapPointModel();
        
        res.id = JSONReader.getInt(json,"id");
        // Overrides any project_id in the point's JSON.
        res.project_id = project_id;  
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.hash_key = JSONReader.getString(json,"hash_key");
        res.slug = JSONReader.getString(json,"slug");
        res.project_map_id = JSONReader.getInt(json,"project_map_id");
        res.tags = JSONReader.getString(json,"tags");
        res.icon = JSONReader.getString(json,"icon");
        res.icon_file_id = JSONReader.getInt(json,"icon_file_id");
        res.title = JSONReader.getString(json,"title");
        // The JSON keys are x and y, not map_x and map_y.
        res.map_x = JSONReader.getInt(json,"x");
        res.map_y = JSONReader.getInt(json,"y");
        res.content = JSONReader.getString(json,"content");
        // Passes project_map_id, the map this point belongs to, as the pages' map_id; the point's
        // own id is not passed, so pages read map_point_id from their own JSON.
        res.map_point_pages = ServerMapPointPageModel.parses(json, "project_map_point_pages", project_id, res.project_map_id);

        return res;
    }
}
