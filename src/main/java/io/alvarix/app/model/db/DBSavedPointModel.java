/*
 * Plain record tying a saved point to a project and a project user; it extends DBCloneModel
 * parameterised with itself.
 */
package io.alvarix.app.model.db;

public class DBSavedPointModel extends DBCloneModel<DBSavedPointModel> {
    public int id;
    public int project_id;
    public int project_user_id;
}
