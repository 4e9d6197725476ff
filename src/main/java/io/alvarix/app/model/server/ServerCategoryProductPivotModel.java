/*
 * Represents one link between a category and a product within a catalog, parsed from JSON and
 * converted into a DBCategoryProductPivotModel. The catalog id is not read from the JSON. Callers
 * pass it into parses, which forwards it to parse for every element, so all pivots from one array
 * share the same catalog_id.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCategoryProductPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryProductPivotModel {

    public int catalog_id;
    public int category_id;
    public int product_id;

    public DBCategoryProductPivotModel getDBModel() {
        DBCategoryProductPivotModel model = new DBCategoryProductPivotModel();
        model.catalog_id = catalog_id;
        model.category_id = category_id;
        model.product_id = product_id;
        return model;
    }

    public static ServerCategoryProductPivotModel parse(JSONObject jsonObject, String key, int catalogId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalogId);
    }

    /**
     * Returns null for null input; category_id and product_id come from the object, while
     * catalog_id is the argument.
     */
    public static ServerCategoryProductPivotModel parse(JSONObject jsonObject, int catalogId) {
        ServerCategoryProductPivotModel model = null;
        if (jsonObject != null) {
            model = new ServerCategoryProductPivotModel();
            model.catalog_id = catalogId;
            model.category_id = JSONReader.getInt(jsonObject, "category_id");
            model.product_id = JSONReader.getInt(jsonObject, "product_id");
        }

        return model;
    }

    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONObject jsonObject, String key, int catalogId) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalogId);
    }

    /**
     * A null array yields an empty list, and elements that do not resolve to an object are
     * skipped. With catalogId 7 and two valid elements, both results carry catalog_id 7.
     */
    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONArray jsonArray, int catalogId) {
        ArrayList<ServerCategoryProductPivotModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerCategoryProductPivotModel serverCategoryProductPivotModel = parse(jsonObject, catalogId);
                    if (serverCategoryProductPivotModel != null) {
                        models.add(serverCategoryProductPivotModel);
                    }
                }
            }
        }

        return models;
    }
}
