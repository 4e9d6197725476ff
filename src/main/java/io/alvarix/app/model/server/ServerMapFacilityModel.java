/*
 * Parses map facilities from server JSON, each with its list of published facility points, and
 * converts them to DBMapFacilityModel rows. Facilities take no parent id. Instead, parse reads
 * catalog_id from the facility's JSON and passes it to ServerMapFacilityPointModel.parses, so
 * every point shares it. List parsing does a key lookup and then a per-element parse, dropping
 * elements that are not objects.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapFacilityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map facility model and convert to db model
 */
public class ServerMapFacilityModel {
    public int id;

    public String created_at;
    public String updated_at;

    public int creator_user_id;
    public int catalog_id;

    public String title;
    public String published_at;

    public int rank;

    /**
     * Filled from the array of the same name; each point in it gets this facility's catalog_id.
     */
    public ArrayList<ServerMapFacilityPointModel> published_map_facility_points;

    /**
     * get database data model
     */
    public DBMapFacilityModel getDBModel() {
        // Copies scalar fields only; published_map_facility_points is not carried over.
        DBMapFacilityModel res = new DBMapFacilityModel();
        res.id = this.id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.creator_user_id = this.creator_user_id;
        res.catalog_id = this.catalog_id;
        res.title = this.title;
        res.published_at = this.published_at;
        res.rank = this.rank;
        return res;
    }

    /**
     * parse list data from server for map facilities
     */
    public static ArrayList<ServerMapFacilityModel> parses(JSONObject json, String key) {
        JSONArray array = JSONReader.getJSONArray(json, key);
        // A missing key yields a null array and therefore an empty list.
        return parses(array);
    }

    /**
     * parse list data from server for map facilities
     */
    public static ArrayList<ServerMapFacilityModel> parses(JSONArray array) {
        ArrayList<ServerMapFacilityModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are dropped, and the rest keep their order.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapFacilityModel model = parse(item);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map facility
     */
    public static ServerMapFacilityModel parse(JSONObject json, String key) {
        // A missing key gives null, so this returns null.
        JSONObject item = JSONReader.getJSONObject(json, key);
        return parse(item);
    }

    /**
     * parse single data from server for map facility
     */
    public static ServerMapFacilityModel parse(JSONObject json) {
        if (json == null) return null;
        ServerMapFacilityModel res = new ServerMapFacilityModel();
        
        res.id = JSONReader.getInt(json,"id");
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.creator_user_id = JSONReader.getInt(json,"creator_user_id");
        res.catalog_id = JSONReader.getInt(json,"catalog_id");
        res.title = JSONReader.getString(json,"title");
        res.published_at = JSONReader.getString(json,"published_at");
        res.rank = JSONReader.getInt(json,"rank");

        // Only catalog_id is passed down, not the facility's own id, so each point reads
        // map_facility_id from its own JSON.
        res.published_map_facility_points = ServerMapFacilityPointModel.parses(json,"published_map_facility_points", res.catalog_id);

        return res;
    }
}
