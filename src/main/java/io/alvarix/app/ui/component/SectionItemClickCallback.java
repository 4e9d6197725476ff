/*
 * Lets section views report two actions to whoever implements it: adding a product to the cart,
 * and tapping a gallery image at a given section and position.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBSkuModel;

public interface SectionItemClickCallback {
    void addInCart(DBSkuModel sku);

    void onGalleryItemClick(int section_id, int array_position, DBImageModel image);
}
