/*
 * Parses a content language record from a JSON string, with separate title and code pairs for the
 * combined entry, its language and its country. If the string yields no object, all fields stay
 * null or zero.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Content language reference object parsed from JSON.
 */
public class Language {
    public int id;
    /**
     * enabled_at is kept as the raw string from the JSON; no date parsing happens here.
     */
    public String enabled_at;
    public String title;
    public String code;
    public String language_title;
    public String country_title;
    public String language_code;
    public String country_code;

    private Language() {
    }

    public static Language parse(String data) {
        Language object = new Language();

        JSONObject object_json = JSONReader.getJSONObject(data);
        if (object_json != null) {
            object.id = JSONReader.getInt(object_json, "id");
            object.enabled_at = JSONReader.getString(object_json, "enabled_at");
            object.language_title = JSONReader.getString(object_json, "language_title");
            object.country_title = JSONReader.getString(object_json, "country_title");
            object.language_code = JSONReader.getString(object_json, "language_code");
            object.country_code = JSONReader.getString(object_json, "country_code");
            object.title = JSONReader.getString(object_json, "title");
            object.code = JSONReader.getString(object_json, "code");
        }

        return object;
    }
}
