/*
 * Shows one stored order with its items, status, price, time, addresses and business note.
 * readIntent takes the order id, and loadFromStorage reads the project user, the order, its latest
 * status, the two addresses parsed from the order's JSON strings, the order items, and the SKUs
 * and files for those items from the local database. configView fills a reusable header view with
 * the order summary and a reusable footer view with the addresses and note, and shows the items
 * through OrderDetailsAdapter. The adapter calls back into getSku and getIconFile for per-row
 * lookups. Tapping an item opens its item-details screen.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectOrderItemModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectOrderStatusModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.server.ServerOrderAddressModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.OrderDetailsAdapter;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailsActivity extends BaseUpdateActivity implements OrderDetailsAdapter.Callback {

    private static final String LOG_CLASS = "OrderDetailsActivity";

    private ListView lvOrderDetails;

    private OrderDetailsAdapter orderDetailsAdapter;

    private View vOrderDetailsLayout,vAddressLayout;
    private TextView tvOrderIdLabel,tvOrderId, tvOrderStatus, tvPrice, tvTime;

    private TextView tvBillingAddressHeading,tvBillingAddressTitle,tvBillingAddressChange,tvBillingAddress,tvBillingAddressEdit;
    private TextView tvShippingAddressHeading,tvShippingAddressTitle,tvShippingAddressChange,tvShippingAddress,tvShippingAddressEdit;
    private TextView tvOrderBusinessNote;
    private LinearLayout llBillingAddress,llShippingAddress, llOrderBusinessNote, llContinueBtn;

    /**
     * Stays 0 when the intent carries no "order_id" extra.
     */
    private int orderId;

    private DBProjectUserModel projectUser;
    private DBProjectOrderModel order;
    private DBProjectOrderStatusModel orderStatus;
    private DBProjectUserAddressModel shippingAddress,billingAddress;
    private ArrayList<DBProjectOrderItemModel> orderItems;
    /**
     * Both maps stay null unless loadFromStorage finds both the order and the project user; the
     * getters below handle that null case.
     */
    private Map<Integer,DBSkuModel> mapSkus;
    private HashMap<Integer, DBFileModel> mapFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_details);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // getIntExtra returns the default 0 when the extra is missing.
        orderId = getIntent().getIntExtra("order_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        projectUser = DatabaseClient.getProjectUser(mContext, projectId, SettingHelper.getUserId(mContext));
        order = DatabaseClient.getProjectOrder(mContext,projectId, orderId);
        // Everything below is keyed by the order and user, so with no stored order or user the
        // status, addresses, items and maps stay null.
        if (order != null && projectUser != null) {
            orderStatus = DatabaseClient.getLastProjectOrderStatus(mContext,projectId,orderId);
            shippingAddress = getOrderAddress(order.shipping_address);
            billingAddress = getOrderAddress(order.billing_address);
            orderItems = DatabaseClient.getProjectOrderItems(mContext, projectId, orderId);

            // Items that are null or have a sku_id of 0 or below are skipped, so an order with no
            // such items passes an empty id list to both lookups below.
            ArrayList<Integer> skuIds = new ArrayList<>();
            if (orderItems != null && !orderItems.isEmpty()) {
                for (DBProjectOrderItemModel orderItem : orderItems) {
                    if (orderItem != null && orderItem.sku_id > 0) {
                        skuIds.add(orderItem.sku_id);
                    }
                }
            }

            mapSkus = DatabaseClient.getSkusByIds(mContext, projectId, skuIds);

            // Files are looked up by the project's icon file id together with the SKU id list, and
            // the result backs getIconFile.
            mapFiles = DatabaseClient.getPageFiles(mContext, project.icon_file_id, null, null, skuIds, null, null, null);
        }
    }

    /**
     * Parses an address JSON string into a user-address model tied to projectUser.id. It returns
     * null for a null or empty string or when parse gives no model. It reads projectUser.id
     * without a check, so it is only called after loadFromStorage has confirmed projectUser is
     * non-null.
     */
    private DBProjectUserAddressModel getOrderAddress(String serverAddress) {
        if (TextUtils.isEmpty(serverAddress))
            return null;

        JSONObject jsonObject = JSONReader.getJSONObject(serverAddress);
        ServerOrderAddressModel serverModel = ServerOrderAddressModel.parse(jsonObject, projectUser.id);
        if (serverModel != null)
            return serverModel.getDBModel();

        return null;
    }

    /**
     * A billing address may be missing, but a missing shipping address, order, user or an empty
     * item list makes the screen invalid.
     */
    @Override
    public boolean isValidActivity() {
        if (super.isValidActivity() && projectUser != null && shippingAddress != null && order != null
                && orderItems != null && !orderItems.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_details);
    }

    @Override
    public void findView() {
        // The header and footer are inflated only once and then reused. This keeps the
        // removeHeaderView and removeFooterView calls in configView pointing at the same instances
        // that were added.
        if (vOrderDetailsLayout == null)
            vOrderDetailsLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_order_details, null, false);
        tvOrderIdLabel = (TextView) vOrderDetailsLayout.findViewById(R.id.order_id_label);
        tvOrderId = (TextView) vOrderDetailsLayout.findViewById(R.id.order_id);
        tvOrderStatus = (TextView) vOrderDetailsLayout.findViewById(R.id.order_status);
        tvPrice = (TextView) vOrderDetailsLayout.findViewById(R.id.price);
        tvTime = (TextView) vOrderDetailsLayout.findViewById(R.id.time);

        // The list comes from the activity layout, while the header and footer views are detached
        // layouts that configView attaches to it.
        lvOrderDetails = (ListView) findViewById(R.id.list_view);

        if (vAddressLayout == null)
            vAddressLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_order_address_content, null, false);
        llShippingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.shipping_address);
        tvShippingAddressHeading = (TextView) llShippingAddress.findViewById(R.id.address_heading);
        tvShippingAddressTitle = (TextView) llShippingAddress.findViewById(R.id.address_title);
        tvShippingAddressChange = (TextView) llShippingAddress.findViewById(R.id.change_address);
        tvShippingAddress = (TextView) llShippingAddress.findViewById(R.id.address);
        tvShippingAddressEdit = (TextView) llShippingAddress.findViewById(R.id.edit);
        llBillingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.billing_address);
        tvBillingAddressHeading = (TextView) llBillingAddress.findViewById(R.id.address_heading);
        tvBillingAddressTitle = (TextView) llBillingAddress.findViewById(R.id.address_title);
        tvBillingAddressChange = (TextView) llBillingAddress.findViewById(R.id.change_address);
        tvBillingAddress = (TextView) llBillingAddress.findViewById(R.id.address);
        tvBillingAddressEdit = (TextView) llBillingAddress.findViewById(R.id.edit);
        llOrderBusinessNote = (LinearLayout) vAddressLayout.findViewById(R.id.layout_order_business_note);
        tvOrderBusinessNote = (TextView) llOrderBusinessNote.findViewById(R.id.order_business_note);
        llContinueBtn = (LinearLayout) vAddressLayout.findViewById(R.id.continue_btn_layout);
    }

    @Override
    public void configView() {
        // The adapter is built once around the orderItems list, and later calls only notify it of
        // changes.
        if (orderDetailsAdapter == null) {
            orderDetailsAdapter = new OrderDetailsAdapter(mContext, project, orderItems, this);
            lvOrderDetails.setAdapter(orderDetailsAdapter);
        } else {
            orderDetailsAdapter.notifyDataSetChanged();
        }

        // Removing before adding stops a second configView call from stacking a duplicate header.
        lvOrderDetails.removeHeaderView(vOrderDetailsLayout);
        lvOrderDetails.addHeaderView(vOrderDetailsLayout);

        ViewUtils.setText(tvOrderIdLabel, LocalizeStringUtils.getString(mContext, R.string.txt_order_id) + ":");
        // configView dereferences order and project directly, so it relies on loadFromStorage
        // having found an order.
        ViewUtils.setText(tvOrderId, String.valueOf(order.id));
        // An order with no stored status row shows an empty status.
        ViewUtils.setText(tvOrderStatus, orderStatus == null ? "" : orderStatus.title);
        // The total is formatted with the project's currency.
        String formattedAmount = StringUtils.getAmount(project.getCurrency(), order.total_price);
        ViewUtils.setText(tvPrice, formattedAmount);
        ViewUtils.setText(tvTime, TimeUtils.getTimeInFormat(order.created_at));

        // Same remove-then-add step as the header, for the address footer.
        lvOrderDetails.removeFooterView(vAddressLayout);
        lvOrderDetails.addFooterView(vAddressLayout);

        // Hiding Change shipping and billing address
        tvShippingAddressChange.setVisibility(View.GONE);
        tvShippingAddressEdit.setVisibility(View.GONE);
        tvBillingAddressChange.setVisibility(View.GONE);
        tvBillingAddressEdit.setVisibility(View.GONE);
        llContinueBtn.setVisibility(View.GONE);

        // Shipping is filled first because the billing section depends on whether a shipping
        // address exists.
        updateShippingAddress();
        updateBillingAddress();

        // A null or empty business note hides the whole note block.
        if(TextUtils.isEmpty(order.business_note)){
            llOrderBusinessNote.setVisibility(View.GONE);
        }
        else {
            llOrderBusinessNote.setVisibility(View.VISIBLE);
            tvOrderBusinessNote.setText(order.business_note);
        }
    }

    /**
     * Falls back to the "add" text and hides the title when there is no shipping address.
     */
    private void updateShippingAddress() {
        // shipping address
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));
        String shippingAddressText = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (shippingAddress != null) {
            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.name);
            shippingAddressText = shippingAddress.getAddressWithContactText();
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);
        }

        tvShippingAddress.setText(shippingAddressText);
    }

    /**
     * The billing block is hidden when there is no shipping address. If the billing address is
     * null or isSameAddress reports it matches shipping, the "same as shipping" message is shown
     * without a title. For example, an empty billing JSON string gives a null billingAddress,
     * which leads to that message.
     */
    private void updateBillingAddress() {
        if (shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
        } else {
            llBillingAddress.setVisibility(View.VISIBLE);
            // billing address
            tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
            String billingAddressText = LocalizeStringUtils.getString(mContext, R.string.msg_same_as_shipping_address);
            if (billingAddress != null && !billingAddress.isSameAddress(shippingAddress)) {
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setText(billingAddress.name);
                billingAddressText = billingAddress.getAddressWithContactText();
            } else {
                tvBillingAddressTitle.setVisibility(View.GONE);
            }

            tvBillingAddress.setText(billingAddressText);
        }
    }

    /**
     * Left empty because all drawing happens in configView.
     */
    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        lvOrderDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header and footer were added without data objects, so taps on them return
                // null here and fail the instanceof check. Only item rows open the details screen.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof DBProjectOrderItemModel) {
                    DBProjectOrderItemModel orderItem = (DBProjectOrderItemModel) obj;
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.SKU, AnalyticsConstants.SOURCE.LIST), orderItem);
                    Intent intent = new Intent(getApplicationContext(), OrderItemDetailsActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("order_item_id", orderItem.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void callApi() {
        // Requests the project's orders with the flag set to false. The base class filters the
        // callback through the three checks below.
        APIClient.getProjectOrders(mContext, apiClientCallBack, projectId, false);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // Only responses for the orders request are handled.
        return tag == APITag.GET_PROJECT_ORDERS;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // The result is matched exactly against "api_client_success", and "api_client_failed"
        // counts as invalid.
        return "api_client_success".equals(result);
    }

    @Override
    protected boolean isInValidApiResult(String result) {
        return "api_client_failed".equals(result);
    }


    @Override
    protected int getCustomDataProjectId() {
        // Returns -1 when the project is not loaded.
        return (project != null) ? project.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The order id serves as the type id.
        return orderId;
    }

    @Override
    public DBFileModel getIconFile(int fileId) {
        // This lookup returns null until loadFromStorage has built the map, and also for any file
        // id that has no entry.
        if (mapFiles == null)
            return null;

        return mapFiles.get(fileId);
    }

    @Override
    public DBSkuModel getSku(int skuId) {
        // A null or empty SKU map gives null, as does an id with no matching entry.
        if (mapSkus == null || mapSkus.isEmpty())
            return null;

        return mapSkus.get(skuId);
    }
}
