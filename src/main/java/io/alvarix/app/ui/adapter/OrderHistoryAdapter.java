/*
 * Lists past orders, each row showing the order id, a status title, the item count, the total
 * price in the project currency, the creation time and a trailing right-angle font icon. Status
 * titles come from a map passed in by the caller. Most fields go through a private setText that
 * hides empty text. The status field uses ViewUtils.setText instead.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectOrderStatusModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class OrderHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DBProjectOrderModel> list;
    private FontIcon nextIcon;
    /**
     * May be null, and it is looked up with the order's id.
     */
    private Map<Integer,DBProjectOrderStatusModel> mapOrderStatus;
    private DBProjectModel project;

    public OrderHistoryAdapter(Context context, DBProjectModel project, ArrayList<DBProjectOrderModel> list, Map<Integer,DBProjectOrderStatusModel> mapOrderStatus) {
        this.context = context;
        this.project = project;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.mapOrderStatus = mapOrderStatus;
        // Built once here and shared by every row rather than created on each bind.
        nextIcon = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBProjectOrderModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DBProjectOrderModel item = getItem(i);
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_order_history, viewGroup, false);
        }
        TextView orderTitleTextView = (TextView) view.findViewById(R.id.order_id_label);
        // A colon is appended to the localized label, so this text is never empty and the label is
        // always shown.
        setText(orderTitleTextView, LocalizeStringUtils.getString(context, R.string.txt_order_id)+":");
        TextView orderIdTextView = (TextView) view.findViewById(R.id.order_id);
        // Concatenating with an empty string turns the int id into text, so an id of 42 shows as
        // "42".
        setText(orderIdTextView, ""+item.id);

        TextView statusTextView = (TextView) view.findViewById(R.id.order_status);
        // A null map or an absent entry both give a null status, which becomes an empty title.
        DBProjectOrderStatusModel orderStatusModel = mapOrderStatus == null ? null : mapOrderStatus.get(item.id);
        String statusText = orderStatusModel == null ? "":orderStatusModel.title;
        ViewUtils.setText(statusTextView, statusText);


        TextView itemsTextView = (TextView) view.findViewById(R.id.items);
        // For example, total_items of 5 shows as "5 " followed by the localized items word.
        String itemsText = item.total_items + " " + LocalizeStringUtils.getString(context, R.string.txt_items);
        setText(itemsTextView, itemsText);

        TextView priceTextView = (TextView) view.findViewById(R.id.price);
        setText(priceTextView, StringUtils.getAmount(project.getCurrency(), item.total_price));

        TextView timeTextView = (TextView) view.findViewById(R.id.time);
        // created_at is formatted by TimeUtils, and an empty result hides the time field through
        // setText below.
        setText(timeTextView, TimeUtils.getTimeInFormat(item.created_at));

        TextView nextTextView = (TextView) view.findViewById(R.id.next);
        FontCache.setFontIcon(context, nextTextView, nextIcon);


        return view;
    }

    /**
     * Hides the view for null or empty text and shows it otherwise. Both states are set because
     * recycled rows can arrive hidden. Text is only written when it is non-empty, so a hidden view
     * keeps its old text.
     */
    private void setText(TextView textView, String text) {
        if(TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
