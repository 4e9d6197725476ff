/*
 * Builds a user from server JSON, including the projects the user belongs to. parse reads the
 * account fields directly and delegates the "projects" array to ServerProjectModel.parses, so one
 * call returns both the user and its projects. This class has no DB conversion.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerUserModel {
	public int id;
	public String created_at;
	public String updated_at;
	public String activated_at;
	public String prefix_name;
	public String first_name;
	public String middle_name;
	public String last_name;
	public String email;
	public String mobile;
	public boolean is_enabled;
	public boolean is_email_verified;
	public boolean is_mobile_verified;
	/**
	 * name is read from its own key, separate from prefix_name, first_name, middle_name and
	 * last_name. Nothing here builds it from those parts or checks that they agree.
	 */
	public String name;
	public ArrayList<ServerProjectModel> projects;
	
	public static ServerUserModel parse(JSONObject json, String key) {
		JSONObject object = JSONReader.getJSONObject(json, key);
		return parse(object);
	}
	/**
	 * Returns null only for null input. The three flags use the two-argument getBoolean, so a
	 * missing flag takes JSONReader's default rather than one chosen here.
	 */
	public static ServerUserModel parse(JSONObject json) {
		ServerUserModel model = null;
		if(json != null) {
			model                         = new ServerUserModel();
			model.id                      = JSONReader.getInt(json, "id");
			model.created_at              = JSONReader.getString(json, "created_at");
			model.updated_at              = JSONReader.getString(json, "updated_at");
			model.activated_at            = JSONReader.getString(json, "activated_at");
			model.prefix_name             = JSONReader.getString(json, "prefix_name");
			model.first_name              = JSONReader.getString(json, "first_name");
			model.middle_name             = JSONReader.getString(json, "middle_name");
			model.last_name               = JSONReader.getString(json, "last_name");
			model.email                   = JSONReader.getString(json, "email");
			model.mobile                  = JSONReader.getString(json, "mobile");
			model.is_enabled              = JSONReader.getBoolean(json, "is_enabled");
			model.is_email_verified       = JSONReader.getBoolean(json, "is_email_verified");
			model.is_mobile_verified      = JSONReader.getBoolean(json, "is_mobile_verified");
			model.name                    = JSONReader.getString(json, "name");
			// projects holds whatever ServerProjectModel.parses returns for the "projects" key of
			// this same object.
			model.projects                = ServerProjectModel.parses(json, "projects");
		}
		return model;
	}
}
