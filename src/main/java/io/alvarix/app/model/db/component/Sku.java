/*
 * Parses sku display settings from a map: content placement defaulting to BOTTOM, image width,
 * description visibility, and cart button horizontal placement defaulting to CENTER.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.ServiceButtonHorizontal;
import io.alvarix.app.ui.component.ServiceContentType;

import java.util.Map;

public class Sku {
    public ServiceContentType content;
    public int image_width;
    public boolean description_visibility;
    public ServiceButtonHorizontal cart_button_horizontal;

    private Sku() {
    }

    public static Sku parse(Map<String, Object> map) {
        Sku sku = new Sku();
        sku.content = ServiceContentType.getByName(JSONMapUtils.getString(map, "content"), ServiceContentType.BOTTOM);
        // No explicit fallback is given, so an absent width takes whatever default
        // JSONMapUtils.getInt applies.
        sku.image_width = JSONMapUtils.getInt(map, "image_width");
        // The description is shown only for "show" in any letter case; a missing value hides it.
        sku.description_visibility = "show".equalsIgnoreCase(JSONMapUtils.getString(map, "description_visibility"));
        sku.cart_button_horizontal = ServiceButtonHorizontal.getByName(JSONMapUtils.getString(map, "cart_button_horizontal"),
                ServiceButtonHorizontal.CENTER);
        return sku;
    }
}
