/*
 * Parses a country object together with its states, then maps the country to a DBCountryModel. The
 * country fields are read from the same JSON object that holds the states array. After parsing,
 * each state is given a reference to the one shared ServerCountryModel instance.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCountry {

    public ServerCountryModel country;
    public ArrayList<ServerStateModel> states;

    /**
     * Uses only the country part; states are not included. It needs country to be non-null, which
     * parse guarantees for any non-null input.
     */
    public DBCountryModel getDBModel() {
        DBCountryModel model = new DBCountryModel();
        model.id = country.id;
        model.title = country.title;
        model.country_codes_iso2 = country.country_codes_iso2;
        model.country_codes_iso3 = country.country_codes_iso3;
        model.dial_code = country.dial_code;
        return model;
    }

    public static ServerCountry parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerCountry parse(JSONObject jsonObject) {
        ServerCountry model = null;

        if (jsonObject != null) {
            model = new ServerCountry();
            // Read from this same object, not from a nested key, so id and title sit beside states
            // in the JSON.
            model.country = ServerCountryModel.parse(jsonObject);

            model.states = ServerStateModel.parses(jsonObject, "states");
            // Every state points at the same country object, so a change made through one state is
            // seen by all the states and by this model.
            if (model.states != null) {
                for (ServerStateModel serverStateModel : model.states) {
                    serverStateModel.country = model.country;
                }
            }
        }

        return model;
    }

    public static ArrayList<ServerCountry> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    public static ArrayList<ServerCountry> parses(JSONArray jsonArray) {
        ArrayList<ServerCountry> models = new ArrayList<>();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {

                    ServerCountry model = ServerCountry.parse(jsonObject);
                    if (model != null) {
                        models.add(model);
                    }

                }
            }
        }

        return models;
    }
}
