/*
 * Parses form question types (id, title and slug) from server JSON and turns each into a
 * DBFormQuestionTypeModel. parse reads a single object, parses walks an array and keeps only the
 * entries that yield a model, and the keyed overloads resolve the child by key before delegating.
 * A null array gives an empty list, and a null object gives a null model.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormQuestionTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionTypeModel {

    public int id;
    public String title;
    public String slug;

    /**
     * Builds a new DBFormQuestionTypeModel on every call and copies the three fields over
     * unchanged.
     */
    public DBFormQuestionTypeModel getDBModel() {

        DBFormQuestionTypeModel model = new DBFormQuestionTypeModel();

        model.id = id;
        model.title = title;
        model.slug = slug;

        return model;
    }

    public static ArrayList<ServerFormQuestionTypeModel> parses(JSONObject jsonObject, String key) {

        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    public static ArrayList<ServerFormQuestionTypeModel> parses(JSONArray jsonArray) {

        // The list is created before the null check so that parses never returns null.
        ArrayList<ServerFormQuestionTypeModel> array = new ArrayList<>();

        if(jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                // A slot for which JSONReader.getJSONObject gives null is skipped instead of
                // becoming an entry in the list.
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);

                if(jsonObject != null) {

                    ServerFormQuestionTypeModel model = parse(jsonObject);

                    if(model != null) array.add(model);
                }
            }
        }

        return array;
    }

    public static ServerFormQuestionTypeModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerFormQuestionTypeModel parse(JSONObject jsonObject) {

        // The model stays null when jsonObject is null, and both parse overloads then return null.
        ServerFormQuestionTypeModel model = null;

        if(jsonObject != null) {

            model = new ServerFormQuestionTypeModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.slug = JSONReader.getString(jsonObject, "slug");
        }

        return model;
    }
}
