/*
 * Parses bookmark JSON into ServerBookmarkModel objects and converts them into DBBookmarkModel
 * rows. The array parses walks each element through the object parse, which copies every field
 * from its same-named key. getDBModel then copies the fields over for storage. The parse methods
 * do not fail on null input: the object form returns null and the array form returns an empty
 * list.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBBookmarkModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerBookmarkModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public String slug;
    public int project_id;
    public String tags;
    public int icon_file_id;
    public String title;
    public String url;
    public String published_at;
    public String components;

    public String content;

    public String icon;

    /**
     * Copies every field except created_at and updated_at, which are held only on this server
     * model and are not transferred. Each call builds a new DBBookmarkModel.
     */
    public DBBookmarkModel getDBModel() {
        DBBookmarkModel bookmarkModel = new DBBookmarkModel();
        bookmarkModel.id = id;
        bookmarkModel.hash_key = hash_key;
        bookmarkModel.slug = slug;
        bookmarkModel.project_id = project_id;
        bookmarkModel.tags = tags;
        bookmarkModel.icon_file_id = icon_file_id;
        bookmarkModel.title = title;
        bookmarkModel.url = url;
        bookmarkModel.published_at = published_at;
        bookmarkModel.components = components;
        bookmarkModel.content = content;
        bookmarkModel.icon = icon;

        return bookmarkModel;
    }

    public static ArrayList<ServerBookmarkModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Elements that do not resolve to an object are skipped, and parse never returns null for a
     * non-null object, so each remaining element yields exactly one model. An array of four with
     * one null entry gives a list of three.
     */
    public static ArrayList<ServerBookmarkModel> parses(JSONArray jsonArray) {
        ArrayList<ServerBookmarkModel> serverBookmarkModels = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerBookmarkModel serverBookmarkModel = parse(jsonObject);
                    if (serverBookmarkModel != null) {
                        serverBookmarkModels.add(serverBookmarkModel);
                    }
                }
            }
        }

        return serverBookmarkModels;
    }

    public static ServerBookmarkModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only when given null. project_id and icon_file_id are read as ints, while
     * created_at, updated_at and published_at stay as the raw strings from the JSON.
     */
    public static ServerBookmarkModel parse(JSONObject jsonObject) {
        ServerBookmarkModel model = null;
        if (jsonObject != null) {
            model = new ServerBookmarkModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.tags = JSONReader.getString(jsonObject, "tags");
            model.icon_file_id = JSONReader.getInt(jsonObject, "icon_file_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.url = JSONReader.getString(jsonObject, "url");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.components = JSONReader.getString(jsonObject, "components");
            model.content = JSONReader.getString(jsonObject, "content");
            model.icon = JSONReader.getString(jsonObject, "icon");
        }

        return model;
    }
}
