/*
 * Holds one country record parsed from a JSON object and is used by Currency.parse for its nested
 * "country" key. A null object yields a Country with zero ints and null strings instead of null.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Country reference object nested in {@link Currency}.
 */
public class Country {
    public int id;
    public String title;
    public String country_codes_iso2;
    public String country_codes_iso3;
    public int dial_code;

    private Country() {
    }

    /**
     * Always returns a new object, so callers need no null check on the result.
     */
    public static Country parse(JSONObject object_json) {
        Country object = new Country();
        if (object_json != null) {
            object.id = JSONReader.getInt(object_json, "id");
            object.title = JSONReader.getString(object_json, "title");
            object.country_codes_iso2 = JSONReader.getString(object_json, "country_codes_iso2");
            object.country_codes_iso3 = JSONReader.getString(object_json, "country_codes_iso3");
            object.dial_code = JSONReader.getInt(object_json, "dial_code");
        }

        return object;
    }
}
