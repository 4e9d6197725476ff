/*
 * Parses the points of a map facility from server JSON and converts each to a
 * DBMapFacilityPointModel. catalog_id comes from the caller, which in this code is the parent
 * facility's catalog_id. The facility id, map point id, title, rank and timestamps come from the
 * point's own JSON. Both list entry points funnel into parse(JSONObject, int), skipping array
 * elements that are not objects.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapFacilityPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map facility point model and convert to db model
 */
public class ServerMapFacilityPointModel {
    public int id;
    /**
     * Set from the caller's argument, never from the point's JSON.
     */
    public int catalog_id;

    public String created_at;
    public String updated_at;

    public int creator_user_id;
    /**
     * Links the point to its facility; read from JSON rather than taken from the parent.
     */
    public int map_facility_id;
    public int map_point_id;
    public String title;

    public String published_at;

    /**
     * An integer here, unlike the String rank of map point pages.
     */
    public int rank;

    /**
     * get database data model
     */
    public DBMapFacilityPointModel getDBModel() {
        // Plain copy of every field into a new db model.
        DBMapFacilityPointModel res = new DBMapFacilityPointModel();
        res.id = this.id;
        res.catalog_id = this.catalog_id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.creator_user_id = this.creator_user_id;
        res.map_facility_id = this.map_facility_id;
        res.map_point_id = this.map_point_id;
        res.title = this.title;
        res.published_at = this.published_at;
        res.rank = this.rank;

        return res;
    }

    /**
     * parse list data from server for map facility points
     */
    public static ArrayList<ServerMapFacilityPointModel> parses(JSONObject json, String key, int catalog_id) {
        JSONArray array = JSONReader.getJSONArray(json, key);
        // A null array from a missing key gives an empty list.
        return parses(array, catalog_id);
    }

    /**
     * parse list data from server for map facility points
     */
    public static ArrayList<ServerMapFacilityPointModel> parses(JSONArray array, int catalog_id) {
        ArrayList<ServerMapFacilityPointModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object elements are skipped, and the result keeps the input order.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapFacilityPointModel model = parse(item, catalog_id);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map facility point
     */
    public static ServerMapFacilityPointModel parse(JSONObject json, String key, int catalog_id) {
        // A missing key passes null on, and the result is null.
        JSONObject item = JSONReader.getJSONObject(json, key);
        return parse(item, catalog_id);
    }

    /**
     * parse single data from server for map facility point
     */
    public static ServerMapFacilityPointModel parse(JSONObject json, int catalog_id) {
        if (json == null) return null;

        ServerMapFacilityPointModel res = new ServerMapFacilityPointModel();
        res.id = JSONReader.getInt(json,"id");
        // Overrides any catalog_id in the JSON with the caller's value.
        res.catalog_id = catalog_id;
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.creator_user_id = JSONReader.getInt(json,"creator_user_id");
        res.map_facility_id = JSONReader.getInt(json,"map_facility_id");
        res.map_point_id = JSONReader.getInt(json,"map_point_id");
        res.title = JSONReader.getString(json,"title");
        res.published_at = JSONReader.getString(json,"published_at");
        res.rank = JSONReader.getInt(json,"rank");

        return res;
    }
}
