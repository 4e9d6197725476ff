/*
 * Shows a checkbox per tag in a RecyclerView, narrows the rows by a text filter and reports every
 * check change to a Callback. The caller's full list is kept, and a second list holds the rows
 * currently shown. The filter rebuilds that second list from the full one, and binding reads from
 * it by position. Each check change sets the item's isChecked, updates the id list and the
 * tag-state map, then calls sendString, updateMapData and getSearchTagIdsList in that order. The
 * styling depends on search.search.tags: when it is empty or "one" the tagsStyle text style is
 * used, and otherwise the dropdown-item style with a rounded background is used.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFilterAdapter extends RecyclerView.Adapter<SearchFilterAdapter.SearchViewHolder> implements Filterable {
    /**
     * Maps each tag id to its checked state. It is seeded in the constructor from every item, so
     * the callback gets the state of all tags and not only those that changed. When two items
     * share a tagId, the later item's state wins.
     */
    HashMap<Integer, Boolean> updatedMap = new HashMap<>();
    /**
     * Holds the ids checked through this adapter, in the order they were checked. It starts empty
     * even when some items begin checked, because the constructor does not seed it.
     */
    ArrayList<Integer> tagIdsList = new ArrayList<>();
    private Context context;

    private PageSectionSearchStyle search;

    private Callback callback;

    private LayoutInflater layoutInflater;

    /**
     * The list is stored by reference and the filter always reads from it. Both lists hold the
     * same FilterItem objects, so an isChecked change made by a listener shows in both.
     */
    public ArrayList<FilterItem> fullItemArrayList;
    public ArrayList<FilterItem> itemArrayList;


    public SearchFilterAdapter(ArrayList<FilterItem> fullItemArrayList, Context context,PageSectionSearchStyle search ,Callback callback) {
        this.fullItemArrayList = fullItemArrayList;
        // A copy is taken so that clearing the shown rows in publishResults leaves the full list
        // intact.
        itemArrayList = new ArrayList<>(fullItemArrayList);
        this.context = context;
        this.callback = callback;
        this.search = search;
        for (int i = 0; i < fullItemArrayList.size(); i++) {
             updatedMap.put(fullItemArrayList.get(i).tagId,fullItemArrayList.get(i).isChecked);
        }

        layoutInflater = LayoutInflater.from(context);
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public LinearLayout checkBoxContainer;
        public SearchViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBoxContainer = itemView.findViewById(R.id.ll_checkbox_container);

        }
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_tag_filter, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  SearchFilterAdapter.SearchViewHolder holder, int position) {
        // The position indexes the filtered list, not the full one.
        FilterItem item = itemArrayList.get(position);
        holder.checkBox.setText(item.checkBoxTitle);
        // The previous listener is cleared before the checked state is set, so a recycled view
        // does not report a change for the old item.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (item.isChecked) holder.checkBox.setChecked(true);
        else holder.checkBox.setChecked(false);

        // Any value other than empty or "one" picks the dropdown-item style. That style also
        // replaces the container background.
        if (search.search.tags.isEmpty() || search.search.tags.equals("one")) {
            searchButtonStyleSetUp(search.tagsStyle, holder);
        } else {
            searchButtonStyleSetUp(search.tagsDropdownItem, holder);
        }
        // A new listener is bound to each row. It captures this binding's item and holder, so the
        // item it changes is the one currently shown in the row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.isChecked = isChecked;
                if (isChecked) {
                    // Checking adds the tag id, so checking the same tag twice without unchecking
                    // would list it twice.
                    tagIdsList.add(item.tagId);
                    updatedMap.put(item.tagId,true);
                    callback.sendString(holder.checkBox.getText().toString(),true,item.tagId);
                }else {
                    if (tagIdsList.contains(item.tagId)){
                        // The index is looked up first because remove(int) removes by position.
                        // Passing the int tag id straight in would remove the entry at that index
                        // instead of the tag. Only the first occurrence is removed.
                        int pos=tagIdsList.indexOf(item.tagId);
                        tagIdsList.remove(pos);
                    }
                    updatedMap.put(item.tagId,false);
                    callback.sendString(holder.checkBox.getText().toString(),false,item.tagId);
                }

                // The same map and list objects are passed on every change, so a receiver that
                // keeps them sees later changes unless it copies them.
                callback.updateMapData(updatedMap);
                callback.getSearchTagIdsList(tagIdsList);

            }
        });
    }

    /**
     * Applies a single shared PageNormalTextStyle with the default apply overload.
     */
    private void searchButtonStyleSetUp(PageNormalTextStyle searchButton, SearchViewHolder holder) {
        searchButton.apply(context, holder.checkBox);
    }

    /**
     * Builds the text style from the dropdown settings, falling back to REGULAR when the style
     * name is not recognised. The horizontal and vertical tag margins are then applied as the
     * checkbox's own padding, equal on opposite sides.
     */
    private void searchButtonStyleSetUp(PageSectionSearchStyle.TagsDropdown tagsDropdown, SearchViewHolder holder) {
        new PageNormalTextStyle(tagsDropdown.tagDropdownColor,
                PageTextStyle.getByName(tagsDropdown.style, PageTextStyle.REGULAR),
                tagsDropdown.font, tagsDropdown.size)
                .apply(context, holder.checkBox, false);

        int my_tags_padding_right_left = search.search.tagsMarginHorizontal;
        int my_tags_padding_top_bottom = search.search.tagsMarginVertical;
        holder.checkBox.setPadding(my_tags_padding_right_left, my_tags_padding_top_bottom, my_tags_padding_right_left, my_tags_padding_top_bottom);
    }

    /**
     * Works like the dropdown variant, and also gives the row container a rounded background. Its
     * colour comes from ColorUtils, with the default background colour resource as the fallback.
     */
    private void searchButtonStyleSetUp(PageSectionSearchStyle.TagsDropdownItem tagsDropdownItem, SearchViewHolder holder) {
        new PageNormalTextStyle(tagsDropdownItem.tagDropdownItemColor,
                PageTextStyle.getByName(tagsDropdownItem.style, PageTextStyle.REGULAR),
                tagsDropdownItem.font, tagsDropdownItem.size)
                .apply(context, holder.checkBox, false);

        GradientDrawable dropGradientDrawable = new GradientDrawable();
        dropGradientDrawable.setCornerRadius(tagsDropdownItem.radius);
        dropGradientDrawable.setColor(ColorUtils.getColor(context, tagsDropdownItem.tagDropdownItemBgColor, tagsDropdownItem.tagDropdownItemBgColorAlpha, R.color.design_default_color_background));
        dropGradientDrawable.setCornerRadius(tagsDropdownItem.radius);
        holder.checkBoxContainer.setBackground(dropGradientDrawable);

        // For example, with a horizontal margin of 8 and a vertical margin of 4, the padding is
        // left 8, top 4, right 8, bottom 4.
        int my_tags_padding_right_left = search.search.tagsMarginHorizontal;
        int my_tags_padding_top_bottom = search.search.tagsMarginVertical;
        holder.checkBox.setPadding(my_tags_padding_right_left, my_tags_padding_top_bottom, my_tags_padding_right_left, my_tags_padding_top_bottom);
    }

    @Override
    public int getItemCount() {
        return itemArrayList.size();
    }

    @Override
    public Filter getFilter() {
        // The one Filter instance created with the adapter is returned on every call.
        return searchFilter;
    }

    // runs on a background thread
    final Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<FilterItem> filteredItemList = new ArrayList<>();

            // A null or empty query restores every item in its original order.
            if (charSequence == null || charSequence.length() == 0) {
                filteredItemList.addAll(fullItemArrayList);
            } else  {
                // The query and each title are lowercased, and the query is trimmed. So "  Tour "
                // becomes "tour" and matches "City Tours". A query of only spaces trims to "" and
                // matches every title.
                String filterPattern =charSequence.toString().toLowerCase().trim();

                for (FilterItem item : fullItemArrayList) {
                    if (item.checkBoxTitle.toLowerCase().contains(filterPattern)) {
                        filteredItemList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredItemList;
            results.count = filteredItemList.size();

            return results;
        }

        // runs on a UI thread
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // The shown list is refilled in place instead of being replaced, and the whole data
            // set is reported as changed.
            itemArrayList.clear();
            itemArrayList.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };

    public interface Callback {
        void sendString(String data, boolean checked, Integer tagId);

        void updateMapData(HashMap<Integer, Boolean> updatedMap);

        void getSearchTagIdsList(ArrayList<Integer> tagIdsList);
    }
}
