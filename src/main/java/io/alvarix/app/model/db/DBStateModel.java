/*
 * Plain record of a state title and the country_id it belongs to; it extends DBCloneModel
 * parameterised with itself.
 */
package io.alvarix.app.model.db;

public class DBStateModel extends DBCloneModel<DBStateModel> {
    public int id;

    public int country_id;
    public String title = "";
}
