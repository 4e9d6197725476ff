/*
 * Lists the project's stored orders along with each order's latest status, and refreshes them from
 * the server when internet is available. loadFromStorage reads the orders and a status map.
 * updateUI copies the orders into the list that the adapter displays, and shows either that list
 * or an empty message. processor requests the orders with the flag set to true. A successful
 * GET_PROJECT_ORDERS callback reloads storage on a worker thread and then runs updateUI back on
 * the UI thread. Tapping an order logs an analytics event and opens OrderDetailsActivity with the
 * project and order ids.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectOrderStatusModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.OrderHistoryAdapter;

import java.util.ArrayList;
import java.util.Map;

public class OrderHistoryActivity extends BaseHeaderActivity implements APIClientCallBack {

    private static final String LOG_CLASS = "OrderHistoryActivity";

    private ListView lvOrderHistory;
    private TextView tvEmptyMessage;

    private OrderHistoryAdapter orderHistoryAdapter;

    /**
     * This activity serves as its own API callback and is passed to APIClient.
     */
    private APIClientCallBack apiClientCallBack = this;

    private Map<Integer, DBProjectOrderStatusModel> mapOrderStatus;
    /**
     * Holds the status map instance the current adapter was built with, so populateOrders can tell
     * when a reload has produced a new one.
     */
    private Map<Integer, DBProjectOrderStatusModel> adapterOrderStatus;
    /**
     * projectOrders holds the storage result and may be null. projectOrdersUI is the list the
     * adapter keeps and is refilled in place.
     */
    private ArrayList<DBProjectOrderModel> projectOrders = new ArrayList<>();
    private ArrayList<DBProjectOrderModel> projectOrdersUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_history);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        projectOrders = DatabaseClient.getProjectOrders(mContext, projectId);
        mapOrderStatus = DatabaseClient.getMapLastProjectOrderStatus(mContext,projectId);
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_history);
    }

    @Override
    public void findView() {
        lvOrderHistory = (ListView) findViewById(R.id.list_view);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_order));
    }

    @Override
    public void setListener() {
        lvOrderHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views on this list, the tap position maps directly to an adapter
                // index.
                DBProjectOrderModel order = orderHistoryAdapter.getItem(position);
                if (order != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ORDER, AnalyticsConstants.SOURCE.LIST), order);
                    Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("order_id", order.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateOrders();
    }

    private void populateOrders() {
        // The list is cleared in place rather than replaced, so an adapter that is only notified
        // still holds this same list.
        projectOrdersUI.clear();
        if (projectOrders != null && !projectOrders.isEmpty()) {
            for (DBProjectOrderModel projectOrder : projectOrders) {
                // Each row gets the order's clone() instead of the stored object.
                projectOrdersUI.add(projectOrder.clone());
            }
        }

        // The map check uses reference comparison, so a map with equal contents but a different
        // instance still triggers a rebuild.
        if (orderHistoryAdapter == null || adapterOrderStatus != mapOrderStatus) {
            // The adapter is rebuilt whenever a reload assigns a new mapOrderStatus.
            adapterOrderStatus = mapOrderStatus;
            orderHistoryAdapter = new OrderHistoryAdapter(mContext,project, projectOrdersUI,mapOrderStatus);
            lvOrderHistory.setAdapter(orderHistoryAdapter);
        } else {
            orderHistoryAdapter.notifyDataSetChanged();
        }

        // An empty or null order list shows the empty message in place of the list.
        if (projectOrdersUI.isEmpty()) {
            tvEmptyMessage.setVisibility(View.VISIBLE);
            lvOrderHistory.setVisibility(View.GONE);
        } else {
            tvEmptyMessage.setVisibility(View.GONE);
            lvOrderHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void processor() {
        super.processor();
        refreshOrders();
    }

    private void refreshOrders() {
        // Without internet no request is made, and the stored list stays as shown.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getProjectOrders(mContext, apiClientCallBack, projectId, true);
        }
    }

    @Override
    public void onApiClientSuccess(String result,APITag apiTag) {
        // Any result other than "api_client_failed", compared ignoring case, counts as success.
        if (!result.equalsIgnoreCase("api_client_failed")) {
            if (apiTag == APITag.GET_PROJECT_ORDERS) {
                // Reload from storage off the UI thread, then refresh the list
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // loadFromStorage replaces projectOrders and mapOrderStatus on this worker
                        // thread. updateUI reads them only after being posted to the UI thread.
                        loadFromStorage();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                }).start();
            }
        }
    }
}
