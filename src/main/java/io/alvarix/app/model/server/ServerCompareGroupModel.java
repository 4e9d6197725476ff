/*
 * Parses compare group JSON and converts each group into a DBCompareGroupModel holding id,
 * catalog_id and title. parses takes an array and runs each element through parse, skipping
 * anything that does not resolve to an object. The keyed overloads first look up the array or
 * object under the given key.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCompareGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCompareGroupModel {

    public int id;
    public int catalog_id;
    public String title;

    /**
     * Every field is copied, so the row matches the parsed group exactly.
     */
    public DBCompareGroupModel getDBModel() {
        DBCompareGroupModel model = new DBCompareGroupModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.title = title;
        return model;
    }

    public static ArrayList<ServerCompareGroupModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Never returns null; a null array gives an empty list, so callers can iterate the result
     * directly.
     */
    public static ArrayList<ServerCompareGroupModel> parses(JSONArray jsonArray) {
        ArrayList<ServerCompareGroupModel> serverCompareGroupModels = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerCompareGroupModel serverCompareGroupModel = ServerCompareGroupModel.parse(jsonObject);
                    if (serverCompareGroupModel != null) {
                        serverCompareGroupModels.add(serverCompareGroupModel);
                    }
                }
            }
        }

        return serverCompareGroupModels;
    }

    public static ServerCompareGroupModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Unlike ServerBusinessModel, catalog_id comes from the JSON itself here; null input yields
     * null.
     */
    public static ServerCompareGroupModel parse(JSONObject jsonObject) {
        ServerCompareGroupModel model = null;
        if (jsonObject != null) {
            model = new ServerCompareGroupModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");
            model.title = JSONReader.getString(jsonObject, "title");
        }

        return model;
    }
}
