/*
 * Parses a JSON array string into a list of permission strings; list stays null when the source is
 * not a JSON array, so callers must check it.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;

public class Permissions {
    public ArrayList<String> list;

    private Permissions() {
    }

    public static Permissions parse(String jsonSource) {
        Permissions permissions = new Permissions();
        JSONArray jsonArray = JSONReader.getJSONArray(jsonSource);
        if (jsonArray != null) {
            permissions.list = JSONReader.getStrList(jsonArray);
        }
        return permissions;
    }
}
