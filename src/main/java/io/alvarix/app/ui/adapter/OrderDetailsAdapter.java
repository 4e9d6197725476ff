/*
 * Shows the line items of one order, each with title, subtitle, note, quantity and a price
 * formatted in the project's currency. The SKU icon is found in two steps through the Callback:
 * the item's sku_id gives a SKU, and that SKU's icon_file_id gives the file. The adapter keeps no
 * cache, so both lookups run again on every bind, and a missing result at either step hides the
 * icon.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectOrderItemModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DBProjectOrderItemModel> list;
    private DBProjectModel project;
    private Callback callback;

    /**
     * Lookups the host supplies, and each may return null when nothing is found.
     */
    public interface Callback {
        DBSkuModel getSku(int skuId);
        DBFileModel getIconFile(int fileId);
    }

    public OrderDetailsAdapter(Context context, DBProjectModel project, ArrayList<DBProjectOrderItemModel> list, Callback callback) {
        this.context = context;
        this.project = project;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBProjectOrderItemModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DBProjectOrderItemModel item = getItem(i);
        // ListView hands back scrolled-off rows, so a row is inflated only when none is offered
        // for reuse.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_order_details, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.sku_icon);
        TextView skuTitleTextView = (TextView) view.findViewById(R.id.sku_title);
        TextView skuSubtitleTextView = (TextView) view.findViewById(R.id.sku_subtitle);

        TextView noteTextView = (TextView) view.findViewById(R.id.note);
        ViewUtils.setText(noteTextView, item.note);

        TextView qtyTextView = (TextView) view.findViewById(R.id.items);
        // For example, a quantity of 3 shows as "3 " followed by the localized items word.
        String qtyText = item.quantity + " " + LocalizeStringUtils.getString(context, R.string.txt_items);
        ViewUtils.setText(qtyTextView, qtyText);

        TextView priceTextView = (TextView) view.findViewById(R.id.amount);

        // The callback is dereferenced here without a check, so it must be non-null when the
        // adapter is built.
        DBSkuModel sku = callback.getSku(item.sku_id);
        DBFileModel iconFile = null;
        // The icon lookup runs only when a SKU was found, so iconFile stays null when the SKU is
        // missing.
        if(sku != null) {
            iconFile = callback.getIconFile(sku.icon_file_id);
        }
        // Visibility is set in both branches because a recycled row may still carry the hidden
        // state from an earlier item.
        if(iconFile == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, imageView, iconFile);
        }


        ViewUtils.setText(skuTitleTextView, item.title);
        ViewUtils.setText(skuSubtitleTextView, item.subtitle);
        // The project supplies the currency, so it must be non-null for every bind.
        ViewUtils.setText(priceTextView, StringUtils.getAmount(project.getCurrency(), item.price));

        return view;
    }
}
