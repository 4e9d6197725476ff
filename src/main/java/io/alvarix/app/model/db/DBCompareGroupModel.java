/*
 * Compare group row with id, catalog and title; clone gives a separate copy and print logs each
 * field through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBCompareGroupModel {
    private static final String LOG_CLASS = "DBCompareGroupModel";
    public int id;
    public int catalog_id;
    public String title = "";

    @Override
    public DBCompareGroupModel clone() {
        DBCompareGroupModel model = new DBCompareGroupModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.title = title;

        return model;
    }

    public void print(String prefix, String info){
        ModelUtils mModelUtils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        mModelUtils.print("id", id);
        mModelUtils.print("catalog_id", catalog_id);
        mModelUtils.print("title", title);
    }
}
