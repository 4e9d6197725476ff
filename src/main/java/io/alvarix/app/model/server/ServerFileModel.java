/*
 * Holds a file record received from the server and copies it into a DBFileModel for local storage.
 * parse reads one JSON object field by field, parses walks an array and keeps only the entries
 * that yield a model, and the keyed overloads look up the child by key first. getDBModel copies
 * each field across one to one with no conversion. A field added to this class must therefore be
 * added to both parse and getDBModel, or it will never reach storage.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFileModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFileModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String published_at;
    public String hash_key;
    public String slug;
    public int project_id;
    public String tags;
    public String search_text;
    public String title;
    public String content;

    public String icon;
    public int icon_file_id;
    public String uri;
    public String ext;
    public String sha256;
    /**
     * The name _byte is used because byte is a Java keyword; it holds the JSON "byte" value.
     */
    public long _byte;
    public String properties;

    /**
     * Each call returns a new DBFileModel, and values are assigned as they are, so any null or
     * zero left by parse passes straight through.
     */
    public DBFileModel getDBModel() {

        DBFileModel model = new DBFileModel();

        model.id = id;
        model.created_at = created_at;
        model.updated_at= updated_at;
        model.published_at = published_at;
        model.hash_key= hash_key;
        model.slug = slug;
        model.project_id = project_id;
        model.tags = tags;
        model.search_text = search_text;
        model.title = title;
        model.content = content;
        model.icon = icon;
        model.icon_file_id = icon_file_id;
        model.uri= uri;
        model.ext= ext;
        model.sha256= sha256;
        model._byte= _byte;
        model.properties= properties;

        return model;
    }

    public static ArrayList<ServerFileModel> parses(JSONObject jsonObject, String key) {

        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    public static ArrayList<ServerFileModel> parses(JSONArray jsonArray) {

        // The list exists before the null check, so a null jsonArray gives an empty list and never
        // null.
        ArrayList<ServerFileModel> array = new ArrayList<>();

        if(jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                // Slots for which JSONReader.getJSONObject gives null are skipped, so the result
                // can be shorter than the array.
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);

                if(jsonObject != null) {

                    ServerFileModel model = parse(jsonObject);

                    if(model != null) array.add(model);
                }
            }
        }

        return array;
    }

    public static ServerFileModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerFileModel parse(JSONObject jsonObject) {

        // The result stays null when jsonObject is null, and the keyed overload inherits that
        // behaviour.
        ServerFileModel model = null;

        if(jsonObject != null) {

            model = new ServerFileModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.project_id= JSONReader.getInt(jsonObject, "project_id");
            model.tags= JSONReader.getString(jsonObject, "tags");
            model.search_text= JSONReader.getString(jsonObject, "search_text");
            model.title= JSONReader.getString(jsonObject, "title");
            model.content= JSONReader.getString(jsonObject, "content");
            model.icon= JSONReader.getString(jsonObject, "icon");
            model.icon_file_id = JSONReader.getInt(jsonObject, "icon_file_id");
            model.uri= JSONReader.getString(jsonObject, "uri");
            model.ext= JSONReader.getString(jsonObject, "ext");
            model.sha256= JSONReader.getString(jsonObject, "sha256");
            // The JSON key is "byte" while the field is _byte, and it is read as a long, so a size
            // such as 3,000,000,000, which is above the int maximum of 2,147,483,647, still fits.
            model._byte = JSONReader.getLong(jsonObject, "byte");
            model.properties= JSONReader.getString(jsonObject, "properties");
        }
        return model;
    }
}
