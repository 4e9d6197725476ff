/*
 * Reads a user's profile (birth date, gender and owning user_id) from a JSON object, either given
 * directly or found under a key, and returns null when that object is null. dob and gender stay as
 * the server's strings; no date parsing happens here.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerUserProfile {
	public int id;
	public String created_at;
	public String updated_at;
	public int user_id;
	public String dob;
	public String gender;
	
	public static ServerUserProfile parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	public static ServerUserProfile parse(JSONObject json) {
		ServerUserProfile model = null;
		if(json != null) {
			model             = new ServerUserProfile();
			model.id          = JSONReader.getInt(json, "id");
			model.created_at  = JSONReader.getString(json, "created_at");
			model.updated_at  = JSONReader.getString(json, "updated_at");
			model.user_id     = JSONReader.getInt(json, "user_id");
			model.dob         = JSONReader.getString(json, "dob");
			model.gender      = JSONReader.getString(json, "gender");
		}
		return model;
	}
}
