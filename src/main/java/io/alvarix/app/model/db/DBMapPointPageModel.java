/*
 * Plain data holder for one row that joins a map point, a map and a page within a project; note
 * that rank is held as a String here.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBMapPointPageModel
        extends DBCloneModel<DBMapPointPageModel>
        implements ExpandableGridModel {

        public int id;
        public String created_at = "";
        public String updated_at = "";
        public int project_id;
        public int map_point_id;
        public int map_id;
        public int page_id;
        public String rank;
        public String content;


    private static final String LOG_CLASS = "DBMapPointPageModel";
}
