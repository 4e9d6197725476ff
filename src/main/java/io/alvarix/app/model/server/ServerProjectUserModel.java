/*
 * Maps a project user's JSON into a server-side object, together with its nested project and its
 * list of saved addresses, and builds a database model from the user's own scalar fields. parse
 * reads the scalars first and then passes the project_id it just read to the address parser.
 * parses runs parse per array element, and the key-based overloads look up the value in a parent
 * object first.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectUserModel {

    public int id;
    public String created_at;
    public String updated_at;
    public int user_id;
    public int project_id;
    public String activated_at;
    public String profile;

    public ServerProjectModel project;
    public ArrayList<ServerProjectUserAddressModel> project_user_addresses;

    /**
     * Copies only the user's scalar fields. The nested project and the addresses are not included
     * in the DBProjectUserModel.
     */
    public DBProjectUserModel getDBModel() {
        DBProjectUserModel dbModel = new DBProjectUserModel();

        dbModel.id = id;
        dbModel.project_id = project_id;
        dbModel.user_id = user_id;
        dbModel.activated_at = activated_at;
        dbModel.profile = profile;
        dbModel.created_at = created_at;
        dbModel.updated_at = updated_at;

        return dbModel;
    }

    public static ServerProjectUserModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only for a null object. Otherwise it fills the scalars, then the nested project
     * and addresses.
     */
    public static ServerProjectUserModel parse(JSONObject jsonObject) {
        ServerProjectUserModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectUserModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.user_id = JSONReader.getInt(jsonObject, "user_id");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.activated_at = JSONReader.getString(jsonObject, "activated_at");
            model.profile = JSONReader.getString(jsonObject, "profile");
            // Parsed from the nested "project" object. It is null if ServerProjectModel.parse
            // receives no object.
            model.project = ServerProjectModel.parse(jsonObject, "project");
            // Uses model.project_id, which is read a few lines above, so each address gets this
            // user's project id instead of 0.
            model.project_user_addresses = ServerProjectUserAddressModel.parses(jsonObject, "project_user_addresses", model.project_id);
        }
        return model;
    }

    public static ArrayList<ServerProjectUserModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Returns a new list, never null, in array order. Entries that are not objects are skipped.
     */
    public static ArrayList<ServerProjectUserModel> parses(JSONArray jsonArray) {
        ArrayList<ServerProjectUserModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectUserModel model = parse(dico);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

}
