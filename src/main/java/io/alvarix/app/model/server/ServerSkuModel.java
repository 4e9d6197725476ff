/*
 * Maps SKU records from server JSON onto DBSkuModel. parses(json, key) pulls an array, sends each
 * object through parse and keeps the non-null models in array order; parse(json, key) does the
 * same for a single nested object. Timestamps such as created_at, sale_start_at and published_at
 * stay as the server's strings, with no date parsing here. tags is a single string, not a list.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBSkuModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerSkuModel {
	public int id;
	public String created_at;
	public String updated_at;
	public String hash_key;
	public int project_id;
	public String tags;
	public String title;
	public String subtitle;
	public String description;
	public int icon_file_id;
	public int image_file_id;
	public String sku;
	/**
	 * Both price fields are long and are read with getLong rather than getInt, so a value above
	 * Integer.MAX_VALUE, such as 3000000000, is not cut down to int range when parsed.
	 */
	public long regular_price;
	/**
	 * The quantity bounds and stock are plain ints taken straight from the JSON. Nothing here
	 * checks that derived_min_quantity is at most derived_max_quantity, or that stock is
	 * non-negative.
	 */
	public int derived_min_quantity;
	public int derived_max_quantity;
	public int stock_quantity;
	public long sale_price;
	public String sale_start_at;
	public String sale_end_at;
	public String published_at;
	public String content;
	public String icon;
	
	/**
	 * Copies all twenty-two fields one to one. Keep this list in step with the fields and with
	 * parse, since a field left out here is dropped when the SKU is saved.
	 */
	public DBSkuModel getDBModel() {
		DBSkuModel model        = new DBSkuModel();
		model.id                = this.id;
		model.created_at        = this.created_at;
		model.updated_at        = this.updated_at;
		model.hash_key          = this.hash_key;
		model.project_id        = this.project_id;
		model.tags              = this.tags;
		model.title             = this.title;
		model.subtitle          = this.subtitle;
		model.description       = this.description;
		model.icon_file_id      = this.icon_file_id;
		model.image_file_id     = this.image_file_id;
		model.sku               = this.sku;
		model.regular_price     = this.regular_price;
		model.derived_min_quantity = this.derived_min_quantity;
		model.derived_max_quantity = this.derived_max_quantity;
		model.stock_quantity    = this.stock_quantity;
		model.sale_price        = this.sale_price;
		model.sale_start_at     = this.sale_start_at;
		model.sale_end_at       = this.sale_end_at;
		model.published_at      = this.published_at;
		model.content           = this.content;
		model.icon              = this.icon;
		return model;
	}
	
	public static ArrayList<ServerSkuModel> parses(JSONObject json, String key) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array);
	}
	/**
	 * A null array gives an empty list. Entries that are not JSON objects are skipped, so five
	 * entries with two strings among them give three models.
	 */
	public static ArrayList<ServerSkuModel> parses(JSONArray array) {
		ArrayList<ServerSkuModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = JSONReader.getJSONObject(array, i);
				if(object != null) {
					ServerSkuModel model = parse(object);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
	public static ServerSkuModel parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	/**
	 * Returns null only for null input. SKUs take no catalog_id; project_id is read from the JSON
	 * instead.
	 */
	public static ServerSkuModel parse(JSONObject json) {
		ServerSkuModel model = null;
		if(json != null) {
			model                    = new ServerSkuModel();
			model.id                 = JSONReader.getInt(json, "id");
			model.created_at         = JSONReader.getString(json, "created_at");
			model.updated_at         = JSONReader.getString(json, "updated_at");
			model.hash_key           = JSONReader.getString(json, "hash_key");
			model.project_id         = JSONReader.getInt(json, "project_id");
			model.tags               = JSONReader.getString(json, "tags");
			model.title              = JSONReader.getString(json, "title");
			model.subtitle           = JSONReader.getString(json, "subtitle");
			model.description        = JSONReader.getString(json, "description");
			model.icon_file_id       = JSONReader.getInt(json, "icon_file_id");
			model.image_file_id      = JSONReader.getInt(json, "image_file_id");
			model.sku                = JSONReader.getString(json, "sku");
			model.regular_price      = JSONReader.getLong(json, "regular_price");
			model.derived_min_quantity = JSONReader.getInt(json, "derived_min_quantity");
			model.derived_max_quantity = JSONReader.getInt(json, "derived_max_quantity");
			model.stock_quantity     = JSONReader.getInt(json, "stock_quantity");
			model.sale_price         = JSONReader.getLong(json, "sale_price");
			model.sale_start_at      = JSONReader.getString(json, "sale_start_at");
			model.sale_end_at        = JSONReader.getString(json, "sale_end_at");
			model.published_at       = JSONReader.getString(json, "published_at");
			model.content            = JSONReader.getString(json, "content");
			model.icon               = JSONReader.getString(json, "icon");
		}
		return model;
	}
}
