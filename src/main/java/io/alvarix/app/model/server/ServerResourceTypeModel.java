/*
 * Parses resource-type lookup records (id, title, slug, description, icon) from server JSON and
 * copies them into DBResourceTypeModel. No catalog_id is involved, so the parsers take only the
 * JSON and an optional key. The list parser runs parse on each object entry of the array found
 * under the key and keeps the non-null results in order.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBResourceTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResourceTypeModel {
	public int id;
	public String title;
	public String slug;
	public String description;
	public String icon;
	
	/**
	 * Copies the five fields into a fresh DB model. Any field added to this class needs a matching
	 * line here and in parse.
	 */
	public DBResourceTypeModel getDBModel() {
		DBResourceTypeModel model = new DBResourceTypeModel();
		model.id                  = this.id;
		model.title               = this.title;
		model.slug                = this.slug;
		model.description         = this.description;
		model.icon                = this.icon;
		return model;
	}
	public static ServerResourceTypeModel parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	public static ServerResourceTypeModel parse(JSONObject json) {
		ServerResourceTypeModel model = null;
		if(json != null) {
			model             = new ServerResourceTypeModel();
			model.id          = JSONReader.getInt(json, "id");
			model.title       = JSONReader.getString(json, "title");
			model.slug        = JSONReader.getString(json, "slug");
			model.description = JSONReader.getString(json, "description");
			model.icon        = JSONReader.getString(json, "icon");
		}
		return model;
	}
	public static ArrayList<ServerResourceTypeModel> parses(JSONObject json, String key) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array);
	}
	/**
	 * Yields an empty list for a null array, and skips entries that are not objects while keeping
	 * the order of the rest.
	 */
	public static ArrayList<ServerResourceTypeModel> parses(JSONArray array) {
		ArrayList<ServerResourceTypeModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
			    JSONObject json = JSONReader.getJSONObject(array, i);
			    if(json != null) {
					ServerResourceTypeModel model = parse(json);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
}
