/*
 * Parses a module configuration JSON string, keeping most sections as raw JSONObjects for callers
 * to read and building a typed Order with its cart button text. The profile getters read from the
 * raw user section.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;

import io.alvarix.app.R;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.LocalizeStringUtils;

import org.json.JSONObject;

public class Module {

    public JSONObject user;
    public JSONObject map;
    public JSONObject message;
    public JSONObject theme;
    public JSONObject bookmark;
    public JSONObject cta;
    public JSONObject notifications;
    public JSONObject sku;
    public JSONObject file;
    public JSONObject image;
    public JSONObject website;
    public JSONObject specification;
    public Order order;

    public Order getOrder() {
        return order;
    }

    /**
     * Typed view of the "order" section: a note, cart button settings, and a minimum price read as
     * a long.
     */
    public static class Order {
        public String note;
        public CartButtonText cart;
        public long min_price;

        private Order(Context context, JSONObject jsonObject) {
            note = JSONReader.getString(jsonObject, "note");
            cart = new CartButtonText(context, JSONReader.getJSONObject(jsonObject, "cart"));
            min_price = JSONReader.getLong(jsonObject, "min_price");
        }
    }

    public static class CartButtonText {
        public CartButton cartButton;
        public String text;
        public FontIcon icon;

        private CartButtonText(Context context, JSONObject jsonObject) {
            // CartButton and this text share the same "cart" object, each reading its own keys
            // from it.
            cartButton = new CartButton(jsonObject);
            // Falls back to the localized txt_add string when add_button_text is absent, which is
            // why a Context is threaded through parse.
            text = JSONReader.getString(jsonObject, "add_button_text", LocalizeStringUtils.getString(context, R.string.txt_add));
            // The CART_PLUS icon is used unless the cart object names another one.
            icon = new FontIcon(JSONReader.getString(jsonObject, "icon"), FontIcon.DefaultIcon.CART_PLUS);
        }
    }

    private Module() {
    }

    public static Module parse(Context context, String jsonSource) {
        Module module = new Module();
        JSONObject jsonObject = JSONReader.getJSONObject(jsonSource);
        // When the source is not a JSON object, every raw section field stays null.
        if (jsonObject != null) {
            module.user = JSONReader.getJSONObject(jsonObject, "user");
            module.map = JSONReader.getJSONObject(jsonObject, "map");
            module.message = JSONReader.getJSONObject(jsonObject, "message");
            module.theme = JSONReader.getJSONObject(jsonObject, "theme");
            module.bookmark = JSONReader.getJSONObject(jsonObject, "bookmark");
            module.cta = JSONReader.getJSONObject(jsonObject, "cta");
            module.notifications = JSONReader.getJSONObject(jsonObject, "notifications");
            module.sku = JSONReader.getJSONObject(jsonObject, "sku");
            module.file = JSONReader.getJSONObject(jsonObject, "file");
            module.image = JSONReader.getJSONObject(jsonObject, "image");
            module.website = JSONReader.getJSONObject(jsonObject, "website");
            module.specification = JSONReader.getJSONObject(jsonObject, "specification");
        }
        // This runs outside the null check, so an Order is created even when jsonObject is null,
        // and it depends on JSONReader handling the missing object.
        module.order = new Order(context, JSONReader.getJSONObject(jsonObject, "order"));
        return module;
    }

    /**
     * user is null when the source failed to parse, so these getters depend on JSONReader
     * accepting a null object.
     */
    public String getProfile() {
        return JSONReader.getString(user, "profile");
    }

    public String getTestUsers() {
        return JSONReader.getString(user, "test_users");
    }
}
