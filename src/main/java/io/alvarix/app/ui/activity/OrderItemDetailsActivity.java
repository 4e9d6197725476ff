/*
 * Shows one order item: the item id comes from the launching intent, then the item, its parent
 * order, the SKU's icon file and the item's status history are read from the local database and
 * rendered as a header plus a vertical status timeline. The activity hooks are overrides of
 * BaseUpdateActivity, sharing state through the fields filled in loadFromStorage. configView
 * dereferences orderItem and project without null checks, and isValidActivity is the only place
 * here that requires order and orderItem to exist. A refresh calls the project-orders API, and
 * only GET_PROJECT_ORDERS responses are treated as relevant.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectOrderItemModel;
import io.alvarix.app.model.db.DBProjectOrderItemStatusModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class OrderItemDetailsActivity extends BaseUpdateActivity {

    private static final String LOG_CLASS = "OrderItemDetailsActivity";

    private DBProjectOrderModel order;
    private DBProjectOrderItemModel orderItem;
    private ArrayList<DBProjectOrderItemStatusModel> statuses;

    private int orderItemId;

    private DBFileModel iconFile;

    private ImageView ivIcon;
    private TextView tvTitle, tvSubtitle, tvItems, tvAmount;

    private LinearLayout llOrderStatusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActivity(LOG_CLASS, R.layout.activity_order_item_details);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        // A missing extra yields 0, and this same id is what getTypeId reports.
        orderItemId = getIntent().getIntExtra("order_item_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        orderItem = DatabaseClient.getOrderItem(mContext, projectId, orderItemId);
        // Cleared on every load so that a missing item or SKU leaves no icon from an earlier load.
        iconFile = null;

        if (orderItem != null) {
            // The parent order is found through the item's project_order_id; the SKU icon and
            // statuses below are optional, but the order is required by isValidActivity.
            order = DatabaseClient.getProjectOrder(mContext, projectId, orderItem.project_order_id);

            DBSkuModel sku = DatabaseClient.getSku(mContext, projectId, orderItem.sku_id);
            if (sku != null) {
                iconFile = DatabaseClient.getFile(mContext, projectId, sku.icon_file_id);
            }

            statuses = DatabaseClient.getOrderItemStatuses(mContext, projectId, orderItemId);
        }
    }

    @Override
    public boolean isValidActivity() {
        // A missing SKU, icon file or status list does not invalidate the screen; those parts are
        // only hidden or skipped in configView.
        return super.isValidActivity() && order != null && orderItem != null;
    }

    @Override
    public void configData() {
        super.configData();

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_item_details);
    }

    @Override
    public void findView() {
        ivIcon = findViewById(R.id.icon);
        tvTitle = findViewById(R.id.title);
        tvSubtitle = findViewById(R.id.subtitle);
        tvItems = findViewById(R.id.items);
        tvAmount = findViewById(R.id.amount);
        llOrderStatusLayout = findViewById(R.id.order_item_details_layout);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void configView() {
        // iconFile is null when the item has no SKU row or the SKU's icon file is absent, so the
        // image view is removed from the layout.
        if (iconFile == null) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);

            ImageUtils.setImage(mContext, ivIcon, iconFile);
        }

        setText(tvTitle, orderItem.title);
        setText(tvSubtitle, orderItem.subtitle);
        // This string is never empty because the localized word is always appended, so the items
        // row is always shown, e.g. quantity 3 gives "3 " followed by that word.
        setText(tvItems, orderItem.quantity + " " + LocalizeStringUtils.getString(mContext, R.string.txt_items));

        String amount = StringUtils.getAmount(project.getCurrency(), orderItem.price);
        setText(tvAmount, amount);

        // With no statuses the timeline container is left as it is rather than cleared.
        if (statuses == null || statuses.isEmpty()) {
            // do nothing
        } else {
            int size = statuses.size();
            DBProjectOrderItemStatusModel status;

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Cleared before rebuilding so a repeated configView does not append duplicate rows.
            llOrderStatusLayout.removeAllViews();

            for (int s = 0; s < size; s ++) {
                status = statuses.get(s);
                // The first row has no upper line and the last no lower line: with 3 statuses the
                // flags are (false,true), (true,true), (true,false); a single status shows only
                // its dot.
                getView(inflater, llOrderStatusLayout, status, s != 0, s != (size - 1));
            }
        }
    }

    /**
     * Inflates without attaching, then adds the row itself with full-width, wrap-content params,
     * so the returned view is already in parent and the caller ignores it.
     */
    public View getView(LayoutInflater inflater, LinearLayout parent, DBProjectOrderItemStatusModel model, boolean hasUpperLine, boolean hasLowerLine) {
        View view = inflater.inflate(R.layout.layout_order_status, parent, false);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View upperLine = view.findViewById(R.id.upper_line);
        View dot = view.findViewById(R.id.dot);
        View lowerLine = view.findViewById(R.id.lower_line);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvCreatedAt = view.findViewById(R.id.date);

        // INVISIBLE rather than GONE keeps the line's space, so every dot stays at the same
        // position in its row.
        upperLine.setVisibility(hasUpperLine ? View.VISIBLE : View.INVISIBLE);
        lowerLine.setVisibility(hasLowerLine ? View.VISIBLE : View.INVISIBLE);

        upperLine.setBackgroundColor(getThemeTextColor());
        ViewUtils.setThemeColor(dot, getThemeBGColor(), getThemeTextColor());
        lowerLine.setBackgroundColor(getThemeTextColor());

        tvTitle.setText(model.title);
        tvCreatedAt.setText(TimeUtils.getTimeInFormat(model.created_at));

        return view;
    }

    @Override
    public void updateUI() {
    }

    /**
     * Null or empty text hides the view entirely instead of showing a blank line.
     */
    private void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    protected void callApi() {
        // Uses the loaded item's project_id rather than the projectId field.
        APIClient.getProjectOrders(mContext, apiClientCallBack, orderItem.project_id, false);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        return tag == APITag.GET_PROJECT_ORDERS;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        return "api_client_success".equals(result);
    }

    @Override
    protected boolean isInValidApiResult(String result) {
        return "api_client_failed".equals(result);
    }

    @Override
    protected int getCustomDataProjectId() {
        // Falls back to -1 when no project is loaded.
        return project != null ? project.id : -1;
    }

    @Override
    protected int getTypeId() {
        return orderItemId;
    }
}
