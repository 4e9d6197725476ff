/*
 * Turns server JSON into reference-page rows and converts them to DBReferencePageModel for local
 * storage. A list call reads an array under a key, parses each object in turn and keeps the
 * non-null results in array order. A single call does the same for one nested object. catalog_id
 * is never read from the JSON: the caller passes it down through every overload, together with the
 * JSON field name that feeds reference_id.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBReferencePageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReferencePageModel {
	public int id;
	public int catalog_id;
	public int reference_group_id;
	public int product_id;
	public int reference_id;
	public int rank;
	
	/**
	 * Copies all six fields one by one into a new DB model. A field added to this class must also
	 * be added here and in parse, or it is lost when the row is saved.
	 */
	public DBReferencePageModel getDBModel() {
		DBReferencePageModel model = new DBReferencePageModel();
		model.id                   = this.id;
		model.catalog_id           = this.catalog_id;
		model.reference_group_id   = this.reference_group_id;
		model.product_id           = this.product_id;
		model.reference_id         = this.reference_id;
		model.rank                 = this.rank;
		return model;
	}
	public static ArrayList<ServerReferencePageModel> parses(JSONObject json, String key, int catalog_id, String reference_id_key) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array, catalog_id, reference_id_key);
	}
	/**
	 * Returns an empty list, not null, when the array is null. Entries that are not objects are
	 * skipped, so the result can be shorter than the array: three entries with one non-object give
	 * two models.
	 */
	public static ArrayList<ServerReferencePageModel> parses(JSONArray array, int catalog_id, String reference_id_key) {
		ArrayList<ServerReferencePageModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = JSONReader.getJSONObject(array, i);
				if(object != null) {
					ServerReferencePageModel model = parse(object, catalog_id, reference_id_key);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
	public static ServerReferencePageModel parse(JSONObject json, String key, int catalog_id, String reference_id_key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object, catalog_id, reference_id_key);
	}
	/**
	 * Returns null only for null input. Missing keys still yield a model, holding whatever
	 * JSONReader returns for them.
	 */
	public static ServerReferencePageModel parse(JSONObject json, int catalog_id, String reference_id_key) {
		ServerReferencePageModel model = null;
		if(json != null) {
			model                         = new ServerReferencePageModel();
			model.id                      = JSONReader.getInt(json, "id");
			model.catalog_id              = catalog_id;
			model.reference_group_id      = JSONReader.getInt(json, "reference_group_id");
			model.product_id              = JSONReader.getInt(json, "product_id");
			// the reference id field name is supplied by the caller
			model.reference_id            = JSONReader.getInt(json, reference_id_key);
			model.rank                    = JSONReader.getInt(json, "rank");
		}
		return model;
	}
}
