/*
 * Parses a language code and a country code from server JSON. The private constructor means models
 * come only from parse, which returns null when the object it reads is null.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerLanguageModel {

    public String language_code;
    public String country_code;

    private ServerLanguageModel() {
    }

    public static ServerLanguageModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerLanguageModel parse(JSONObject jsonObject) {

        ServerLanguageModel model = null;

        if (jsonObject != null) {

            model = new ServerLanguageModel();

            // language_code is given "en" as the default value passed to JSONReader, while
            // country_code has no default.
            model.language_code = JSONReader.getString(jsonObject, "language_code", "en");
            model.country_code = JSONReader.getString(jsonObject, "country_code");
        }

        return model;
    }
}
