/*
 * Maps a saved address of a project user from JSON into a server-side object and then into its
 * database model. The project id is supplied by the caller, while the owning project_user_id is
 * read from the JSON. parses iterates an array through parse, and the key-based overloads look up
 * the value in a parent object first.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectUserAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectUserAddressModel {
    public int id;
    public int project_id;
    public int project_user_id;
    public String name;
    public String phone;
    public String line1;
    public String line2;
    public String city;
    public String pin;
    public int state_id;
    public String state;
    public String created_at;
    public String updated_at;

    /**
     * Copies the fields assigned below into a new DBProjectUserAddressModel. project_id and
     * state_id are not among them, so those two remain only on this object.
     */
    public DBProjectUserAddressModel getDBModel() {
        DBProjectUserAddressModel dbModel = new DBProjectUserAddressModel();

        dbModel.id = id;
        dbModel.project_user_id = project_user_id;
        dbModel.name = name;
        dbModel.phone = phone;
        dbModel.line1 = line1;
        dbModel.line2 = line2;
        dbModel.city = city;
        dbModel.pin = pin;
        dbModel.state = state;
        dbModel.created_at = created_at;
        dbModel.updated_at = updated_at;

        return dbModel;
    }

    public static ServerProjectUserAddressModel parse(JSONObject jsonObject, String key, int project_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), project_id);
    }

    /**
     * Returns null only when the object is null. Every field except project_id is taken from the
     * JSON key with the same name.
     */
    public static ServerProjectUserAddressModel parse(JSONObject jsonObject, int project_id) {
        ServerProjectUserAddressModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectUserAddressModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            // Comes from the argument, unlike project_user_id on the next line, which is read from
            // JSON.
            model.project_id = project_id;
            model.project_user_id = JSONReader.getInt(jsonObject, "project_user_id");
            model.name = JSONReader.getString(jsonObject, "name");
            model.phone = JSONReader.getString(jsonObject, "phone");
            model.line1 = JSONReader.getString(jsonObject, "line1");
            model.line2 = JSONReader.getString(jsonObject, "line2");
            model.city = JSONReader.getString(jsonObject, "city");
            model.pin = JSONReader.getString(jsonObject, "pin");
            // state_id and the state text are read as two separate keys, so they can hold
            // independent values.
            model.state_id = JSONReader.getInt(jsonObject, "state_id");
            model.state = JSONReader.getString(jsonObject, "state");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
        }
        return model;
    }


    public static ArrayList<ServerProjectUserAddressModel> parses(JSONObject jsonObject, String key, int project_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), project_id);
    }


    /**
     * Returns a new list, never null, in array order. Non-object entries are skipped, and each
     * address gets the same project_id.
     */
    public static ArrayList<ServerProjectUserAddressModel> parses(JSONArray jsonArray, int project_id) {
        ArrayList<ServerProjectUserAddressModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectUserAddressModel model = parse(dico, project_id);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

}
