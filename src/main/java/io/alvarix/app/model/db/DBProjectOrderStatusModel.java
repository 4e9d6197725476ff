/*
 * Plain field holder for one status entry of a whole order, tied to it by project_order_id.
 */
package io.alvarix.app.model.db;

public class DBProjectOrderStatusModel extends DBCloneModel<DBProjectOrderStatusModel> {

    public int id;
    public int project_order_id;
    public String created_at = "";
    public int project_id;
    public String title = "";
    public String icon = "";
    public String note = "";
}
