/*
 * Parses the points attached to a map connector from server JSON and converts each to a
 * DBMapConnectorPointModel. The group id and project id are not read from the point's JSON but
 * supplied by the caller, which in this code is ServerMapConnectorModel.parse. Only the connector
 * id, map point id, track flags, timestamps and content come from the JSON itself. List parsing
 * goes from key lookup to array to a per-element parse, skipping elements that are not objects.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapConnectorPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map connector point model and convert to db model
 */
public class ServerMapConnectorPointModel {
    public int id;
    public int project_id;

    public String created_at;
    public String updated_at;

    /**
     * Supplied by the caller rather than read from the point's JSON.
     */
    public int map_connector_group_id;
    public int map_connector_id;
    public int map_point_id;

    /**
     * Filled from the JSON key is_m2c.
     */
    public boolean is_map_to_connector_track;
    /**
     * Filled from the JSON key is_c2m.
     */
    public boolean is_connector_to_map_track;

    public String content;

    /**
     * get database data model
     */
    public DBMapConnectorPointModel getDBModel() {
        // Plain copy of every field into a new db model.
        DBMapConnectorPointModel res = new DBMapConnectorPointModel();
        res.id = this.id;
        res.project_id = this.project_id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.map_connector_group_id = this.map_connector_group_id;
        res.map_connector_id = this.map_connector_id;
        res.map_point_id = this.map_point_id;
        res.is_map_to_connector_track = this.is_map_to_connector_track;
        res.is_connector_to_map_track = this.is_connector_to_map_track;
        res.content = this.content;
        return res;
    }

    /**
     * parse list data from server for map connector points
     */
    public static ArrayList<ServerMapConnectorPointModel> parses(JSONObject json, String key, int map_connector_group_id, int project_id) {
        JSONArray array = JSONReader.getJSONArray(json, key);
        return parses(array, map_connector_group_id, project_id);
    }

    /**
     * parse list data from server for map connector points
     */
    public static ArrayList<ServerMapConnectorPointModel> parses(JSONArray array, int map_connector_group_id, int project_id) {
        // Always returns a list, which is empty when the array is null or holds no object
        // elements.
        ArrayList<ServerMapConnectorPointModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapConnectorPointModel model = parse(item, map_connector_group_id, project_id);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map connector point
     */
    public static ServerMapConnectorPointModel parse(JSONObject json, String key, int map_connector_group_id, int project_id) {
        // No null check here; a missing key hands null to the next parse, which returns null.
        JSONObject item = JSONReader.getJSONObject(json, key);
        return parse(item, map_connector_group_id, project_id);
    }

    /**
     * parse single data from server for map connector point
     */
    public static ServerMapConnectorPointModel parse(JSONObject json, int map_connector_group_id, int project_id) {
        if (json == null) return null;

        ServerMapConnectorPointModel res = new ServerMapConnectorPointModel();
        
        res.id = JSONReader.getInt(json,"id");
        // Both ids come from the arguments, so any values for them inside the point's JSON are
        // ignored.
        res.project_id = project_id;
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.map_connector_group_id = map_connector_group_id;
        // The JSON names use a project_ prefix that the field names drop.
        res.map_connector_id = JSONReader.getInt(json,"project_map_connector_id");
        res.map_point_id = JSONReader.getInt(json,"project_map_point_id");
        // The short JSON flag names map onto the long field names; swapping these two lines would
        // swap the track directions.
        res.is_map_to_connector_track = JSONReader.getBoolean(json,"is_m2c");
        res.is_connector_to_map_track = JSONReader.getBoolean(json,"is_c2m");
        res.content = JSONReader.getString(json,"content");

        return res;
    }
}
