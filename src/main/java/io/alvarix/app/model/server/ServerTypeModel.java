/*
 * Parses catalog types from server JSON into DBTypeModel rows, stamping each one with the
 * catalog_id the caller passes. The list parser takes the array under a key, runs parse on every
 * object entry and keeps the non-null results in order. The title may arrive under either of two
 * keys, so this one parser handles two JSON shapes.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerTypeModel {
	public int id;
	public int catalog_id;
	public String title;
	public String slug;
	public String description;
	public String icon;
	
	/**
	 * Copies the six fields into a new DB model. A new field needs a line here and in parse, or it
	 * is dropped on save.
	 */
	public DBTypeModel getDBModel() {
		DBTypeModel model     = new DBTypeModel();
		model.id              = this.id;
		model.catalog_id      = this.catalog_id;
		model.title           = this.title;
		model.slug            = this.slug;
		model.description     = this.description;
		model.icon            = this.icon;
		return model;
	}
	public static ArrayList<ServerTypeModel> parses(JSONObject json, String key, int catalog_id) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array, catalog_id);
	}
	/**
	 * A null array gives an empty list, and entries that are not objects are skipped.
	 */
	public static ArrayList<ServerTypeModel> parses(JSONArray array, int catalog_id) {
		ArrayList<ServerTypeModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = JSONReader.getJSONObject(array, i);
				if(object != null) {
					ServerTypeModel model = parse(object, catalog_id);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
	public static ServerTypeModel parse(JSONObject json, String key, int catalog_id) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object, catalog_id);
	}
	/**
	 * JSONObject.has is true even when a key holds JSON null. So {"name": null, "title": "Boxes"}
	 * reads the title from "name" and never uses "Boxes", while {"title": "Boxes"} alone gives
	 * "Boxes".
	 */
	public static ServerTypeModel parse(JSONObject json, int catalog_id) {
		ServerTypeModel model = null;
		if(json != null) {
			model                 = new ServerTypeModel();
			model.id              = JSONReader.getInt(json, "id");
			model.catalog_id      = catalog_id;
			// title comes from "name" when present, otherwise from "title"
			model.title           = JSONReader.getString(json, json.has("name") ? "name" : "title");
			model.slug            = JSONReader.getString(json, "slug");
			model.description     = JSONReader.getString(json, "description");
			model.icon            = JSONReader.getString(json, "icon");
		}
		return model;
	}
}
