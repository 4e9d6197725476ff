/*
 * Maps page records from server JSON to ServerPageModel objects and then to DBPageModel rows. The
 * keyed overloads fetch the nested object or array from a parent response with JSONReader and pass
 * it on. parses applies parse to each array element and collects the non-null results in array
 * order. getDBModel is called on a parsed instance to produce the storage object.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPageModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public String slug;
    public int project_id;
    public String tags;
    public String search_text;
    public String title;
    public int icon_file_id;
    public String ids;
    public boolean is_searchable;
    public String published_at;
    public String contacts;
    public String search_keywords;
    public String content;
    public String icon;
    public boolean is_app;
    public boolean is_web;
    public boolean is_kiosk;

    /**
     * Creates a new DBPageModel on each call and assigns this page's values to it. Reassigning a
     * field on this model afterwards does not change the returned object.
     */
    public DBPageModel getDBModel() {
        DBPageModel dbPageModel = new DBPageModel();
        dbPageModel.id = this.id;
        dbPageModel.created_at = this.created_at;
        dbPageModel.updated_at = this.updated_at;
        dbPageModel.hash_key = this.hash_key;
        dbPageModel.slug = this.slug;
        dbPageModel.project_id = this.project_id;
        dbPageModel.tags = this.tags;
        dbPageModel.search_text = this.search_text;
        dbPageModel.title = this.title;
        dbPageModel.icon_file_id = this.icon_file_id;
        dbPageModel.ids = this.ids;
        dbPageModel.is_searchable = this.is_searchable;
        dbPageModel.published_at = this.published_at;
        dbPageModel.contacts = this.contacts;
        dbPageModel.search_keywords = this.search_keywords;
        dbPageModel.content = this.content;
        dbPageModel.icon = this.icon;
        dbPageModel.is_app = this.is_app;
        return dbPageModel;
    }

    /**
     * Lets callers pass the whole response object and the name of the pages array inside it.
     */
    static public ArrayList<ServerPageModel> parses(JSONObject jsonObject, String key) {
        JSONArray aJson = JSONReader.getJSONArray(jsonObject, key);
        return parses(aJson);
    }

    /**
     * Never returns null. A null array gives an empty list, and entries not read as JSON objects
     * are dropped, so the list can be shorter than the array.
     */
    static public ArrayList<ServerPageModel> parses(JSONArray aJson) {
        ArrayList<ServerPageModel> aResult = new ArrayList<>();
        if(aJson != null) {
            for(int i = 0; i < aJson.length(); i++) {
                JSONObject o = JSONReader.getJSONObject(aJson, i);
                if(o != null) {
                    ServerPageModel item = parse(o);
                    if(item != null) {
                        aResult.add(item);
                    }
                }
            }
        }
        return aResult;
    }

    /**
     * Reads a single page nested under key. The result is null when the object overload receives
     * null.
     */
    static public ServerPageModel parse(JSONObject jsonObject, String key) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json);
    }

    /**
     * Returns null for a null input. Otherwise each field is read by name through JSONReader. ids,
     * tags, contacts and content are kept as the strings read and are not parsed further here.
     */
    static public ServerPageModel parse(JSONObject jsonObject) {
        ServerPageModel model = null;
        if(jsonObject != null) {
            model = new ServerPageModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.tags = JSONReader.getString(jsonObject, "tags");
            model.search_text = JSONReader.getString(jsonObject, "search_text");
            model.title = JSONReader.getString(jsonObject, "title");
            model.icon_file_id = JSONReader.getInt(jsonObject, "icon_file_id");
            model.ids = JSONReader.getString(jsonObject, "ids");
            model.is_searchable = JSONReader.getBoolean(jsonObject, "is_searchable");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.contacts = JSONReader.getString(jsonObject, "contacts");
            model.search_keywords = JSONReader.getString(jsonObject, "search_keywords");
            model.content = JSONReader.getString(jsonObject, "content");
            model.icon = JSONReader.getString(jsonObject, "icon");
            model.is_app = JSONReader.getBoolean(jsonObject, "is_app");
            model.is_web = JSONReader.getBoolean(jsonObject, "is_web");
            model.is_kiosk = JSONReader.getBoolean(jsonObject, "is_kiosk");
        }
        return model;
    }
}
