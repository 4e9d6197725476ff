/*
 * Parses the pages linked to a map point from server JSON and converts each to a
 * DBMapPointPageModel. project_id and map_id are supplied by the caller, which in this code is
 * ServerMapPointModel.parse. The page id, map point id, page id, rank and content come from each
 * page's own JSON. List parsing looks up an array by key and calls parse for each element,
 * skipping non-objects; a null or missing array yields an empty list.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapPointPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map point page model and convert to db model
 */
public class ServerMapPointPageModel {
    public int id;

    public String created_at;
    public String updated_at;

    public int project_id;
    public int page_id;
    /**
     * Set from the caller; ServerMapPointModel passes its project_map_id here.
     */
    public int map_id;
    public int map_point_id;

    /**
     * Kept as a String and read with JSONReader.getString.
     */
    public String rank;
    public String content;

    /**
     * get database data model
     */
    public DBMapPointPageModel getDBModel() {
        // Plain copy of every field into a new db model.
        DBMapPointPageModel res = new DBMapPointPageModel();
        res.id = this.id;
        res.project_id = this.project_id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.page_id = this.page_id;
        res.map_id = this.map_id;
        res.map_point_id = this.map_point_id;
        res.rank = this.rank;
        res.content = this.content;
        return res;
    }

    /**
     * parse list data from server for map point pages
     */
    public static ArrayList<ServerMapPointPageModel> parses(JSONObject json, String key, int project_id, int map_id) {
        JSONArray array = JSONReader.getJSONArray(json, key);
        return parses(array, project_id, map_id);
    }

    /**
     * parse list data from server for map point pages
     */
    public static ArrayList<ServerMapPointPageModel> parses(JSONArray array, int project_id, int map_id) {
        ArrayList<ServerMapPointPageModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object elements are skipped, and the rest keep their order.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapPointPageModel model = parse(item, project_id, map_id);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map point page
     */
    public static ServerMapPointPageModel parse(JSONObject json, int project_id ,int map_id) {
        // Returns null on null input, which parses relies on to drop the entry.
        if (json == null) return null;
        ServerMapPointPageModel res = new ServerMapPointPageModel();
        
        res.id = JSONReader.getInt(json,"id");
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.project_id = project_id;
        res.page_id = JSONReader.getInt(json,"page_id");
        // Both ids come from the arguments; values inside the page JSON for them are not read.
        res.map_id = map_id;
        // Read from project_map_point_id, so the page's link to its point comes from its own JSON
        // rather than from the parent.
        res.map_point_id = JSONReader.getInt(json,"project_map_point_id");
        res.rank = JSONReader.getString(json,"rank");
        res.content = JSONReader.getString(json,"content");

        return res;
    }

}
