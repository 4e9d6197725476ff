/*
 * Links a product to a form within a catalog. clone copies the three ids and print logs them with
 * the catalog id as context.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBFormPivotModel {
    private static final String LOG_CLASS = "DBFormPivotModel";
    public int product_id;
    public int catalog_id;
    public int form_id;

    @Override
    public DBFormPivotModel clone() {
        DBFormPivotModel model = new DBFormPivotModel();
        model.product_id = product_id;
        model.catalog_id = catalog_id;
        model.form_id = form_id;
        return model;
    }

    public void print(String prefix, String info){
        ModelUtils mModelUtils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        mModelUtils.print("product_id", product_id);
        mModelUtils.print("catalog_id", catalog_id);
        mModelUtils.print("form_id", form_id);
    }
}
