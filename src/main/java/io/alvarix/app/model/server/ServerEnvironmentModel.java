/*
 * Parses an environment's id, title and description from server JSON, and delegates its
 * "environment_configs" array to ServerEnvironmentConfigModel.parses.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerEnvironmentModel {

    public int id;
    public String title;
    public String description;
    public ArrayList<ServerEnvironmentConfigModel> environment_configs;

    /**
     * Starting with an empty list means a model built directly never has a null
     * environment_configs.
     */
    public ServerEnvironmentModel() {

        environment_configs = new ArrayList<>();
    }

    public static ServerEnvironmentModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerEnvironmentModel parse(JSONObject jsonObject) {

        ServerEnvironmentModel model = null;

        if (jsonObject != null) {

            model = new ServerEnvironmentModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.description = JSONReader.getString(jsonObject, "description");
            // parse replaces the constructor's list, but ServerEnvironmentConfigModel.parses never
            // returns null, so the field stays non-null.
            model.environment_configs = ServerEnvironmentConfigModel.parses(jsonObject, "environment_configs");
        }

        return model;
    }
}
