/*
 * Reads a source type (id, title, description) from a JSON object, either given directly or found
 * under a key, and returns null when that object is null. This type has no list parser and no DB
 * conversion.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerSourceTypeModel {
	public int id;
	public String title;
	public String description;
	
	public static ServerSourceTypeModel parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	public static ServerSourceTypeModel parse(JSONObject json) {
		ServerSourceTypeModel model = null;
		if(json != null) {
			model             = new ServerSourceTypeModel();
			model.id          = JSONReader.getInt(json, "id");
			model.title       = JSONReader.getString(json, "title");
			model.description = JSONReader.getString(json, "description");
		}
		return model;
	}
}
