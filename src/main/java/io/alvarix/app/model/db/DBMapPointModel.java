/*
 * Plain data holder for one point on a project map, with title, icon, slug, tags, content and
 * float map_x and map_y coordinates, typed into DBCloneModel as itself.
 */
package io.alvarix.app.model.db;

public class DBMapPointModel
        extends DBCloneModel<DBMapPointModel> {

    public int id;
    public int project_id;
    public String title;

    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";

    public int icon_file_id;
    public String icon;

    public String slug = "";
    public String tags;

    public int project_map_id;

    public float map_x;
    public float map_y;

    public String content;

    private static final String LOG_CLASS = "DBMapPointModel";
}
