/*
 * Category row for a catalog, used as an expandable grid item and as a source of call-to-action
 * data. The headings and cta strings are parsed lazily on first use and cached in private fields.
 * logo builds an image model from the logo columns on each call. clone and print walk the public
 * columns field by field and leave both caches out.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.HeadingUtils;
import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.ui.CtaModel;
import io.alvarix.app.model.ui.ExpandableGridModel;

/**
 * Implements ExpandableGridModel and CtaModel.CtaParserCallback; getCtaModel is the callback's
 * override.
 */
public class DBCategoryModel implements ExpandableGridModel, CtaModel.CtaParserCallback {
    private static final String LOG_CLASS = "DBCategoryModel";
    public int id;
    public int catalog_id;
    public int parent_category_id;
    public String title = "";
    public String item_description = "";
    public String hash_id = "";
    public int rank;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String headings = "";
    public String video_link = "";
    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    public String logo_metadata = "";
    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";
    public String hq_image_sync = "";
    public String updated_at = "";
    public String phone = "";
    public int enquiry_form_id;
    public String cta = "";

    /**
     * Cache for getHeading. It is built once from headings and not rebuilt if headings changes
     * afterwards.
     */
    private HeadingUtils.CategoryHeadings categoryHeadings;

    /**
     * @param categoryType type of category.
     * @return heading for the given category type, parsed lazily from {@link #headings}
     */
    public String getHeading(HeadingUtils.HeadingCategory categoryType) {
        // Empty headings returns early before parsing, so the cache stays null and every such call
        // returns an empty string.
        if (TextUtils.isEmpty(headings)) {
            return "";
        }
        if (categoryHeadings == null) {
            // Parsing happens at most once per instance, on the first call with non-empty
            // headings. Later calls for any category type reuse the same parsed result.
            categoryHeadings = HeadingUtils.CategoryHeadings.parse(headings);
        }
        return categoryHeadings.getHeadings(categoryType);
    }

    /**
     * Only logo_uri is checked, through StringUtils.isEmptyString; logo_ext and the default_logo
     * columns do not affect the answer.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    public DBImageModel logo(){
        // Passes catalog_id and the category id, then the logo uri, ext, the left, right, top and
        // bottom colors and metadata. The default_logo columns are not used here.
        return DBImageModel.getImage(catalog_id, id, logo_uri, logo_ext, color_logo_left, color_logo_right, color_logo_top, color_logo_bottom, logo_metadata);
    }

    @Override
    public DBCategoryModel clone() {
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
        model.logo_uri = logo_uri;
        model.logo_ext = logo_ext;
        model.color_logo_left = color_logo_left;
        model.color_logo_right = color_logo_right;
        model.color_logo_top = color_logo_top;
        model.color_logo_bottom = color_logo_bottom;
        model.logo_metadata = logo_metadata;
        model.default_logo_uri = default_logo_uri;
        model.default_logo_ext = default_logo_ext;
        model.color_default_logo_left = color_default_logo_left;
        model.color_default_logo_right = color_default_logo_right;
        model.color_default_logo_top = color_default_logo_top;
        model.color_default_logo_bottom = color_default_logo_bottom;
        model.default_logo_metadata = default_logo_metadata;
        model.hq_image_sync = hq_image_sync;
        model.updated_at = updated_at;
        model.phone = phone;
        model.enquiry_form_id = enquiry_form_id;
        model.cta = cta;
        return model;
    }

    public void print(String prefix, String info) {
        // Each print call logs one public field under its own name, tagged with the class and
        // catalog_id. The cached parse results are not logged.
        ModelUtils utils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        utils.print("id", id);
        utils.print("catalog_id", catalog_id);
        utils.print("parent_category_id", parent_category_id);
        utils.print("title", title);
        utils.print("item_description", item_description);
        utils.print("hash_id", hash_id);
        utils.print("rank", rank);
        utils.print("theme_bg_color", theme_bg_color);
        utils.print("theme_text_color", theme_text_color);
        utils.print("theme_screen_color", theme_screen_color);
        utils.print("headings", headings);
        utils.print("video_link", video_link);
        utils.print("logo_uri", logo_uri);
        utils.print("logo_ext", logo_ext);
        utils.print("color_logo_left", color_logo_left);
        utils.print("color_logo_right", color_logo_right);
        utils.print("color_logo_top", color_logo_top);
        utils.print("color_logo_bottom", color_logo_bottom);
        utils.print("logo_metadata", logo_metadata);
        utils.print("default_logo_uri", default_logo_uri);
        utils.print("default_logo_ext", default_logo_ext);
        utils.print("color_default_logo_left", color_default_logo_left);
        utils.print("color_default_logo_right", color_default_logo_right);
        utils.print("color_default_logo_top", color_default_logo_top);
        utils.print("color_default_logo_bottom", color_default_logo_bottom);
        utils.print("default_logo_metadata", default_logo_metadata);
        utils.print("hq_image_sync", hq_image_sync);
        utils.print("updated_at", updated_at);
        utils.print("phone", phone);
        utils.print("enquiry_form_id", enquiry_form_id);
        utils.print("cta", cta);
    }

    /**
     * Built from cta on the first getCtaModel call and then reused. It is not carried into clones
     * and does not follow later changes to cta.
     */
    private CtaModel ctaModel;
    @Override
    public CtaModel getCtaModel() {
        if(ctaModel == null){
            ctaModel = new CtaModel(cta);
        }
        return ctaModel;
    }
}
