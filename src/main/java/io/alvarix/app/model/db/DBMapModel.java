/*
 * Holds one map row of a project, with icon and layout file references, display flag,
 * normalisation value and rank. It offers presence checks and builds DBImageModel objects for the
 * logo and layout; it extends DBCloneModel typed to itself.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapModel
    extends DBCloneModel<DBMapModel>
        implements ExpandableGridModel {

        public int id;
        public int project_id;
        public String title;
        public String slug;
        public int icon_file_id;
        public String icon;
        public int layout_file_id;
        public boolean is_display;

        public String published_at;
        public String created_at;
        public String updated_at;

        public String tags;
        public String hash_key;
        public String content;
        public int map_normalisation;
        public int rank;


    //----------------------------------------------------------------------------------------------

    public boolean hasMapLogo() {
        // A logo counts as present when the icon string is non-empty; icon_file_id is not
        // consulted.
        return !StringUtils.isEmptyString(icon);
    }

    public boolean hasMapLayout() {
        // Any non-zero layout_file_id counts as having a layout.
        return layout_file_id != 0;
    }

    public DBImageModel mapLogo() {
        // Returns an image that carries only this map's id and its project_id as catalog_id. The
        // uri, colours and metadata stay empty, so quality lookups on it return their defaults.
        DBImageModel logo = new DBImageModel();
        logo.id = id;
        logo.catalog_id = project_id;
        return logo;
    }

    public DBImageModel mapLayout() {
        // Builds the same two fields as mapLogo: id from the map and catalog_id from project_id.
        DBImageModel logo = new DBImageModel();
        logo.id = id;
        logo.catalog_id = project_id;
        return logo;
    }

    //----------------------------------------------------------------------------------------------

    private static final String LOG_CLASS = "DBMapModel";
}
