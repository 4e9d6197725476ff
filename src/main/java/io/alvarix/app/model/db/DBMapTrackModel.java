/*
 * Plain data holder for one track on a project map between point a and point b, with is_a2b and
 * is_b2a direction flags.
 */
package io.alvarix.app.model.db;

public class DBMapTrackModel
        extends DBCloneModel<DBMapTrackModel> {

    public int id;
    public int project_id;
    public String created_at = "";
    public String updated_at = "";
    public int project_map_id;
    public int a_point_id;
    public int b_point_id;
    public String tags;
    public String content;
    public boolean is_a2b;
    public boolean is_b2a;

    private static final String LOG_CLASS = "DBMapTrackModel";
}
