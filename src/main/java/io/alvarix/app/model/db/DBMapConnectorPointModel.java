/*
 * Plain data holder for one row that joins a map connector, a map point and a connector group by
 * id, plus two boolean track flags; it extends DBCloneModel typed to itself.
 */
package io.alvarix.app.model.db;

public class DBMapConnectorPointModel
        extends DBCloneModel<DBMapConnectorPointModel> {

    public int id;
    public int project_id;
    public String created_at = "";
    public String updated_at = "";
    public int map_connector_id;
    public int map_point_id;
    public int map_connector_group_id;
    public boolean is_connector_to_map_track;
    public boolean is_map_to_connector_track;
    public String hash_key = "";
    public String content = "";

    private static final String LOG_CLASS = "DBMapConnectorPointModel";
}
