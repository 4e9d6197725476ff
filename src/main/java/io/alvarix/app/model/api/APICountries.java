/*
 * Wraps a countries reply; parseIds turns the countries array into ServerCountry objects.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerCountry;

import java.util.ArrayList;

public class APICountries extends APIBaseModel {
    public ArrayList<ServerCountry> countries;

    public APICountries(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        this.countries = ServerCountry.parses(this.jResult, "countries");
    }
}
