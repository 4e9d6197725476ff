/*
 * Converts project tags from server JSON into DBTagModel rows. The list parser pulls the array
 * under a key, parses each object and keeps the non-null results in array order; parse(json, key)
 * does the same for one nested object. Dates stay as server strings. Tags are scoped by project_id
 * read from the JSON, not by a catalog id passed in by the caller.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBTagModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerTagModel {
	public int id;
	public String created_at;
	public String updated_at;
	public String hash_key;
	public int project_id;
	public int icon_file_id;
	/**
	 * Held as a String and read with getString rather than getInt, so the DB model receives the
	 * parent id as text. When the key is absent it holds whatever JSONReader.getString returns.
	 */
	public String parent_project_tag_id;
	public String icon;
	public String title;
	public String slug;
	/**
	 * Also a String read with getString, so code that tests it must compare text, not a boolean.
	 */
	public String is_public;
	public String content;
	
	/**
	 * Copies all twelve fields one to one. Keep it in step with parse, so that no field is lost on
	 * save.
	 */
	public DBTagModel getDBModel() {
		DBTagModel model      = new DBTagModel();
		model.id              = this.id;
		model.created_at      = this.created_at;
		model.updated_at      = this.updated_at;
		model.hash_key        = this.hash_key;
		model.project_id      = this.project_id;
		model.icon_file_id    = this.icon_file_id;
		model.parent_project_tag_id = this.parent_project_tag_id;
		model.icon            = this.icon;
		model.title           = this.title;
		model.slug            = this.slug;
		model.is_public       = this.is_public;
		model.content         = this.content;
		return model;
	}
	public static ArrayList<ServerTagModel> parses(JSONObject json, String key) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array);
	}
	/**
	 * Returns an empty list for a null array, and skips entries that are not objects without
	 * error.
	 */
	public static ArrayList<ServerTagModel> parses(JSONArray array) {
		ArrayList<ServerTagModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
			    JSONObject json = JSONReader.getJSONObject(array, i);
			    if(json != null) {
					ServerTagModel model = parse(json);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
	public static ServerTagModel parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	/**
	 * Returns null only when json is null. Otherwise every field is read, whether or not its key
	 * is present.
	 */
	public static ServerTagModel parse(JSONObject json) {
		ServerTagModel model = null;
		if(json != null) {
			model                      = new ServerTagModel();
			model.id                   = JSONReader.getInt(json, "id");
			model.created_at           = JSONReader.getString(json, "created_at");
			model.updated_at           = JSONReader.getString(json, "updated_at");
			model.hash_key             = JSONReader.getString(json, "hash_key");
			model.project_id           = JSONReader.getInt(json, "project_id");
			model.icon_file_id         = JSONReader.getInt(json, "icon_file_id");
			model.parent_project_tag_id = JSONReader.getString(json, "parent_project_tag_id");
			model.icon                 = JSONReader.getString(json, "icon");
			model.title                = JSONReader.getString(json, "title");
			model.slug                 = JSONReader.getString(json, "slug");
			model.is_public            = JSONReader.getString(json, "is_public");
			model.content              = JSONReader.getString(json, "content");
		}
		return model;
	}
}
