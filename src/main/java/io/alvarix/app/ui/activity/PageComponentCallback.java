package io.alvarix.app.ui.activity;

import android.view.View;

import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBSkuModel;

import java.util.ArrayList;

/**
 * What a page's sections ask of the screen that shows them: the gallery, the theme colour and the
 * cart. The view passed with a cart change is the section's list, redrawn after the change.
 */
public interface PageComponentCallback {
    /**
     * The source is an analytics constant, so it records where the gallery was opened from.
     */
    void openGallery(ArrayList<DBFileModel> files, int position, boolean titleVisibility,
                     AnalyticsConstants.SOURCE source);

    int getThemeBGColor();

    /**
     * Looked up by sku id rather than by sku model.
     */
    DBCartModel getCart(int skuId);

    void addInCart(View view, DBSkuModel sku);

    void removeFromCart(View view, DBSkuModel sku);
}
