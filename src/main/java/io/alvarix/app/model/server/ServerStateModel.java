/*
 * Parses states, each tied to a country, from server JSON and turns them into DBStateModel rows.
 * parse reads the flat fields and also passes the same object to ServerCountryModel to pick up a
 * nested "country" object, so one state record can carry its country inline. The list parser
 * applies parse to each object entry and keeps the non-null results in order.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBStateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerStateModel {
	public int id;
	public int country_id;
	public String title;
	public ServerCountryModel country;
	
	/**
	 * Only id, country_id and title are copied. The nested country object is not part of the DB
	 * model, so a caller that needs it stored must convert it separately.
	 */
	public DBStateModel getDBModel() {
		DBStateModel model = new DBStateModel();
		model.id           = this.id;
		model.country_id   = this.country_id;
		model.title        = this.title;
		return model;
	}
	public static ServerStateModel parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	public static ServerStateModel parse(JSONObject json) {
		ServerStateModel model = null;
		if(json != null) {
			model             = new ServerStateModel();
			model.id          = JSONReader.getInt(json, "id");
			model.country_id  = JSONReader.getInt(json, "country_id");
			model.title       = JSONReader.getString(json, "title");
			// country_id and country are read independently, so nothing here compares the nested
			// country with country_id.
			model.country     = ServerCountryModel.parse(json, "country");
		}
		return model;
	}
	public static ArrayList<ServerStateModel> parses(JSONObject json, String key) {
		JSONArray array = JSONReader.getJSONArray(json, key);
		return parses(array);
	}
	/**
	 * A null array gives an empty list, and non-object entries are skipped.
	 */
	public static ArrayList<ServerStateModel> parses(JSONArray array) {
		ArrayList<ServerStateModel> models = new ArrayList<>();
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
			    JSONObject json = JSONReader.getJSONObject(array, i);
			    if(json != null) {
					ServerStateModel model = parse(json);
					if(model != null) {
						models.add(model);
					}
				}
			}
		}
		return models;
	}
}
