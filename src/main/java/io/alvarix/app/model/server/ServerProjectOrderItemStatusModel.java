/*
 * Maps a status entry of an order line item from JSON into a server-side object and then into its
 * database model. The project id is supplied by the caller instead of being read from JSON, which
 * lets a parent item pass its own id down. parses iterates an array through parse, and the
 * key-based overloads first look up the value in a parent object.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderItemStatusModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectOrderItemStatusModel {
    public int id;
    public int project_id;
    public String created_at;
    public int project_order_item_id;
    public String title;
    public String icon;
    public String note;

    /**
     * Copies all seven fields into a new DBProjectOrderItemStatusModel.
     */
    public DBProjectOrderItemStatusModel getDBModel() {
        DBProjectOrderItemStatusModel dbModel = new DBProjectOrderItemStatusModel();

        dbModel.id = id;
        dbModel.project_id = project_id;
        dbModel.created_at = created_at;
        dbModel.project_order_item_id = project_order_item_id;
        dbModel.title = title;
        dbModel.icon = icon;
        dbModel.note = note;

        return dbModel;
    }

    public static ServerProjectOrderItemStatusModel parse(JSONObject jsonObject, String key, int project_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), project_id);
    }

    /**
     * Returns null only for a null object. Every field except project_id is read from the JSON key
     * with the same name.
     */
    public static ServerProjectOrderItemStatusModel parse(JSONObject jsonObject, int project_id) {
        ServerProjectOrderItemStatusModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectOrderItemStatusModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            // Taken from the argument, so all statuses under one item share the caller's project
            // id regardless of their JSON.
            model.project_id = project_id;
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.project_order_item_id = JSONReader.getInt(jsonObject, "project_order_item_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.icon = JSONReader.getString(jsonObject, "icon");
            model.note = JSONReader.getString(jsonObject, "note");
        }
        return model;
    }


    public static ArrayList<ServerProjectOrderItemStatusModel> parses(JSONObject jsonObject, String key, int project_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), project_id);
    }


    /**
     * Builds a fresh list in array order. A null array gives an empty list, and non-object entries
     * are skipped.
     */
    public static ArrayList<ServerProjectOrderItemStatusModel> parses(JSONArray jsonArray, int project_id) {
        ArrayList<ServerProjectOrderItemStatusModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectOrderItemStatusModel model = parse(dico, project_id);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

}
