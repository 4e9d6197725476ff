/*
 * Holds what a banner needs: images, catalog and product ids, an optional title, background and
 * text colors, and a Context. The shorter constructors delegate to the full one. They set
 * productId to 0, and the shortest also sets title to the empty string.
 */
package io.alvarix.app.model.ui;

import android.content.Context;

import io.alvarix.app.model.db.DBFileModel;

import java.util.ArrayList;

public class UIBannersModel {

    public ArrayList<DBFileModel> images;
    public int catalogId, productId;
    public String title;
    public String colorBG;
    public String colorText;
    /**
     * The given Context is kept for as long as this model is held.
     */
    public Context context;

    public UIBannersModel(Context ctx, ArrayList<DBFileModel> images, int catalogId, int productId, String title, String colorBG, String colorText) {
        context = ctx;
        this.images = images;
        this.catalogId = catalogId;
        this.productId = productId;
        this.title = title;
        this.colorBG = colorBG;
        this.colorText = colorText;
    }

    public UIBannersModel(Context ctx, ArrayList<DBFileModel> images, int catalogId, String title, String colorBG, String colorText) {
        this(ctx, images, catalogId, 0, title, colorBG, colorText);
    }

    public UIBannersModel(Context ctx, ArrayList<DBFileModel> images, int catalogId, String colorBG, String colorText) {
        this(ctx, images, catalogId, 0, "", colorBG, colorText);
    }
}
