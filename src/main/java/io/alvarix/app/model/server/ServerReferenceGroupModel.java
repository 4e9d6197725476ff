/*
 * Maps reference groups, each an id, catalog_id, title and rank, from JSON into server-side
 * objects and then into database models. parses walks an array and calls parse per element, and
 * the key-based overloads look up the array or object in a parent first.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBReferenceGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReferenceGroupModel {

    public int id;
    public int catalog_id;
    public String title;
    public int rank;

    /**
     * Copies all four fields into a new DBReferenceGroupModel.
     */
    public DBReferenceGroupModel getDBModel() {
        DBReferenceGroupModel dbModel = new DBReferenceGroupModel();

        dbModel.id = id;
        dbModel.catalog_id = catalog_id;
        dbModel.title = title;
        dbModel.rank = rank;

        return dbModel;
    }

    public static ArrayList<ServerReferenceGroupModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Returns a new list in array order. A null array gives an empty list, and entries that are
     * not objects are skipped.
     */
    public static ArrayList<ServerReferenceGroupModel> parses(JSONArray jsonArray) {
        ArrayList<ServerReferenceGroupModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerReferenceGroupModel model = parse(dico);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

    public static ServerReferenceGroupModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only when the object is null. Otherwise every field is read from the JSON key
     * with the same name.
     */
    public static ServerReferenceGroupModel parse(JSONObject jsonObject) {
        ServerReferenceGroupModel model = null;
        if (jsonObject != null) {
            model = new ServerReferenceGroupModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.rank = JSONReader.getInt(jsonObject, "rank");
        }
        return model;
    }

}
