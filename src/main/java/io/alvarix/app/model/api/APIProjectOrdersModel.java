/*
 * Parses an orders reply holding either one order or a list, chosen by isOrder, plus the
 * order_status map keyed by integer.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerOrderStatusModel;
import io.alvarix.app.model.server.ServerProjectOrderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class APIProjectOrdersModel extends APIBaseModel {
    public ArrayList<ServerProjectOrderModel> project_orders;
    public HashMap<Integer, ServerOrderStatusModel> order_status;
    public int orderId;

    private boolean isOrder;

    /**
     * isOrder is stored before parseIds runs, hence the deferred base parse.
     */
    public APIProjectOrdersModel(String str, boolean isOrder) {
        super(str, false);
        this.isOrder = isOrder;
        parseIds();
    }

    @Override
    void parseIds() {
        order_status = ServerOrderStatusModel.parses(jResult, "order_status");
        // A single order is wrapped in a one-element list and its id is copied to orderId; if
        // project_order is absent, project_orders stays null and orderId stays 0.
        if (isOrder) {
            ServerProjectOrderModel order = ServerProjectOrderModel.parse(jResult, "project_order");
            if (null != order) {
                orderId = order.id;
                project_orders = new ArrayList<>(1);
                project_orders.add(order);
            }
        } else {
            this.project_orders = ServerProjectOrderModel.parses(jResult, "project_orders");
        }
    }
}
