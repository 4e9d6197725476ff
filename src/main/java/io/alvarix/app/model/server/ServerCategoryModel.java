/*
 * Parses category JSON, including nested theme colors, a logo, banner images and video pivots, and
 * flattens a category into a DBCategoryModel for storage. The list parses feeds each array element
 * to the object parse. The object parse reads catalog_id first and then passes it to the image and
 * video pivot parsers. getDBModel keeps only the category's own fields plus the logo's uri, ext,
 * colors and metadata; banners and category_video_pivots are not part of the returned row.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryModel {

    public int id;
    public int catalog_id;
    public int parent_category_id;
    public String title;
    public String item_description;
    public String hash_id;
    public int rank;
    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;
    public String headings;
    public String video_link;
    public String updated_at;
    public String phone;
    public int enquiry_form_id;
    public String cta;
    public ServerImageModel logo;
    /**
     * Start as empty lists, so a directly constructed model never holds null here; parse replaces
     * both with the lists returned by the nested parsers.
     */
    public ArrayList<ServerImageModel> banners = new ArrayList<>();
    public ArrayList<ServerVideoPivotModel> category_video_pivots = new ArrayList<>();

    public DBCategoryModel getDBModel() {
        DBCategoryModel model = new DBCategoryModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.parent_category_id = parent_category_id;
        model.title = title;
        model.item_description = item_description;
        model.hash_id = hash_id;
        model.rank = rank;
        model.theme_bg_color = theme_bg_color;
        model.theme_text_color = theme_text_color;
        model.theme_screen_color = theme_screen_color;
        model.headings = headings;
        model.video_link = video_link;
        model.updated_at = updated_at;
        model.phone = phone;
        model.enquiry_form_id = enquiry_form_id;
        model.cta = cta;

        // The logo may be null after parse, and its colors may be null on their own, so each level
        // is checked. When either is absent, the matching logo columns keep DBCategoryModel's
        // defaults.
        if (logo != null) {
            model.logo_uri = logo.uri;
            model.logo_ext = logo.ext;

            if (logo.colors != null) {
                model.color_logo_left = logo.colors.left;
                model.color_logo_right = logo.colors.right;
                model.color_logo_top = logo.colors.top;
                model.color_logo_bottom = logo.colors.bottom;
            }

            model.logo_metadata = logo.metadata;
        }

        return model;
    }

    public static ServerCategoryModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerCategoryModel parse(JSONObject jsonObject) {
        ServerCategoryModel model = null;
        if (jsonObject != null) {
            model = new ServerCategoryModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            // Read before the nested logo, banner and video parses below, which receive this
            // value; reading it after them would hand them 0.
            model.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");
            model.parent_category_id = JSONReader.getInt(jsonObject, "parent_category_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.item_description = JSONReader.getString(jsonObject, "description");
            model.hash_id = JSONReader.getString(jsonObject, "hash_id");
            model.rank = JSONReader.getInt(jsonObject, "rank");

            // Theme colors sit two levels deep, as theme.color.bg, theme.color.text and
            // theme.color.screen. If either level does not resolve to an object, all three theme
            // fields stay null.
            JSONObject themeJSON = JSONReader.getJSONObject(jsonObject, "theme");
            if (themeJSON != null) {
                JSONObject colorJSON = JSONReader.getJSONObject(themeJSON, "color");
                if (colorJSON != null) {
                    model.theme_bg_color = JSONReader.getString(colorJSON, "bg");
                    model.theme_text_color = JSONReader.getString(colorJSON, "text");
                    model.theme_screen_color = JSONReader.getString(colorJSON, "screen");
                }
            }

            model.headings = JSONReader.getString(jsonObject, "headings");
            model.video_link = JSONReader.getString(jsonObject, "video_link");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.phone = JSONReader.getString(jsonObject, "phone");
            model.enquiry_form_id = JSONReader.getInt(jsonObject, "enquiry_form_id");
            model.cta = JSONReader.getString(jsonObject, "cta");
            // Each nested parser receives the catalog id and the literal category_id: the logo
            // comes from category_logo, banners from category_banners and pivots from
            // category_video_pivots.
            model.logo = ServerImageModel.parse(jsonObject, "category_logo", model.catalog_id, "category_id");
            model.banners = ServerImageModel.parses(jsonObject, "category_banners", model.catalog_id, "category_id");
            model.category_video_pivots = ServerVideoPivotModel.parses(jsonObject, "category_video_pivots", model.catalog_id, "category_id");
        }

        return model;
    }

    public static ArrayList<ServerCategoryModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Returns an empty list for a null array and skips elements that do not resolve to an object;
     * for example, five elements with two nulls yield three categories.
     */
    public static ArrayList<ServerCategoryModel> parses(JSONArray jsonArray) {
        ArrayList<ServerCategoryModel> models = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerCategoryModel serverCategoryModel = parse(jsonObject);
                    if (serverCategoryModel != null) {
                        models.add(serverCategoryModel);
                    }
                }
            }
        }

        return models;
    }
}
