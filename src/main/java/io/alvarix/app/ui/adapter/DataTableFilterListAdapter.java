/*
 * Lists filter choices as styled text cells and reports a tapped choice's string through
 * Callback.setData. Each bind sets the cell's text, restyles it from the shared TagsDropdownItem
 * and attaches a click listener holding that row's string.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;

public class DataTableFilterListAdapter extends RecyclerView.Adapter<DataTableFilterListAdapter.CellItemHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<String> listCellItem;
    private Callback callback;
    /**
     * Text and background settings shared by every cell in the list.
     */
    private PageSectionSearchStyle.TagsDropdownItem filter_dropdown_item;

    public DataTableFilterListAdapter(Context context, ArrayList<String> listCellItem, PageSectionSearchStyle.TagsDropdownItem filter_dropdown_item, Callback callback) {
        this.context = context;
        this.listCellItem = listCellItem;
        this.callback = callback;
        this.filter_dropdown_item = filter_dropdown_item;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CellItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellItemHolder(layoutInflater.inflate(R.layout.item_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemHolder holder, int position) {
        String cellItem = listCellItem.get(position);
        holder.cellItem.setText(cellItem);
        searchButtonStyleSetUp(holder, filter_dropdown_item);

        // A new listener is set on every bind, replacing the one left from the row this holder
        // showed before, so a tap reports the string now displayed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setData(cellItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listCellItem.size();
    }

    private void searchButtonStyleSetUp(@NonNull CellItemHolder holder, PageSectionSearchStyle.TagsDropdownItem tagStyle) {
        // The style name is looked up with REGULAR passed as the fallback.
        final PageTextStyle pageTextStyle = PageTextStyle.getByName(tagStyle.style, PageTextStyle.REGULAR);

        final PageNormalTextStyle tagTextStyle = new PageNormalTextStyle(
                tagStyle.tagDropdownItemColor,
                pageTextStyle,
                tagStyle.font,
                tagStyle.size
        );
        tagTextStyle.apply(context, holder.cellItem, true);

        // A fresh GradientDrawable per bind gives each cell its own background, with corners
        // rounded to radius and color taken from the tag's background color and alpha.
        final GradientDrawable customButtonBgDrawable = new GradientDrawable();
        customButtonBgDrawable.setCornerRadius(tagStyle.radius);
        customButtonBgDrawable.setColor(ColorUtils.getColor(context,
                tagStyle.tagDropdownItemBgColor,
                tagStyle.tagDropdownItemBgColorAlpha,
                R.color.design_default_color_background));
        customButtonBgDrawable.setCornerRadius(tagStyle.radius);

        holder.cellItem.setBackground(customButtonBgDrawable);

    }

    public static class CellItemHolder extends RecyclerView.ViewHolder {

        public TextView cellItem;

        public CellItemHolder(@NonNull View itemView) {
            super(itemView);
            cellItem = itemView.findViewById(R.id.cell_item);
        }
    }

    /**
     * Implemented by the owner to receive the text of the tapped item.
     */
    public interface Callback {
        void setData(String dropDownItem);
    }

}
