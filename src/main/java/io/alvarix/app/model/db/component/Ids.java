/*
 * Parses a JSON string into seven id lists, one per record kind, by reading each key with
 * getString and handing the text to JSONReader.parseIds.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists of record ids parsed from JSON.
 */
public class Ids {
    public ArrayList<Integer> pages;
    public ArrayList<Integer> files;
    public ArrayList<Integer> skus;
    public ArrayList<Integer> bookmarks;
    public ArrayList<Integer> project_tags;
    public ArrayList<Integer> project_addresses;
    public ArrayList<Integer> project_forms;

    private Ids() {
    }

    public static Ids parse(String data) {
        Ids object = new Ids();

        JSONObject object_json = JSONReader.getJSONObject(data);
        // When the string yields no object, all seven lists stay null. Otherwise each list is
        // whatever parseIds returns for its key, so a missing key is handled by parseIds rather
        // than here.
        if (object_json != null) {
            object.pages = JSONReader.parseIds(JSONReader.getString(object_json, "pages"));
            object.files = JSONReader.parseIds(JSONReader.getString(object_json, "files"));
            object.skus = JSONReader.parseIds(JSONReader.getString(object_json, "skus"));
            object.bookmarks = JSONReader.parseIds(JSONReader.getString(object_json, "bookmarks"));
            object.project_tags = JSONReader.parseIds(JSONReader.getString(object_json, "project_tags"));
            object.project_addresses = JSONReader.parseIds(JSONReader.getString(object_json, "project_addresses"));
            object.project_forms = JSONReader.parseIds(JSONReader.getString(object_json, "project_forms"));
        }

        return object;
    }
}
