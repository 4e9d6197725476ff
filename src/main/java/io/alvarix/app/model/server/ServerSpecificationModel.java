/*
 * Turns product specification entries, each a title with its text and a rank, from server JSON
 * into DBSpecificationModel rows. The list parser takes the array under a key, passes each object
 * to parse with the caller's catalog_id, and keeps the non-null results in array order. The
 * catalog is never read from the JSON, so every entry parsed in one call gets the same catalog_id.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBSpecificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerSpecificationModel {
	public int id;
	public int catalog_id;
	public int product_id;
	public String title;
	public String specification;
	public int rank;
	
	/**
	 * Straight copy of the six fields into a new DB model. A field added to this class must be
	 * copied here too, or it is lost on save.
	 */
	public DBSpecificationModel getDBModel() {
		DBSpecificationModel model    = new DBSpecificationModel();
		model.id                      = this.id;
		model.catalog_id              = this.catalog_id;
		model.product_id              = this.product_id;
		model.title                   = this.title;
		model.specification           = this.specification;
		model.rank                    = this.rank;
		return model;
	}
	public static ServerSpecificationModel parse(JSONObject json, String key, int catalog_id) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object, catalog_id);
	}
	/**
	 * Null in, null out. Otherwise a model is always built, even when keys are missing.
	 */
	public static ServerSpecificationModel parse(JSONObject json, int catalog_id) {
		ServerSpecificationModel model = null;
		if(json != null) {
			model                         = new ServerSpecificationModel();
			model.id                      = JSONReader.getInt(json, "id");
			model.catalog_id              = catalog_id;
			model.product_id              = JSONReader.getInt(json, "product_id");
			model.title                   = JSONReader.getString(json, "title");
			model.specification           = JSONReader.getString(json, "specification");
			model.rank                    = JSONReader.getInt(json, "rank");
		}
		return model;
	}
	public static ArrayList<ServerSpecificationModel> parses(JSONObject json, String key, int catalog_id) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array, catalog_id);
	}
	/**
	 * Gives an empty list for a null array, and drops entries that are not objects without error.
	 */
	public static ArrayList<ServerSpecificationModel> parses(JSONArray array, int catalog_id) {
		ArrayList<ServerSpecificationModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = JSONReader.getJSONObject(array, i);
				if(object != null) {
					ServerSpecificationModel model = parse(object, catalog_id);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
}
