/*
 * Parses environment configuration entries from server JSON, either one object through parse or a
 * whole array through parses. The keyed overloads resolve a child object or array by key and
 * delegate to the unkeyed ones. parses skips any slot for which JSONReader.getJSONObject gives
 * null, and it never returns null itself, so a null array yields an empty list.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerEnvironmentConfigModel {

    public int environment_id;
    public String title;
    /**
     * config is stored as the raw string from JSON and is not parsed here.
     */
    public String config;
    public int id;

    public static ServerEnvironmentConfigModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerEnvironmentConfigModel parse(JSONObject jsonObject) {

        ServerEnvironmentConfigModel model = null;

        if (jsonObject != null) {

            model = new ServerEnvironmentConfigModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.environment_id = JSONReader.getInt(jsonObject, "environment_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.config = JSONReader.getString(jsonObject, "config");
        }

        return model;
    }

    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONObject jsonObject, String key) {

        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONArray jsonArray) {

        // The list is created before the null check, so callers get an empty list rather than null
        // when jsonArray is null.
        ArrayList<ServerEnvironmentConfigModel> array = new ArrayList<>();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);

                if (jsonObject != null) {

                    ServerEnvironmentConfigModel model = parse(jsonObject);

                    // parse only returns null for a null object, which was ruled out above, so
                    // this check is a second guard.
                    if (model != null) array.add(model);
                }
            }
        }

        return array;
    }
}
