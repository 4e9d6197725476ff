/*
 * Holds a country's id, title, country_codes_iso2, country_codes_iso3 and dial code parsed from
 * JSON. ServerCountry reads it from the same object that carries the states list.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerCountryModel {

    public int id;
    public String title;
    public String country_codes_iso2;
    public String country_codes_iso3;
    public String dial_code;

    public static ServerCountryModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only for null input, so ServerCountry.parse always gets a non-null country for
     * a non-null object.
     */
    public static ServerCountryModel parse(JSONObject jsonObject) {
        ServerCountryModel model = null;

        if (jsonObject != null) {
            model = new ServerCountryModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.country_codes_iso2 = JSONReader.getString(jsonObject, "country_codes_iso2");
            model.country_codes_iso3 = JSONReader.getString(jsonObject, "country_codes_iso3");
            model.dial_code = JSONReader.getString(jsonObject, "dial_code");
        }

        return model;
    }
}
