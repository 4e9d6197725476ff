/*
 * Holds one row that ties a map facility to a map point inside a catalog, with title, publish
 * time, rank and audit fields. It also provides a hand-written copy and a field-by-field log dump.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapFacilityPointModel
        implements ExpandableGridModel {

    public int id;
    public int catalog_id;
    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;

    /**
     * The two ids that name the facility and the point this row joins. Both are copied by clone
     * and logged by print.
     */
    public int map_facility_id;
    public int map_point_id;

    public String title = "";
    public String published_at = "";
    public int rank;

    //----------------------------------------------------------------------------------------------

    @Override
    public DBMapFacilityPointModel clone() {
        // Copies every field into a fresh instance by hand, sharing string references. A field
        // added to the class must be added here as well, or the copy keeps its default value.
        DBMapFacilityPointModel model = new DBMapFacilityPointModel();

        model.id = id;
        model.catalog_id = catalog_id;
        model.created_at = created_at;
        model.updated_at = updated_at;
        model.creator_user_id = creator_user_id;
        model.map_facility_id = map_facility_id;
        model.map_point_id = map_point_id;
        model.title = title;
        model.published_at = published_at;
        model.rank = rank;

        return model;
    }

    //----------------------------------------------------------------------------------------------

    private static final String LOG_CLASS = "DBMapFacilityPointModel";

    public void print(final String prefix, final String message) {
        // Gives catalog_id to ModelUtils as context, then logs every field by name, including both
        // linked ids.
        final ModelUtils modelUtils = new ModelUtils(prefix, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("map_facility_id", map_facility_id);
        modelUtils.print("map_point_id", map_point_id);
        modelUtils.print("title", title);
        modelUtils.print("published_at", published_at);
        modelUtils.print("rank", rank);
    }
}
