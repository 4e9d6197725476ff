/*
 * Parses a login session, made up of a session id, a user id and an API token, from server JSON,
 * and returns null when the object to read is null.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerLoginSessionModel {

    public int id;
    public int user_id;
    public String api_token;

    /**
     * Whatever JSONReader.getJSONObject returns for key goes through the same null check in the
     * object overload.
     */
    public static ServerLoginSessionModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerLoginSessionModel parse(JSONObject jsonObject) {

        ServerLoginSessionModel model = null;

        if (jsonObject != null) {

            model = new ServerLoginSessionModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.user_id = JSONReader.getInt(jsonObject, "user_id");
            // The token is stored as the string read from JSON, with no default value.
            model.api_token = JSONReader.getString(jsonObject, "api_token");
        }

        return model;
    }
}
