/*
 * Maps one order line item from JSON into a server-side object and then into its database model.
 * The project id is not read from the item's JSON. Callers pass it in, and it is forwarded to each
 * nested status parsed from "project_order_item_statuses". parses walks an array and calls parse
 * per element, and the key-based overloads look up the object or array in a parent first.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectOrderItemModel {

    public int id;
    public int project_id;
    public int project_order_id;
    public int sku_id;
    public String title;
    public String subtitle;
    public long price;
    public int quantity;
    public String note;
    public String updated_at;
    /**
     * Nested statuses, filled by parse and not carried into the database model by getDBModel.
     */
    public ArrayList<ServerProjectOrderItemStatusModel> project_order_item_statuses;

    /**
     * Copies the scalar fields, price kept as a long, into a new DBProjectOrderItemModel. The
     * status list is not included.
     */
    public DBProjectOrderItemModel getDBModel() {
        DBProjectOrderItemModel dbModel = new DBProjectOrderItemModel();

        dbModel.id = id;
        dbModel.project_id = project_id;
        dbModel.project_order_id = project_order_id;
        dbModel.sku_id = sku_id;
        dbModel.title = title;
        dbModel.subtitle = subtitle;
        dbModel.price = price;
        dbModel.quantity = quantity;
        dbModel.note = note;
        dbModel.updated_at = updated_at;
        return dbModel;
    }


    public static ServerProjectOrderItemModel parse(JSONObject jsonObject, String key, int project_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), project_id);
    }

    /**
     * Returns null for a null object. project_id comes from the argument, so an item parsed with
     * project_id 42 carries 42 even if its JSON holds a different value.
     */
    public static ServerProjectOrderItemModel parse(JSONObject jsonObject, int project_id) {
        ServerProjectOrderItemModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectOrderItemModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            // This must be set before the statuses are parsed below, because they read
            // model.project_id. Otherwise they would receive the int default of 0.
            model.project_id = project_id;
            model.project_order_id = JSONReader.getInt(jsonObject, "project_order_id");
            model.sku_id = JSONReader.getInt(jsonObject, "sku_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.subtitle = JSONReader.getString(jsonObject, "subtitle");
            model.price = JSONReader.getLong(jsonObject, "price");
            model.quantity = JSONReader.getInt(jsonObject, "quantity");
            model.note = JSONReader.getString(jsonObject, "note");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            // Each nested status receives the same project id as this item.
            model.project_order_item_statuses = ServerProjectOrderItemStatusModel.parses(jsonObject, "project_order_item_statuses", model.project_id);
        }
        return model;
    }


    public static ArrayList<ServerProjectOrderItemModel> parses(JSONObject jsonObject, String key, int project_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), project_id);
    }


    /**
     * Returns a new list, never null, in array order, and skips entries that are not objects.
     * Every parsed item gets the same project_id.
     */
    public static ArrayList<ServerProjectOrderItemModel> parses(JSONArray jsonArray, int project_id) {
        ArrayList<ServerProjectOrderItemModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectOrderItemModel model = parse(dico, project_id);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

}
