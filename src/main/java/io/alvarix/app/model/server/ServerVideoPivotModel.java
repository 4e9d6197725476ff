/*
 * Converts JSON into video pivot records tied to a catalog, and copies them into database model
 * objects. The keyed overloads pull a nested object or array out of a parent with JSONReader and
 * pass it to the unkeyed ones, and parses walks the array calling parse for each element. The
 * catalog id comes from the caller, not the JSON. The owner id is read under a key the caller
 * supplies, and the video id under "video_id".
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBVideoPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVideoPivotModel {
    public int catalog_id;
    public int owner_id;
    public int video_id;

    /**
     * Copies the three ids field by field into a new DB model, and nothing else is carried over.
     */
    public DBVideoPivotModel getDBModel() {
        DBVideoPivotModel dbVideoPivotModel = new DBVideoPivotModel();
        dbVideoPivotModel.catalog_id = catalog_id;
        dbVideoPivotModel.owner_id = owner_id;
        dbVideoPivotModel.video_id = video_id;
        return dbVideoPivotModel;
    }

    public static ServerVideoPivotModel parse(JSONObject jsonObject, String key, int catalog_id, String owner_key) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, owner_key);
    }

    /**
     * Returns null when the object is null, and parses checks for that null to skip the entry.
     */
    public static ServerVideoPivotModel parse(JSONObject jsonObject, int catalog_id, String owner_key) {
        ServerVideoPivotModel model = null;
        if (jsonObject != null) {
            model = new ServerVideoPivotModel();
            model.catalog_id = catalog_id;
            model.owner_id = JSONReader.getInt(jsonObject, owner_key);
            model.video_id = JSONReader.getInt(jsonObject, "video_id");
        }
        return model;
    }

    public static ArrayList<ServerVideoPivotModel> parses(JSONObject jsonObject, String key, int catalog_id, String owner_key) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, owner_key);
    }

    /**
     * Never returns null: a null array gives an empty list, and elements for which
     * JSONReader.getJSONObject gives null are skipped. The rest keep array order, so three entries
     * with a bad middle one give a list of two.
     */
    public static ArrayList<ServerVideoPivotModel> parses(JSONArray jsonArray, int catalog_id, String owner_key) {
        ArrayList<ServerVideoPivotModel> models = new ArrayList<>();
        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerVideoPivotModel model = parse(jsonObject, catalog_id, owner_key);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }

        }
        return models;
    }
}
