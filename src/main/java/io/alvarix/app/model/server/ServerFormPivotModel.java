/*
 * Parses product-to-form links from server JSON and converts each into a DBFormPivotModel.
 * product_id and form_id are read from each object, while catalog_id is supplied by the caller and
 * applied to every entry in a batch. The keyed overloads look up a child array or object by key
 * first. parses returns an empty list rather than null when the array is null.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPivotModel {

    public int product_id;
    public int catalog_id;
    public int form_id;

    /**
     * Copies the three ids unchanged into a new DBFormPivotModel on each call.
     */
    public DBFormPivotModel getDBModel() {

        DBFormPivotModel model = new DBFormPivotModel();

        model.product_id = product_id;
        model.catalog_id = catalog_id;
        model.form_id = form_id;

        return model;
    }

    public static ArrayList<ServerFormPivotModel> parses(JSONObject jsonObject, String key, int catalog_id) {

        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id);
    }

    public static ArrayList<ServerFormPivotModel> parses(JSONArray jsonArray, int catalog_id) {

        // The empty list is returned as it is when jsonArray is null, and entries that give no
        // object are skipped.
        ArrayList<ServerFormPivotModel> array = new ArrayList<>();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);

                if (jsonObject != null) {

                    ServerFormPivotModel model = parse(jsonObject, catalog_id);

                    if (model != null) array.add(model);
                }
            }
        }

        return array;
    }

    public static ServerFormPivotModel parse(JSONObject jsonObject, String key, int catalog_id) {

        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id);
    }

    public static ServerFormPivotModel parse(JSONObject jsonObject, int catalog_id) {

        ServerFormPivotModel model = null;

        if (jsonObject != null) {

            model = new ServerFormPivotModel();

            model.product_id = JSONReader.getInt(jsonObject, "product_id");
            // catalog_id ignores the JSON, so parses(array, 7) gives catalog_id 7 to every entry.
            model.catalog_id = catalog_id;
            model.form_id = JSONReader.getInt(jsonObject, "form_id");
        }

        return model;
    }
}
