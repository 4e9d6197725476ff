/*
 * Builds a list of filter buttons, one per entry of filterColumnData, and shows only those whose
 * trimmed name is a key of tableData. Tapping a button opens a dialog that lists that column's
 * values without duplicates through DataTableFilterListAdapter. Picking a value relabels the
 * button and switches its icon to a close sign. It also stores the value in the shared filter map
 * under the column's position in tableData's key order, then passes the whole map to the Callback.
 * Tapping the icon removes that column's entry and reports the map again, so the callback receives
 * every active filter at once.
 */
package io.alvarix.app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class TableColumnFilterAdapter extends RecyclerView.Adapter<TableColumnFilterAdapter.ColumnViewHolder> {
    private ArrayList<String> filterColumnData;
    private Map<String, ArrayList<String>> tableData;
    private PageSectionStyleDataTable styleDataTable;
    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private Callback callback;
    /**
     * Holds the active filters shared by all rows, keyed by column index in tableColumns and
     * mapped to the chosen text; the same map instance goes to the callback each time.
     */
    HashMap<Integer,String> filter= new HashMap<>();
    public TableColumnFilterAdapter(Context context,
                                    ArrayList<String> filterColumnData,
                                    Map<String, ArrayList<String>> tableData,
                                    PageSectionStyleDataTable styleDataTable,
                                    Callback callback) {
        this.context = context;
        this.filterColumnData = filterColumnData;
        this.tableData = tableData;
        this.styleDataTable = styleDataTable;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
        // Captured once here, so the indexes used as filter keys follow tableData's key order at
        // construction time.
        this.tableColumns = new ArrayList<>(tableData.keySet());
    }

    @NonNull
    @Override
    public ColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_table_column, parent, false);
        return new ColumnViewHolder(rootView);
    }

    /**
     * Holds the column names of tableData; filterColumnData entries are matched against them after
     * trimming.
     */
    private ArrayList<String> tableColumns;

    @Override
    public void onBindViewHolder(@NonNull ColumnViewHolder holder, int position) {

        String columnName = filterColumnData.get(position);

        // The trim lets an entry such as " Name " match the key "Name".
        if (tableColumns.contains(columnName.trim())) {

            holder.relativeLayout.setVisibility(View.VISIBLE);
            // A matching row is reset to the default label and drop-down icon on every bind.
            holder.parentTag.setText("Search by " + columnName);

            holder.dropDown.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_drop_down_24));
        } else {
            // A hidden row is made visible again when its holder is bound to a matching name.
            holder.relativeLayout.setVisibility(View.GONE);
        }
        // Styling is applied to every row, whether it is hidden or not.
        searchButtonStyleSetUp(styleDataTable.dataTableStyle.filter_dropdown,
                holder.relativeLayout,
                holder.parentTag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap and stored in the shared field, which
                // setData later hides.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.layout_alert_table);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                // Sizes the dialog to half the screen width and as tall as its content.
                layoutParams.width = DeviceUtils.getPhoneWidth(context) / 2;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
                RecyclerView tag_listView = dialog.findViewById(R.id.tag_list_view);
                ArrayList<String> list =tableData.get(columnName.trim());
                // Remove duplicate values while keeping their order
                LinkedHashSet<String> uniqueSet = new LinkedHashSet<>(list);
                // The list inside tableData is rewritten in place, so A, B, A becoming A, B
                // persists in the caller's map for later taps.
                list.clear();
                list.addAll(uniqueSet);
                DataTableFilterListAdapter dataTableFilterListAdapter = new DataTableFilterListAdapter(context,
                        tableData.get(columnName.trim()),
                        styleDataTable.dataTableStyle.filter_dropdown_item,
                        new DataTableFilterListAdapter.Callback() {
                            @Override
                            public void setData(String listData) {
                                holder.parentTag.setText(listData);
                                holder.dropDown.setImageDrawable(null);
                                holder.dropDown.setImageDrawable(context.getResources().
                                        getDrawable(R.drawable.baseline_close_24));
                                // The key is the column's position in tableColumns, so a filter on
                                // the third key is stored under 2; choosing again for that column
                                // replaces the earlier value.
                                filter.put(tableColumns.indexOf(columnName.trim()),listData);
                                callback.getSearchFilterColumn(filter);
                                dialog.hide();
                            }

                        });
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                tag_listView.setAdapter(dataTableFilterListAdapter);
                tag_listView.setLayoutManager(linearLayoutManager);
            }

        });
        // This clears the column's filter even when none was set; removing an absent key leaves
        // the map unchanged, and the callback still fires.
        holder.dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.parentTag.setText("Search by " + columnName);
                int index= tableColumns.indexOf(columnName.trim());
                // The int is boxed to an Integer, so remove matches the keys put in setData.
                filter.remove(index);
                holder.dropDown.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_drop_down_24));
                callback.getSearchFilterColumn(filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every configured column, including ones hidden because tableData has no such key.
        return filterColumnData.size();
    }

    public static class ColumnViewHolder extends RecyclerView.ViewHolder {

        public ImageView dropDown;
        public TextView parentTag;
        public RelativeLayout relativeLayout;

        public ColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            dropDown = itemView.findViewById(R.id.drop_down_icon);
            parentTag = itemView.findViewById(R.id.parent);
            relativeLayout = itemView.findViewById(R.id.parent_tag_item_container);
        }
    }

    /**
     * Receives the live filter map after every selection or clearing.
     */
    public interface Callback {
        void getSearchFilterColumn(HashMap<Integer,String> search_filter);
    }

    private void searchButtonStyleSetUp(PageSectionSearchStyle.TagsDropdown
                                                filterDropdown, RelativeLayout relativeLayout, TextView textView) {
        GradientDrawable shape = new GradientDrawable();
        // The configured border width is divided by 10 with integer division, so 25 becomes 2 and
        // anything under 10 becomes 0.
        int borderWidth = filterDropdown.tagDropdownBorderWidth / 10;

        int radius = filterDropdown.radius;
        // Border and background both pass vp_grey to ColorUtils as the fallback colour resource.
        int borderColor = ColorUtils.getColor(context,
                filterDropdown.tagDropdownBorderColor,
                filterDropdown.tagDropdownBorderColorAlpha,
                R.color.vp_grey);

        int bgColor = ColorUtils.getColor(context,
                filterDropdown.tagDropdownBgColor,
                filterDropdown.tagDropdownBgColorAlpha,
                R.color.vp_grey);

        shape.setColor(bgColor);
        shape.setStroke(borderWidth, borderColor);
        shape.setCornerRadius(radius);

        relativeLayout.setBackground(shape);

        // The margin values are applied as inner padding of the container, not as margins.
        int horizontal = filterDropdown.marginHorizontal;
        int vertical = filterDropdown.marginVertical;
        relativeLayout.setPadding(horizontal, vertical,
                horizontal, vertical);
        //setFont
        PageNormalTextStyle filterDropdownFont =
                new PageNormalTextStyle(filterDropdown.tagDropdownColor,
                        PageTextStyle.getByName(filterDropdown.style, PageTextStyle.REGULAR),
                        filterDropdown.font,
                        filterDropdown.size);
        // Applies the dropdown's text colour, style name (with REGULAR passed as the default),
        // font and size to the label.
        filterDropdownFont.apply(context, textView);

    }

}
