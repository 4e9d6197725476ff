/*
 * Holds one catalog asset image row as plain public fields. clone copies them field by field,
 * print logs them, and getImage turns the row into an image model. The data field carries a JSON
 * string. getBgColor parses it once into a private Data holder, caches it, and reads only its
 * background key.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.ModelUtils;

import org.json.JSONObject;

public class DBAssetImage {
    private static final String LOG_CLASS = "DBAssetImage";
    public int id;
    public int catalog_asset_image_type_id;
    public int catalog_id;
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public int rank;
    public String metadata = "";
    public String img_alt = "";
    public String data = "";
    public String slug = "";

    /**
     * Delegates to DBImageModel.getImage with this row. Nothing is cached on this object here,
     * unlike getBgColor.
     */
    public DBImageModel getImage(){
        return DBImageModel.getImage(this);
    }

    @Override
    public DBAssetImage clone(){
        DBAssetImage model = new DBAssetImage();
        model.id = id;
        model.catalog_asset_image_type_id = catalog_asset_image_type_id;
        model.catalog_id = catalog_id;
        model.uri = uri;
        model.ext = ext;
        model.color_left = color_left;
        model.color_right = color_right;
        model.color_top = color_top;
        model.color_bottom = color_bottom;
        model.rank = rank;
        model.metadata = metadata;
        model.img_alt = img_alt;
        model.data = data;
        model.slug = slug;
        return model;
    }

    public void print(String prefix, String info){
        // Builds one ModelUtils per call from the prefix, info, class tag and this row's
        // catalog_id; each following call then logs one field by name.
        ModelUtils mModelUtils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        mModelUtils.print("id", id);
        mModelUtils.print("catalog_asset_image_type_id", catalog_asset_image_type_id);
        mModelUtils.print("catalog_id", catalog_id);
        mModelUtils.print("uri", uri);
        mModelUtils.print("ext", ext);
        mModelUtils.print("color_left", color_left);
        mModelUtils.print("color_right", color_right);
        mModelUtils.print("color_top", color_top);
        mModelUtils.print("color_bottom", color_bottom);
        mModelUtils.print("rank", rank);
        mModelUtils.print("metadata", metadata);
        mModelUtils.print("img_alt", img_alt);
        mModelUtils.print("data", data);
        mModelUtils.print("slug", slug);
    }

    /**
     * Parsed form of data, built lazily by getBgColor. It is not rebuilt if data is reassigned
     * later, so a changed data string keeps the old background.
     */
    private Data dataObj;

    public String getBgColor() {
        // The holder is cached even when parsing found nothing, so a bad data string is parsed
        // only once.
        if (dataObj == null) {
            dataObj = new Data(data);
        }
        return dataObj.background;
    }

    private static class Data {
        private String background;

        private Data(String data) {
            JSONObject object = JSONReader.getJSONObject(data);
            // With no JSON object, background stays null, so getBgColor returns null rather than
            // an empty string.
            if (object == null) {
                return;
            }
            this.background = JSONReader.getString(object, "background");
        }
    }
}
