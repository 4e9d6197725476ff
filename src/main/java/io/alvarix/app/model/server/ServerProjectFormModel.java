/*
 * Parses project form records from server JSON and converts them to DBProjectFormModel objects for
 * storage. Each form carries a nested project_form_version object. parse flattens that object into
 * four fields prefixed with project_form_version. Keyed overloads fetch the nested object or array
 * with JSONReader and delegate. parses applies parse to each element in order.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectFormModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectFormModel {
    public int id;
    public int project_id;
    public String created_at;
    public String updated_at;
    public String hash_key;
    public String slug;
    public String tags;
    public String icon;
    public int icon_file_id;
    public String published_at;
    public String title;
    /**
     * The four project_form_version fields come from the nested project_form_version object, not
     * from the top level of the form JSON.
     */
    public int project_form_version_id;
    public String project_form_version_search_text;
    public String project_form_version_content;
    public String project_form_version_ids;

    static public ArrayList<ServerProjectFormModel> parses(JSONObject jsonObject, String key) {
        JSONArray aJson = JSONReader.getJSONArray(jsonObject, key);
        return parses(aJson);
    }

    /**
     * Never returns null. A null array gives an empty list, entries not read as objects are
     * skipped, and the rest keep array order.
     */
    static public ArrayList<ServerProjectFormModel> parses(JSONArray aJson) {
        ArrayList<ServerProjectFormModel> aResult = new ArrayList<>();
        if(aJson != null) {
            for(int i = 0; i < aJson.length(); i++) {
                JSONObject o = JSONReader.getJSONObject(aJson, i);
                if(o != null) {
                    ServerProjectFormModel item = parse(o);
                    if(item != null) {
                        aResult.add(item);
                    }
                }
            }
        }
        return aResult;
    }

    /**
     * Fetches the single form under key and passes it to the object overload, which returns null
     * when given null.
     */
    static public ServerProjectFormModel parse(JSONObject jsonObject, String key) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json);
    }

    /**
     * Returns null for a null input. Otherwise it reads the top-level fields first, then the
     * version fields from the nested object.
     */
    static public ServerProjectFormModel parse(JSONObject jsonObject) {
        ServerProjectFormModel model = null;
        if(jsonObject != null) {
            model = new ServerProjectFormModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.tags = JSONReader.getString(jsonObject, "tags");
            model.icon = JSONReader.getString(jsonObject, "icon");
            model.icon_file_id = JSONReader.getInt(jsonObject, "icon_file_id");
            model.title = JSONReader.getString(jsonObject, "title");

            // The nested version object is looked up once, and its id, search_text, content and
            // ids are all read from it.
            JSONObject projectFormVersionJson = JSONReader.getJSONObject(jsonObject, "project_form_version");
            model.project_form_version_id = JSONReader.getInt(projectFormVersionJson, "id");
            model.project_form_version_search_text = JSONReader.getString(projectFormVersionJson, "search_text");
            model.project_form_version_content = JSONReader.getString(projectFormVersionJson, "content");
            model.project_form_version_ids = JSONReader.getString(projectFormVersionJson, "ids");
        }
        return model;
    }

    /**
     * Creates a new DBProjectFormModel on each call. It assigns the top-level values and the
     * flattened version fields, so the version data is stored in the same row as the form.
     */
    public DBProjectFormModel getDBModel() {
        DBProjectFormModel dbProjectFormModel = new DBProjectFormModel();
        dbProjectFormModel.id = this.id;
        dbProjectFormModel.project_id = this.project_id;
        dbProjectFormModel.published_at = this.published_at;
        dbProjectFormModel.hash_key = this.hash_key;
        dbProjectFormModel.slug = this.slug;
        dbProjectFormModel.tags = this.tags;
        dbProjectFormModel.icon = this.icon;
        dbProjectFormModel.icon_file_id = this.icon_file_id;
        dbProjectFormModel.title = this.title;
        dbProjectFormModel.project_form_version_id = this.project_form_version_id;
        dbProjectFormModel.project_form_version_search_text = this.project_form_version_search_text;
        dbProjectFormModel.project_form_version_content = this.project_form_version_content;
        dbProjectFormModel.project_form_version_ids = this.project_form_version_ids;
        return dbProjectFormModel;
    }
}
