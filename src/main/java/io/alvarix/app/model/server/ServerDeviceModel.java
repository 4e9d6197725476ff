/*
 * Turns a server JSON object describing a device into a ServerDeviceModel, reading each field by
 * its snake_case key through JSONReader and nesting a ServerCountryModel parsed from the
 * "country_info" child. The keyed parse overload looks up a child object by key and hands it to
 * the object overload, which does all the work. When the object it is given is null, parse returns
 * null instead of a model, so callers must check the result.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class ServerDeviceModel {

    public String bundle_package;
    public int version_code;
    public String version_name;
    public String online_at;
    public int source_type_id;
    public int user_id;
    public int project_id;
    public String latitude;
    public String longitude;
    public String city;
    public String state;
    public String sub_state;
    public String country;
    public int country_info_id;
    public int id;
    public ServerCountryModel country_info;

    /**
     * The private constructor means instances can only be made inside this class, which here
     * happens only in parse.
     */
    private ServerDeviceModel() {}

    public static ServerDeviceModel parse(JSONObject jsonObject, String key) {

        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerDeviceModel parse(JSONObject jsonObject) {

        // The model stays null unless jsonObject is non-null, and that null is what both overloads
        // return.
        ServerDeviceModel model = null;

        if (jsonObject != null) {

            model = new ServerDeviceModel();
            model.bundle_package = JSONReader.getString(jsonObject, "bundle_package");
            model.version_code = JSONReader.getInt(jsonObject, "version_code");
            model.version_name = JSONReader.getString(jsonObject, "version_name");
            model.online_at = JSONReader.getString(jsonObject, "online_at");
            model.source_type_id = JSONReader.getInt(jsonObject, "source_type_id");
            model.user_id = JSONReader.getInt(jsonObject, "user_id");
            model.project_id = JSONReader.getInt(jsonObject, "project_id");
            // Latitude and longitude are kept as the strings read from JSON and are not converted
            // to numbers here.
            model.latitude = JSONReader.getString(jsonObject, "latitude");
            model.longitude = JSONReader.getString(jsonObject, "longitude");
            model.city = JSONReader.getString(jsonObject, "city");
            model.state = JSONReader.getString(jsonObject, "state");
            model.sub_state = JSONReader.getString(jsonObject, "sub_state");
            model.country = JSONReader.getString(jsonObject, "country");
            model.country_info_id = JSONReader.getInt(jsonObject, "country_info_id");
            model.id = JSONReader.getInt(jsonObject, "id");
            // country_info_id above is read from this object, while country_info is a separate
            // nested parse, and nothing here checks that the two agree.
            model.country_info = ServerCountryModel.parse(jsonObject, "country_info");
        }

        return model;
    }
}
