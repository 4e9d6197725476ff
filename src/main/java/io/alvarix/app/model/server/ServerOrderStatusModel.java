/*
 * Parses order status definitions from server JSON. It reads either a single status object or an
 * array, and turns the array into a map keyed by status id so callers can look up a status by its
 * id. Both keyed overloads fetch the nested value with JSONReader and delegate.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderStatusModel {
    public int id;
    public String title;
    public String description;

    static public ServerOrderStatusModel parse(JSONObject jsonObject, String key) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json);
    }

    /**
     * Returns null for a null object. Otherwise it reads id, title and description by name.
     */
    static public ServerOrderStatusModel parse(JSONObject jsonObject) {
        ServerOrderStatusModel model = null;
        if(jsonObject != null) {
            model = new ServerOrderStatusModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.description = JSONReader.getString(jsonObject, "description");
        }
        return model;
    }

    static public HashMap<Integer, ServerOrderStatusModel> parses(JSONObject jsonObject, String key) {
        JSONArray aJson = JSONReader.getJSONArray(jsonObject, key);
        return parses(aJson);
    }

    /**
     * Each status is stored under its id, so a later entry with the same id replaces an earlier
     * one. An array with ids 1, 2, 1 gives a two-entry map that keeps the second id-1 status. A
     * null array gives an empty map.
     */
    static public HashMap<Integer, ServerOrderStatusModel> parses(JSONArray aJson) {
        HashMap<Integer, ServerOrderStatusModel> aResult = new HashMap<>();
        if(aJson != null) {
            for(int i = 0; i < aJson.length(); i++) {
                JSONObject o = JSONReader.getJSONObject(aJson, i);
                if(o != null) {
                    ServerOrderStatusModel item = parse(o);
                    if(item != null) {
                        aResult.put(item.id, item);
                    }
                }
            }
        }
        return aResult;
    }
}
