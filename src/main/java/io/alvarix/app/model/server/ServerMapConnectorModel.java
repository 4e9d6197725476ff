/*
 * Parses server JSON for map connectors into ServerMapConnectorModel objects, each carrying its
 * nested connector points, and converts them to DBMapConnectorModel rows. There are two list entry
 * points: one looks up an array by key, the other takes the array directly, and both call
 * parse(JSONObject, int) for each element. The project id comes from the caller on the list path,
 * and from the connector's own "project_id" field in parse(JSONObject, String). parse then passes
 * the connector's group id and project id down to ServerMapConnectorPointModel.parses.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBMapConnectorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model used to parse Server Map connector model and convert to db model
 */
public class ServerMapConnectorModel {
    public int id;
    /**
     * Set from the caller's argument rather than from the connector's JSON, except when entering
     * through parse(JSONObject, String).
     */
    public int project_id;

    public String created_at;
    public String updated_at;
    public String published_at;

    public String hash_key;
    /**
     * Read from the JSON key project_map_connector_group_id and handed down as the group id of
     * every point of this connector.
     */
    public int map_connector_group_id;

    public String tags;
    public String icon;
    public int icon_file_id;

    public String title;
    public String content;

    public ArrayList<ServerMapConnectorPointModel> map_connector_points;

    /**
     * get database data model
     */
    public DBMapConnectorModel getDBModel() {
        // Copies scalar fields only; map_connector_points is left behind.
        DBMapConnectorModel res = new DBMapConnectorModel();
        res.id = this.id;
        res.project_id = this.project_id;
        res.created_at = this.created_at;
        res.updated_at = this.updated_at;
        res.published_at = this.published_at;
        res.hash_key = this.hash_key;
        res.map_connector_group_id = this.map_connector_group_id;
        res.tags = this.tags;
        res.icon = this.icon;
        res.icon_file_id = this.icon_file_id;
        res.title = this.title;
        res.content = this.content;
        return res;
    }

    /**
     * parse list data from server for map connectors
     */
    public static ArrayList<ServerMapConnectorModel> parses(JSONObject json, String key, int project_id) {
        JSONArray array = JSONReader.getJSONArray(json, key);
        // Delegating means a null array from a missing key still gives an empty list.
        return parses(array, project_id);
    }

    /**
     * parse list data from server for map connectors
     */
    public static ArrayList<ServerMapConnectorModel> parses(JSONArray array, int project_id) {
        ArrayList<ServerMapConnectorModel> res = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object elements are skipped, and the rest keep their order.
                JSONObject item = JSONReader.getJSONObject(array, i);
                if (item != null) {
                    ServerMapConnectorModel model = parse(item, project_id);
                    if (model != null) {
                        res.add(model);
                    }
                }
            }
        }
        return res;
    }

    /**
     * parse single data from server for map connector
     */
    public static ServerMapConnectorModel parse(JSONObject json, String key) {
        // Looks up one nested object by key; a missing key gives null, and the method returns
        // null.
        JSONObject item = JSONReader.getJSONObject(json, key);
        // No project id is passed in here, so it is read from the object itself.
        if (item == null) return null;
        return parse(item, JSONReader.getInt(item, "project_id"));
    }

    /**
     * parse single data from server for map connector
     */
    public static ServerMapConnectorModel parse(JSONObject json, int project_id) {
        if (json == null) return null;
        ServerMapConnectorModel res = new ServerMapConnectorModel();

        res.id = JSONReader.getInt(json,"id");
        // Overrides any project_id inside the JSON with the value passed in.
        res.project_id = project_id;
        res.created_at = JSONReader.getString(json,"created_at");
        res.updated_at = JSONReader.getString(json,"updated_at");
        res.published_at = JSONReader.getString(json,"published_at");
        res.hash_key = JSONReader.getString(json,"hash_key");
        // The JSON key carries a project_ prefix that the field name drops.
        res.map_connector_group_id = JSONReader.getInt(json,"project_map_connector_group_id");
        res.tags = JSONReader.getString(json,"tags");
        res.icon = JSONReader.getString(json,"icon");
        res.icon_file_id = JSONReader.getInt(json,"icon_file_id");
        res.title = JSONReader.getString(json,"title");
        res.content = JSONReader.getString(json,"content");
        // Must run after map_connector_group_id is set, because the points take that value as
        // their group id.
        res.map_connector_points = ServerMapConnectorPointModel.parses(json,"project_map_connector_points", res.map_connector_group_id, project_id);

        return res;
    }
}
