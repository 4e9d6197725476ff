/*
 * Maps a status entry of an order from JSON into a server-side object and then into its database
 * model. The project id comes from the caller, so statuses parsed under one order share that
 * order's project id. parses iterates an array through parse, and the key-based overloads look up
 * the value in a parent object first.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderStatusModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectOrderStatusModel {

    public int id;
    public int project_id;
    public String created_at;
    public int project_order_id;
    public String title;
    public String icon;
    public String note;

    /**
     * Copies all seven fields into a new DBProjectOrderStatusModel.
     */
    public DBProjectOrderStatusModel getDBModel() {
        DBProjectOrderStatusModel dbModel = new DBProjectOrderStatusModel();

        dbModel.id = id;
        dbModel.project_id = project_id;
        dbModel.created_at = created_at;
        dbModel.project_order_id = project_order_id;
        dbModel.title = title;
        dbModel.icon = icon;
        dbModel.note = note;

        return dbModel;
    }

    public static ServerProjectOrderStatusModel parse(JSONObject jsonObject, String key, int project_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), project_id);
    }

    /**
     * Returns null only for a null object. All fields except project_id are read from the JSON key
     * with the same name.
     */
    public static ServerProjectOrderStatusModel parse(JSONObject jsonObject, int project_id) {
        ServerProjectOrderStatusModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectOrderStatusModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            // Supplied by the caller, not read from JSON. With project_id 7, every status here
            // gets 7.
            model.project_id = project_id;
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.project_order_id = JSONReader.getInt(jsonObject, "project_order_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.icon = JSONReader.getString(jsonObject, "icon");
            model.note = JSONReader.getString(jsonObject, "note");
        }
        return model;
    }


    public static ArrayList<ServerProjectOrderStatusModel> parses(JSONObject jsonObject, String key, int project_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), project_id);
    }


    /**
     * Builds a new list in array order. A null array gives an empty list, and entries that are not
     * objects are skipped.
     */
    public static ArrayList<ServerProjectOrderStatusModel> parses(JSONArray jsonArray, int project_id) {
        ArrayList<ServerProjectOrderStatusModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectOrderStatusModel model = parse(dico, project_id);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

}
