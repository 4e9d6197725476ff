/*
 * Parses project address records, such as contact details, postal lines and coordinates, from
 * server JSON and converts them to DBProjectAddressModel objects for storage. Keyed overloads pull
 * the nested object or array from a parent with JSONReader and delegate. The array form runs parse
 * on each element, and getDBModel turns one parsed record into its storage form. Unlike the order
 * address model, the fields here are flat, with the state given as a numeric id.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProjectAddressModel {
    public int id;
    public int project_id;
    public String created_at;
    public String updated_at;
    public String published_at;
    public String hash_key;
    public String slug;
    public String content;
    public String icon;
    public int icon_file_id;
    public String tags;
    public String title;
    public String email;
    public String phone1;
    public String phone2;
    public String note;
    public String line1;
    public String line2;
    public String city;
    public String pin;
    /**
     * Numeric state id read directly from the JSON, not a nested state object.
     */
    public int state_id;
    /**
     * Latitude and longitude are kept as the strings read, with no numeric conversion here.
     */
    public String latitude;
    public String longitude;

    /**
     * Fetches the object under key from a parent and passes it to the object overload, which
     * returns null when given null.
     */
    static public ServerProjectAddressModel parse(JSONObject jsonObject, String key) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json);
    }

    /**
     * Returns null only for a null input. Otherwise every field is read by its JSON name through
     * JSONReader, with ints for the ids and strings for the rest.
     */
    static public ServerProjectAddressModel parse(JSONObject jsonObject) {
        ServerProjectAddressModel model = null;
        if(jsonObject != null) {
            model = new ServerProjectAddressModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.hash_key = JSONReader.getString(jsonObject, "hash_key");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.content = JSONReader.getString(jsonObject, "content");
            model.icon = JSONReader.getString(jsonObject, "icon");
            model.icon_file_id = JSONReader.getInt(jsonObject, "icon_file_id");
            model.tags = JSONReader.getString(jsonObject, "tags");
            model.title = JSONReader.getString(jsonObject, "title");
            model.email = JSONReader.getString(jsonObject, "email");
            model.phone1 = JSONReader.getString(jsonObject, "phone1");
            model.phone2 = JSONReader.getString(jsonObject, "phone2");
            model.note = JSONReader.getString(jsonObject, "note");
            model.line1 = JSONReader.getString(jsonObject, "line1");
            model.line2 = JSONReader.getString(jsonObject, "line2");
            model.city = JSONReader.getString(jsonObject, "city");
            model.pin = JSONReader.getString(jsonObject, "pin");
            model.state_id = JSONReader.getInt(jsonObject, "state_id");
            model.latitude = JSONReader.getString(jsonObject, "latitude");
            model.longitude = JSONReader.getString(jsonObject, "longitude");
        }
        return model;
    }

    /**
     * Lets callers pass the parent response and the name of the addresses array.
     */
    static public ArrayList<ServerProjectAddressModel> parses(JSONObject jsonObject, String key) {
        JSONArray aJson = JSONReader.getJSONArray(jsonObject, key);
        return parses(aJson);
    }

    /**
     * Never returns null. A null array gives an empty list, entries not read as objects are
     * skipped, and the remaining items keep array order.
     */
    static public ArrayList<ServerProjectAddressModel> parses(JSONArray aJson) {
        ArrayList<ServerProjectAddressModel> aResult = new ArrayList<>();
        if(aJson != null) {
            for(int i = 0; i < aJson.length(); i++) {
                JSONObject o = JSONReader.getJSONObject(aJson, i);
                if(o != null) {
                    ServerProjectAddressModel item = parse(o);
                    if(item != null) {
                        aResult.add(item);
                    }
                }
            }
        }
        return aResult;
    }

    /**
     * Builds a new DBProjectAddressModel on each call by assigning this record's values field by
     * field, including the numeric state_id and the coordinate strings.
     */
    public DBProjectAddressModel getDBModel() {
        DBProjectAddressModel dbProjectAddressModel = new DBProjectAddressModel();
        dbProjectAddressModel.id = this.id;
        dbProjectAddressModel.project_id = this.project_id;
        dbProjectAddressModel.created_at = this.created_at;
        dbProjectAddressModel.updated_at = this.updated_at;
        dbProjectAddressModel.published_at = this.published_at;
        dbProjectAddressModel.hash_key = this.hash_key;
        dbProjectAddressModel.slug = this.slug;
        dbProjectAddressModel.content = this.content;
        dbProjectAddressModel.icon = this.icon;
        dbProjectAddressModel.icon_file_id = this.icon_file_id;
        dbProjectAddressModel.tags = this.tags;
        dbProjectAddressModel.title = this.title;
        dbProjectAddressModel.email = this.email;
        dbProjectAddressModel.phone1 = this.phone1;
        dbProjectAddressModel.phone2 = this.phone2;
        dbProjectAddressModel.note = this.note;
        dbProjectAddressModel.line1 = this.line1;
        dbProjectAddressModel.line2 = this.line2;
        dbProjectAddressModel.city = this.city;
        dbProjectAddressModel.pin = this.pin;
        dbProjectAddressModel.state_id = this.state_id;
        dbProjectAddressModel.latitude = this.latitude;
        dbProjectAddressModel.longitude = this.longitude;

        return dbProjectAddressModel;
    }
}
