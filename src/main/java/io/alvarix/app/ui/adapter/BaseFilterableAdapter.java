/*
 * A RecyclerView adapter base that adds text filtering over a display list. list is the caller's
 * list, shown and changed in place. originalList is a snapshot that serves as the filter source,
 * and results is a buffer reused on every filter. Filtering keeps the snapshot items that subclass
 * isValidQuery accepts, then publishResults copies them into list and notifies without refreshing
 * the snapshot. update either replaces both the shown items and the snapshot (empty query) or only
 * the snapshot.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseFilterableAdapter<T> extends RecyclerView.Adapter implements Filterable {

    protected Context mContext;
    protected LayoutInflater inflater;
    protected ArrayList<T> list;
    private ArrayList<T> originalList;
    private ArrayList<T> results;

    private Filter mFilter;

    public BaseFilterableAdapter(Context context, ArrayList<T> list) {
        this.mContext = context;
        this.list = list;
        // A null list gives both buffers a capacity of 1, and originalList then stays empty.
        int size = list == null ? 1 : list.size();
        originalList = new ArrayList<T>(size);
        results = new ArrayList<T>(size);
        inflater = LayoutInflater.from(context);

        addInOriginalList(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                // One FilterResults object is reused for every filtering call rather than created
                // each time.
                Filter.FilterResults results = new FilterResults();

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    String constraintString = constraint.toString();
                    ArrayList<T> list = getFilterResults(constraintString);
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // list is cleared and then refilled. For an empty query the values are
                    // originalList itself, and because it is a separate list, clearing list does
                    // not empty it.
                    ArrayList<T> list = (ArrayList<T>) results.values;

                    BaseFilterableAdapter.this.list.clear();

                    if (list != null && ! list.isEmpty()) {
                        BaseFilterableAdapter.this.list.addAll(list);
                    }

                    // Passing false keeps the snapshot intact. With 10 items and 2 matches, 2 are
                    // shown while originalList still holds all 10.
                    notifyAdapter(false);
                }
            };
        }
        return mFilter;
    }

    protected abstract boolean isValidQuery(T item, String query);

    private ArrayList<T> getFilterResults(String query) {
        // An empty query returns the whole snapshot. The trim comes only after this check, so "  "
        // becomes "" and is tested against every item.
        if (TextUtils.isEmpty(query)) return originalList;
        query = query.trim();
        results.clear();
        for (T item : originalList) {
            if (isValidQuery(item, query)) {
                results.add(item);
            }
        }
        return results;
    }

    public void notifyAdapter() {
        notifyAdapter(true);
    }
    public void notifyAdapter(boolean reloadOriginalList) {
        super.notifyDataSetChanged();
        if (reloadOriginalList) {
            addInOriginalList(list);
        }
    }

    /**
     * With an empty query the new items are copied into the shown list, and notifyAdapter() then
     * copies them into the snapshot. Otherwise only the snapshot changes, and the shown filtered
     * items stay until the next filter runs.
     */
    public void update(ArrayList<T> list, boolean isQueryEmpty) {
        if (isQueryEmpty) {
            this.list.clear();
            if (list != null && !list.isEmpty()) {
                this.list.addAll(list);
            }
            notifyAdapter();
        } else {
            addInOriginalList(list);
        }
    }

    private void addInOriginalList(ArrayList<T> list) {
        originalList.clear();
        if (list == null) return;
        for (T item : list) {
            originalList.add(item);
        }
    }

    // Filtering helper methods
    protected boolean isStringContains(String value, String query) {
        if (TextUtils.isEmpty(value)) return false;
        // Case-insensitive substring match. An empty or null value never matches.
        return value.toLowerCase().contains(query.toLowerCase());
    }

    /**
     * A query that is not a number leaves q at 0, so "abc" matches a value of 0.
     */
    protected boolean isEqual(int value, String query) {
        int q = 0;
        try {
            q = Integer.parseInt(query);
        } catch (NumberFormatException e) {
            //ignore
        }
        return value == q;
    }

    public int getOriginalListCount() {
        return originalList.size();
    }
}
