/*
 * Parses a currency record from a JSON string, including its list of symbol code strings and a
 * nested Country. When the string does not yield a JSON object, every field keeps its Java default
 * of zero or null, and country is left null.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Currency information object parsed from JSON.
 */
public class Currency {
    public int id;
    public String title;
    public String currency_code_iso;
    public String[] unicodes_hex;
    public String preferred_rank;
    public int country_id;
    public Country country;

    private Currency() {
    }

    public static Currency parse(String data) {
        Currency object = new Currency();

        JSONObject object_json = JSONReader.getJSONObject(data);
        if (object_json != null) {
            object.id = JSONReader.getInt(object_json, "id");
            object.title = JSONReader.getString(object_json, "title");
            object.currency_code_iso = JSONReader.getString(object_json, "currency_code_iso");
            object.unicodes_hex = JSONReader.getStrArr(JSONReader.getJSONArray(object_json, "unicodes_hex"));
            object.preferred_rank = JSONReader.getString(object_json, "preferred_rank");
            object.country_id = JSONReader.getInt(object_json, "country_id");

            // Country.parse never returns null, so country is set whenever the top-level object
            // parsed. country_id is read separately and is not checked against country.id.
            object.country = Country.parse(JSONReader.getJSONObject(object_json, "country"));
        }

        return object;
    }
}
