/*
 * Plain field holder for one status entry of an order item, tied to it by project_order_item_id.
 */
package io.alvarix.app.model.db;

public class DBProjectOrderItemStatusModel extends DBCloneModel<DBProjectOrderItemStatusModel> {

    public int id;
    public int project_order_item_id;
    public String created_at = "";
    public int project_id;
    public String title = "";
    public String icon = "";
    public String note = "";
}
