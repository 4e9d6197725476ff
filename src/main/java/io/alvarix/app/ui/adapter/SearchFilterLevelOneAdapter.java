/*
 * Shows a checkbox per tag in a RecyclerView, narrows the rows by a text filter, and reports the
 * titles and ids of checked tags to a Callback. The full list and the shown list hold the same
 * FilterItem objects. The filter rebuilds the shown list from the full one, and binding reads from
 * it by position. Each check change sets the item's isChecked, updates a title list and an id
 * list, then calls getSearchableString followed by getSearchTagIdsList. The text style is applied
 * only when search.search.tags is empty or "one".
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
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
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionSearchStyle;

import java.util.ArrayList;
import java.util.LinkedList;

public class SearchFilterLevelOneAdapter extends RecyclerView.Adapter<SearchFilterLevelOneAdapter.SearchViewHolder> implements Filterable {
    /**
     * Holds the titles of checked items in the order they were checked. remove(Object) takes out
     * the first equal string, so two tags with the same title share entries here.
     */
    private LinkedList<String> searchStringArray = new LinkedList<>();
    /**
     * Holds the ids checked through this adapter. It starts empty even if some items begin
     * checked, because the constructor does not seed it.
     */
    ArrayList<Integer> tagIdsList = new ArrayList<>();
    private Context context;

    private PageSectionSearchStyle search;

    private Callback callback;

    private LayoutInflater layoutInflater;

    public ArrayList<FilterItem> fullItemArrayList;
    public ArrayList<FilterItem> itemArrayList;

    public SearchFilterLevelOneAdapter(ArrayList<FilterItem> fullItemArrayList, Context context, PageSectionSearchStyle search, Callback callback) {
        this.fullItemArrayList = fullItemArrayList;
        // A copy is taken so that clearing the shown rows in publishResults leaves the caller's
        // full list intact.
        itemArrayList = new ArrayList<>(fullItemArrayList);
        this.context = context;
        this.callback = callback;
        this.search = search;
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
    public void onBindViewHolder(@NonNull SearchFilterLevelOneAdapter.SearchViewHolder holder, int position) {
        // The position indexes the filtered list.
        FilterItem item = itemArrayList.get(position);
        holder.checkBox.setText(item.checkBoxTitle);
        holder.checkBox.setOnCheckedChangeListener(null);
        if (item.isChecked) holder.checkBox.setChecked(true);
        else holder.checkBox.setChecked(false);

        // No style call is made for other tags values. Rows then keep whatever style the inflated
        // or recycled view already carries.
        if (search.search.tags.isEmpty() || search.search.tags.equals("one")) {
            searchButtonStyleSetUp(search.tagsStyle, holder);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.isChecked = isChecked;
                if (isChecked) {
                    tagIdsList.add(item.tagId);
                    // The title is read from the checkbox text, which was set from checkBoxTitle
                    // when the row was bound.
                    searchStringArray.add(holder.checkBox.getText().toString());
                } else {
                    if (tagIdsList.contains(item.tagId)) {
                        // The index is looked up because remove(int) removes by position, not by
                        // value.
                        int pos = tagIdsList.indexOf(item.tagId);
                        tagIdsList.remove(pos);
                    }
                    // Only one copy of the title is removed. When the title is absent the list is
                    // left unchanged.
                    if (!searchStringArray.isEmpty() && searchStringArray.contains(holder.checkBox.getText().toString())) {
                        searchStringArray.remove(holder.checkBox.getText().toString());
                    }
                }
                // The same LinkedList and ArrayList objects are passed each time, so a receiver
                // that keeps them sees later changes.
                callback.getSearchableString(searchStringArray);
                callback.getSearchTagIdsList(tagIdsList);
            }
        });
    }

    private void searchButtonStyleSetUp(PageNormalTextStyle searchButton, SearchViewHolder holder) {
        searchButton.apply(context, holder.checkBox);
    }

    @Override
    public int getItemCount() {
        return itemArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    // runs on a background thread
    final Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<FilterItem> filteredItemList = new ArrayList<>();

            // A null or empty query shows every item again.
            if (charSequence == null || charSequence.length() == 0) {
                filteredItemList.addAll(fullItemArrayList);
            } else {
                // The match is a lowercase substring test with a trimmed query. A query of only
                // spaces becomes "" and matches every title.
                String filterPattern = charSequence.toString().toLowerCase().trim();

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
            // The shown list is refilled in place, and the whole data set is reported as changed.
            itemArrayList.clear();
            itemArrayList.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };

    public interface Callback {
        void getSearchableString(LinkedList<String> searchStringsArray);

        void getSearchTagIdsList(ArrayList<Integer> tagIdsList);
    }
}
