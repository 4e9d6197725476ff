/*
 * Builds a business profile from JSON and ties it to a catalog id supplied by the caller rather
 * than read from the payload. The keyed parse resolves a nested object and passes it, with the
 * catalog id, to the object parse. That parse copies the scalar fields and hands the business_logo
 * object to ServerImageModel.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerBusinessModel {

    public int id;
    public int catalog_id;
    public String title;
    public String item_description;
    public String email;
    public String phone;
    public String hash_id;
    public String incorporated_date;
    public String employees;
    public int legal_status;
    public int industry_type;
    public String social_facebook;
    public String social_twitter;
    public String social_google_plus;
    public String social_linkedin;
    public ServerImageModel logo;

    public static ServerBusinessModel parse(JSONObject jsonObject, String key, int catalogId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalogId);
    }

    public static ServerBusinessModel parse(JSONObject jsonObject, int catalogId) {
        ServerBusinessModel model = null;
        if (jsonObject != null) {
            model = new ServerBusinessModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            // Set before the logo is parsed, because the logo parse receives model.catalog_id;
            // moving this line below that call would pass 0 instead.
            model.catalog_id = catalogId;
            model.title = JSONReader.getString(jsonObject, "title");
            // JSON keys differ from field names here: description goes into item_description, and
            // legal_status_id and industry_type_id go into legal_status and industry_type.
            model.item_description = JSONReader.getString(jsonObject, "description");
            model.email = JSONReader.getString(jsonObject, "email");
            model.phone = JSONReader.getString(jsonObject, "phone");
            model.hash_id = JSONReader.getString(jsonObject, "hash_id");
            model.incorporated_date = JSONReader.getString(jsonObject, "incorporated_date");
            model.employees = JSONReader.getString(jsonObject, "employees");
            model.legal_status = JSONReader.getInt(jsonObject, "legal_status_id");
            model.industry_type = JSONReader.getInt(jsonObject, "industry_type_id");
            model.social_facebook = JSONReader.getString(jsonObject, "social_facebook");
            model.social_twitter = JSONReader.getString(jsonObject, "social_twitter");
            model.social_google_plus = JSONReader.getString(jsonObject, "social_google_plus");
            model.social_linkedin = JSONReader.getString(jsonObject, "social_linkedin");
            model.logo = ServerImageModel.parse(jsonObject, "business_logo", model.catalog_id, "business_id");
        }

        return model;
    }
}
