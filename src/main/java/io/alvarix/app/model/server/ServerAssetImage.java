/*
 * Turns image asset JSON into ServerAssetImage objects and flattens them into DBAssetImage rows.
 * The list parses resolves an array and feeds each element to the object parse. The object parse
 * fills the scalar fields and delegates the nested colors and catalog_asset_image_type objects to
 * their own parsers. getDBModel copies everything into the storage model, unpacking the nested
 * objects into flat columns. Instances come only from parse, since the constructor is private.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBAssetImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAssetImage {

    public int id;
    public int catalog_id;
    public int catalog_asset_image_type_id;
    public String uri;
    public String ext;
    public int rank;
    public String metadata;
    public String img_alt;
    public String data;
    public ServerColorModel colors;
    public ServerAssetImageType catalog_asset_image_type;

    private ServerAssetImage() {

    }

    /**
     * Copies the scalar fields one to one. Colors and the image type may be null after parse, so
     * their columns are filled only when present and otherwise keep DBAssetImage's defaults. Of
     * the image type, only slug is kept.
     */
    public DBAssetImage getDBModel() {
        DBAssetImage model = new DBAssetImage();
        model.id = id;
        model.catalog_asset_image_type_id = catalog_asset_image_type_id;
        model.catalog_id = catalog_id;
        model.uri = uri;
        model.ext = ext;
        model.rank = rank;
        model.metadata = metadata;
        model.img_alt = img_alt;
        model.data = data;

        if (colors != null) {
            model.color_left = colors.left;
            model.color_right = colors.right;
            model.color_top = colors.top;
            model.color_bottom = colors.bottom;
        }

        if (catalog_asset_image_type != null) {
            model.slug = catalog_asset_image_type.slug;
        }

        return model;
    }

    public static ServerAssetImage parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerAssetImage parse(JSONObject jsonObject) {
        ServerAssetImage model = null;
        if (jsonObject != null) {
            model = new ServerAssetImage();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");
            model.catalog_asset_image_type_id = JSONReader.getInt(jsonObject, "catalog_asset_image_type_id");
            model.uri = JSONReader.getString(jsonObject, "uri");
            model.ext = JSONReader.getString(jsonObject, "ext");
            model.rank = JSONReader.getInt(jsonObject, "rank");
            model.metadata = JSONReader.getString(jsonObject, "metadata");
            model.img_alt = JSONReader.getString(jsonObject, "img_alt");
            model.data = JSONReader.getString(jsonObject, "data");
            // Nested objects; either one stays null when its key does not resolve to an object.
            model.colors = ServerColorModel.parse(jsonObject, "colors");
            model.catalog_asset_image_type = ServerAssetImageType.parse(jsonObject, "catalog_asset_image_type");
        }

        return model;
    }

    public static ArrayList<ServerAssetImage> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Never returns null: a null array gives an empty list, and entries that do not resolve to an
     * object are skipped. An array of three where one entry fails gives two models, in their
     * original order.
     */
    public static ArrayList<ServerAssetImage> parses(JSONArray jsonArray) {
        ArrayList<ServerAssetImage> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerAssetImage serverAssetImage = ServerAssetImage.parse(jsonObject);
                    if (serverAssetImage != null) {
                        models.add(serverAssetImage);
                    }
                }
            }
        }

        return models;
    }
}
