/*
 * Maps an order from JSON, with its two addresses, its status history and its line items, into a
 * server-side object, then flattens it into a database model. parse reads the scalar fields first
 * and then fills the nested parts, passing ids it has just read down to the child parsers. parses
 * runs parse once per element of an array, and the key-based overloads look up the value in a
 * parent object first.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectOrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectOrderModel {

    public int id;
    public int project_id;
    public long total_price;
    public int total_items;
    public int total_quantity;
    public String business_note;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public String custom_info;
    public int project_user_id;

    /**
     * Both addresses are parsed from nested objects and are stored in the database model only as
     * text.
     */
    public ServerOrderAddressModel shipping_address;
    public ServerOrderAddressModel billing_address;
    public ArrayList<ServerProjectOrderStatusModel> project_order_statuses;
    public ArrayList<ServerProjectOrderItemModel> project_order_items;

    /* ***********
     * OBJECT
     * *********** */

    public DBProjectOrderModel getDBModel() {
        // Builds a DBProjectOrderModel from the scalar fields. Statuses and items are not copied.
        // Each address is stored as whatever its toString returns.
        DBProjectOrderModel dbModel = new DBProjectOrderModel();

        dbModel.id = id;
        dbModel.project_id = project_id;
        dbModel.project_user_id = project_user_id;
        dbModel.total_items = total_items;
        dbModel.total_price = total_price;
        dbModel.total_quantity = total_quantity;
        dbModel.business_note = business_note;
        dbModel.created_at = created_at;
        dbModel.updated_at = updated_at;
        dbModel.hash_key = hash_key;
        dbModel.custom_info = custom_info;
        // A missing address leaves the database field at its default instead of calling toString
        // on null.
        if (shipping_address != null) {
            dbModel.shipping_address = shipping_address.toString();
        }
        if (billing_address != null) {
            dbModel.billing_address = billing_address.toString();
        }
        return dbModel;
    }

    /* ***********
     * PARSING
     * *********** */

    public static ServerProjectOrderModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerProjectOrderModel parse(JSONObject jsonObject) {
        ServerProjectOrderModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectOrderModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.project_user_id = JSONReader.getInt(jsonObject, "project_user_id");
            model.total_items = JSONReader.getInt(jsonObject, "total_items");
            model.total_price = JSONReader.getLong(jsonObject, "total_price");
            model.total_quantity = JSONReader.getInt(jsonObject, "total_quantity");
            model.business_note = JSONReader.getString(jsonObject, "business_note");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.custom_info = JSONReader.getString(jsonObject, "custom_info");
            // The addresses receive project_user_id, and the statuses and items receive
            // project_id. Both ids are read above, so moving these lines earlier would pass 0.
            model.shipping_address = ServerOrderAddressModel.parse(jsonObject, "shipping_address", model.project_user_id);
            model.billing_address = ServerOrderAddressModel.parse(jsonObject, "billing_address", model.project_user_id);
            model.project_order_statuses = ServerProjectOrderStatusModel.parses(jsonObject, "project_order_statuses", model.project_id);
            // Items get the order's project_id, and each item passes it on to its own statuses, so
            // the whole tree shares one project id.
            model.project_order_items = ServerProjectOrderItemModel.parses(jsonObject, "project_order_items", model.project_id);
        }
        return model;
    }

    public static ArrayList<ServerProjectOrderModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Returns a new list, never null, in array order. Entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectOrderModel> parses(JSONArray jsonArray) {
        ArrayList<ServerProjectOrderModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectOrderModel model = parse(dico);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

}
