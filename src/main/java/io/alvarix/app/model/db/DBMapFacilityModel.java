/*
 * Holds one map facility row of a catalog (timestamps, creator, title, publish time and rank) and
 * provides a hand-written copy and a field-by-field log dump.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapFacilityModel
    implements ExpandableGridModel {

        public int id;
        public String created_at = "";
        public String updated_at = "";
        public int creator_user_id;
        public int catalog_id;
        public String title = "";
        public String published_at = "";
        public int rank;

    //----------------------------------------------------------------------------------------------

    @Override
    public DBMapFacilityModel clone() {
        // Builds the new instance field by field instead of calling Object.clone, sharing the same
        // string references. A field added to the class must also be added here, or the copy keeps
        // that field's default.
        DBMapFacilityModel model = new DBMapFacilityModel();

        model.id = id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.creator_user_id = creator_user_id;
        model.catalog_id = catalog_id;
        model.title = title;
        model.published_at = published_at;
        model.rank = rank;

        return model;
    }

    //----------------------------------------------------------------------------------------------

    private static final String LOG_CLASS = "DBMapFacilityModel";

    public void print(final String prefix, final String message) {
        // Gives catalog_id to ModelUtils as context, then logs each field by name. New fields need
        // a line here to appear in the output.
        final ModelUtils modelUtils = new ModelUtils(prefix, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("published_at", published_at);
        modelUtils.print("rank", rank);
    }
}
