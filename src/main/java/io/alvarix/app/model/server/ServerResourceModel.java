/*
 * Reads resource records, each a titled link attached to a product, from server JSON and maps them
 * onto DBResourceModel. The list parsers fetch an array by key, hand each object to parse with the
 * caller's catalog_id, and keep the non-null models in array order. The URL is kept both whole in
 * url and split into scheme, user, pass, host, port, path, query and fragment. Each part is read
 * on its own as a string, so nothing here checks that the parts match the whole, and url_port is
 * text rather than a number.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBResourceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResourceModel {
	public int id;
	public int catalog_id;
	public String created_at;
	public int creator_user_id;
	public int product_id;
	public int resource_type_id;
	public String hash_id;
	public boolean is_url_action_external;
	public int rank;
	public String title;
	public String url;
	public String url_scheme;
	public String url_user;
	public String url_pass;
	public String url_host;
	public String url_port;
	public String url_path;
	public String url_query;
	public String url_fragment;
	public boolean is_available_for_user;
	public String button;
	
	/**
	 * Field-for-field copy into a new DB model. The String values are shared by reference, and
	 * since String is immutable neither object can change the other's text. Any new field needs a
	 * line here and in parse, or it is dropped on save.
	 */
	public DBResourceModel getDBModel() {
		DBResourceModel model          = new DBResourceModel();
		model.id                       = this.id;
		model.catalog_id               = this.catalog_id;
		model.created_at               = this.created_at;
		model.creator_user_id          = this.creator_user_id;
		model.product_id               = this.product_id;
		model.resource_type_id         = this.resource_type_id;
		model.hash_id                  = this.hash_id;
		model.is_url_action_external   = this.is_url_action_external;
		model.rank                     = this.rank;
		model.title                    = this.title;
		model.url                      = this.url;
		model.url_scheme               = this.url_scheme;
		model.url_user                 = this.url_user;
		model.url_pass                 = this.url_pass;
		model.url_host                 = this.url_host;
		model.url_port                 = this.url_port;
		model.url_path                 = this.url_path;
		model.url_query                = this.url_query;
		model.url_fragment             = this.url_fragment;
		model.is_available_for_user    = this.is_available_for_user;
		model.button                   = this.button;
		return model;
	}
	public static ServerResourceModel parse(JSONObject json, String key, int catalog_id) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object, catalog_id);
	}
	/**
	 * Returns null only when json is null. catalog_id comes from the argument, because the
	 * resource JSON is not read for it.
	 */
	public static ServerResourceModel parse(JSONObject json, int catalog_id) {
		ServerResourceModel model = null;
		if(json != null) {
			model                      = new ServerResourceModel();
			model.id                   = JSONReader.getInt(json, "id");
			model.catalog_id           = catalog_id;
			model.created_at           = JSONReader.getString(json, "created_at");
			model.creator_user_id      = JSONReader.getInt(json, "creator_user_id");
			model.product_id           = JSONReader.getInt(json, "product_id");
			model.resource_type_id     = JSONReader.getInt(json, "resource_type_id");
			model.hash_id              = JSONReader.getString(json, "hash_id");
			// This flag is read with an explicit default of false. is_available_for_user below
			// uses the two-argument overload instead, so when its key is missing it takes whatever
			// default JSONReader applies.
			model.is_url_action_external = JSONReader.getBoolean(json, "is_url_action_external", false);
			model.rank                 = JSONReader.getInt(json, "rank");
			model.title                = JSONReader.getString(json, "title");
			model.url               = JSONReader.getString(json, "url");
			model.url_scheme          = JSONReader.getString(json, "url_scheme");
			model.url_user            = JSONReader.getString(json, "url_user");
			model.url_pass            = JSONReader.getString(json, "url_pass");
			model.url_host            = JSONReader.getString(json, "url_host");
			model.url_port            = JSONReader.getString(json, "url_port");
			model.url_path            = JSONReader.getString(json, "url_path");
			model.url_query           = JSONReader.getString(json, "url_query");
			model.url_fragment        = JSONReader.getString(json, "url_fragment");
			model.is_available_for_user = JSONReader.getBoolean(json, "is_available_for_user");
			model.button               = JSONReader.getString(json, "button");
		}
		return model;
	}
	public static ArrayList<ServerResourceModel> parses(JSONObject json, String key, int catalog_id) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array, catalog_id);
	}
	/**
	 * Gives an empty list rather than null for a null array. Non-object entries are dropped
	 * without error, so an index in the result need not match the same index in the array.
	 */
	public static ArrayList<ServerResourceModel> parses(JSONArray array, int catalog_id) {
		ArrayList<ServerResourceModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = JSONReader.getJSONObject(array, i);
				if(object != null) {
					ServerResourceModel model = parse(object, catalog_id);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
}
