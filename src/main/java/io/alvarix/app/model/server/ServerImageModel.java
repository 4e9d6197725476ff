/*
 * Parses image records from server JSON and copies them into DBImageModel rows. The caller
 * supplies the catalog_id that every image receives, and also the JSON key whose integer becomes
 * owner_id, so one parser can read the owner id from whatever key the caller's JSON uses. Nested
 * color data is read into a ServerColorModel, and getDBModel flattens it into four color fields.
 * metadata is stored as JSON text and not as an object.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBImageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerImageModel {

    public int id;
    public int catalog_id;
    public int owner_id;
    public String title;
    public String uri;
    public String ext;
    public String original_file_name;
    public String checksum_sha256;
    public long _byte;
    public int rank;
    public String metadata;
    public ServerColorModel colors;

    public DBImageModel getDBModel() {

        DBImageModel model = new DBImageModel();

        model.id = id;
        model.catalog_id = catalog_id;
        model.owner_id = owner_id;
        model.title = title;
        model.uri = uri;
        model.ext = ext;
        model.original_file_name = original_file_name;
        model.checksum_sha256 = checksum_sha256;
        model._byte = _byte;
        model.rank = rank;
        model.metadata = metadata;

        // When colors is null, the four color fields are left unset on the database model.
        if (colors != null) {

            model.color_left = colors.left;
            model.color_right = colors.right;
            model.color_top = colors.top;
            model.color_bottom = colors.bottom;
        }
        return model;
    }

    /**
     * The keyed overload resolves the child object by key and forwards catalog_id and owner_id_key
     * unchanged.
     */
    public static ServerImageModel parse(JSONObject jsonObject, String key, int catalog_id, String owner_id_key) {

        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, owner_id_key);
    }

    public static ServerImageModel parse(JSONObject jsonObject, int catalog_id, String owner_id_key) {

        ServerImageModel model = null;

        if (jsonObject != null) {

            model = new ServerImageModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            model.catalog_id = catalog_id;
            // For example, with owner_id_key "product_id" and an object holding "product_id": 5,
            // owner_id becomes 5.
            model.owner_id = JSONReader.getInt(jsonObject, owner_id_key);
            model.title= JSONReader.getString(jsonObject, "title");
            model.uri= JSONReader.getString(jsonObject, "uri");
            model.ext= JSONReader.getString(jsonObject, "ext");
            model.original_file_name= JSONReader.getString(jsonObject, "original_file_name");
            model.checksum_sha256= JSONReader.getString(jsonObject, "checksum_sha256");
            // The JSON key is "byte" and it is read as a long, so sizes above the int range still
            // fit.
            model._byte = JSONReader.getLong(jsonObject, "byte");
            model.rank = JSONReader.getInt(jsonObject, "rank");
            // An empty JSONObject is passed as the default, so whenever that default is used the
            // stored text is "{}".
            model.metadata = JSONReader.getJSONObject(jsonObject, "metadata", new JSONObject()).toString();
            model.colors = ServerColorModel.parse(jsonObject, "colors");
        }

        return model;
    }

    public static ArrayList<ServerImageModel> parses(JSONObject jsonObject, String key, int catalog_id, String owner_id_key) {

        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, owner_id_key);
    }

    public static ArrayList<ServerImageModel> parses(JSONArray jsonArray, int catalog_id, String owner_id_key) {

        // The list exists before the null check, so a null jsonArray yields an empty list, and
        // slots that give no object are skipped.
        ArrayList<ServerImageModel> images = new ArrayList<>();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = JSONReader.getJSONObject(jsonArray, i);

                if (object != null) {

                    ServerImageModel model = parse(object, catalog_id, owner_id_key);

                    if (model != null) images.add(model);
                }
            }
        }

        return images;
    }
}
