/*
 * Plain field holder for one line of a project order. It is tied to its order by project_order_id,
 * and price is held as a long.
 */
package io.alvarix.app.model.db;

public class DBProjectOrderItemModel extends DBCloneModel<DBProjectOrderItemModel> {

    public int id;
    public int project_order_id;
    public int project_id;
    public int sku_id;
    public String title = "";
    public String subtitle = "";
    public int quantity;
    public long price;
    public String note = "";
    public String updated_at = "";
}
