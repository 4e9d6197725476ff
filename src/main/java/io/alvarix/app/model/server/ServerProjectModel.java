/*
 * Maps a project record received as JSON into a flat server-side object and converts it into the
 * database model. The JSON entry points are parse for one object and parses for an array. Each has
 * an overload that first looks up the value under a key in a parent object. parses calls parse
 * once per array element. The nested "linked_published_files" array is handed to
 * ServerFileModel.parses during the same pass. getDBModel builds a separate DBProjectModel from
 * the already parsed fields and leaves this object unchanged.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public String slug;

    public int user_id;

    public String tags;
    public String search_text;
    public String title;

    public int icon_file_id;
    public int app_page_id;
    public int web_page_id;
    public int kiosk_page_id;

    public int currency_id;
    public int language_id;

    public String published_at;
    public String expiry_date;

    public String contacts;
    public String ids;
    public String content;

    public boolean is_private;
    public boolean is_searchable;
    public boolean is_internal;
    public boolean is_demo;
    public boolean is_online;

    public String web_domain;
    public String app_package_android;
    public String app_package_ios;

    public String showcased_rank;

    public String channel;
    public String module;
    public String permissions;

    public String app_name;
    public String language;
    public String currency;
    public String virtuweb;

    /**
     * Filled only by parse, from the nested "linked_published_files" array, and never copied into
     * the database model.
     */
    public ArrayList<ServerFileModel> linked_published_files;

    /**
     * Builds a new DBProjectModel by copying fields one by one. Only the fields assigned below are
     * carried over, so web_page_id, kiosk_page_id, web_domain, both app package names,
     * showcased_rank and linked_published_files stay on this object. A field added to the class
     * reaches the database model only if it is also assigned here.
     */
    public DBProjectModel getDBModel() {
        DBProjectModel dbModel = new DBProjectModel();

        dbModel.id = id;
        dbModel.created_at = created_at;
        dbModel.updated_at = updated_at;
        dbModel.hash_key = hash_key;
        dbModel.slug = slug;
        dbModel.user_id = user_id;
        dbModel.tags = tags;
        dbModel.search_text = search_text;
        dbModel.title = title;
        dbModel.icon_file_id = icon_file_id;
        dbModel.app_page_id = app_page_id;
        dbModel.currency_id = currency_id;
        dbModel.language_id = language_id;
        dbModel.published_at = published_at;
        dbModel.expiry_date = expiry_date;
        dbModel.contacts = contacts;
        dbModel.ids = ids;
        dbModel.content = content;
        dbModel.is_private = is_private;
        dbModel.is_searchable = is_searchable;
        dbModel.is_internal = is_internal;
        dbModel.is_demo = is_demo;
        dbModel.is_online = is_online;
        dbModel.channel = channel;
        dbModel.module = module;
        dbModel.permissions = permissions;
        dbModel.app_name = app_name;
        dbModel.language = language;
        dbModel.currency = currency;
        dbModel.virtuweb = virtuweb;
        return dbModel;
    }

    /**
     * Looks up the array stored under key and hands it to the array overload. If that lookup
     * yields null, the result is an empty list, not null.
     */
    public static ArrayList<ServerProjectModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Always returns a new list, empty when the array is null or has no object entries. Array
     * order is kept, and entries that JSONReader does not return as an object are skipped. For
     * example, a three-element array whose middle entry is not an object yields a list of two
     * models.
     */
    public static ArrayList<ServerProjectModel> parses(JSONArray jsonArray) {
        ArrayList<ServerProjectModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dico = JSONReader.getJSONObject(jsonArray, i);
                if (dico != null) {
                    ServerProjectModel model = parse(dico);
                    if (model != null) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

    public static ServerProjectModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only when the given object is null. Otherwise it returns a model in which every
     * scalar field is read from the JSON key with the same name. What an absent key produces
     * depends on JSONReader.
     */
    public static ServerProjectModel parse(JSONObject jsonObject) {
        ServerProjectModel model = null;
        if (jsonObject != null) {
            model = new ServerProjectModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.user_id = JSONReader.getInt(jsonObject, "user_id");
            model.tags = JSONReader.getString(jsonObject, "tags");
            model.search_text = JSONReader.getString(jsonObject, "search_text");
            model.title = JSONReader.getString(jsonObject, "title");
            model.icon_file_id = JSONReader.getInt(jsonObject, "icon_file_id");
            model.app_page_id = JSONReader.getInt(jsonObject, "app_page_id");

            // These two page ids are parsed here, but getDBModel does not copy them.
            model.web_page_id = JSONReader.getInt(jsonObject, "web_page_id");
            model.kiosk_page_id = JSONReader.getInt(jsonObject, "kiosk_page_id");
            model.currency_id = JSONReader.getInt(jsonObject, "currency_id");
            model.language_id = JSONReader.getInt(jsonObject, "language_id");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.expiry_date = JSONReader.getString(jsonObject, "expiry_date");
            model.contacts = JSONReader.getString(jsonObject, "contacts");
            model.ids = JSONReader.getString(jsonObject, "ids");
            model.content = JSONReader.getString(jsonObject, "content");
            model.is_private = JSONReader.getBoolean(jsonObject, "is_private");
            model.is_searchable = JSONReader.getBoolean(jsonObject, "is_searchable");
            model.is_internal = JSONReader.getBoolean(jsonObject, "is_internal");
            model.is_demo = JSONReader.getBoolean(jsonObject, "is_demo");
            model.is_online = JSONReader.getBoolean(jsonObject, "is_online");
            model.web_domain = JSONReader.getString(jsonObject, "web_domain");
            model.app_package_android = JSONReader.getString(jsonObject, "app_package_android");
            model.app_package_ios = JSONReader.getString(jsonObject, "app_package_ios");
            model.showcased_rank = JSONReader.getString(jsonObject, "showcased_rank");
            model.channel = JSONReader.getString(jsonObject, "channel");
            model.module = JSONReader.getString(jsonObject, "module");
            model.permissions = JSONReader.getString(jsonObject, "permissions");
            model.app_name = JSONReader.getString(jsonObject, "app_name");
            model.language = JSONReader.getString(jsonObject, "language");
            model.currency = JSONReader.getString(jsonObject, "currency");
            model.virtuweb = JSONReader.getString(jsonObject, "virtuweb");
            // Delegates the nested array to ServerFileModel, so a project and its linked files are
            // parsed in a single call.
            model.linked_published_files = ServerFileModel.parses(jsonObject, "linked_published_files");
        }
        return model;
    }

}
