/*
 * Base for searchable list adapters that also mark one selected item. It keeps two lists:
 * originalList, a snapshot of the full data, and list, the items currently shown. The Filter
 * builds a new list from originalList using the subclass's isValidQuery and publishes it without
 * retaking the snapshot, so clearing the query brings back every item. The selection helpers
 * compare selectedId with ids given by the caller or by getItemIdForSelectedId.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;

import java.util.ArrayList;

public abstract class SearchBaseAdapter extends BaseAdapter implements Filterable
{
    /**
     * Taken from list in the constructor and on every no-argument notifyDataSetChanged call;
     * calling that while a filter is applied makes the filtered items the new full set.
     */
    private ArrayList<Object> originalList;
    protected Context context;
    protected ArrayList<?> list;
    public int selectedId;
    protected LayoutInflater inflater;
    private int selectedColor;
    private int selectedTextColor;
    private int unselectedColor;

    public SearchBaseAdapter(Context context, ArrayList<?> list, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor)
    {
        originalList = new ArrayList<>();

        this.context = context;
        this.list = list;
        this.selectedId = selectedId;
        this.inflater = LayoutInflater.from(context);

        this.selectedColor = selectedColor;
        this.selectedTextColor = selectedTextColor;
        this.unselectedColor = unselectedColor;

        addInOriginalList();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                ArrayList<?> result = getFilterResults(constraint.toString());

                FilterResults results = new FilterResults();
                results.values = result;

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Replacing list rather than editing it leaves originalList intact; passing false
                // skips the snapshot so the filtered subset does not become the new baseline.
                list = ((ArrayList<?>) results.values);
                notifyDataSetChanged(false);
            }
        };
    }

    /**
     * Matching items keep their original order, e.g. with originalList [A, B, C] and a query
     * matching only B, the result is a new list [B] while originalList keeps all three.
     */
    private ArrayList<?> getFilterResults(String constraintString)
    {
        ArrayList<?> result;
        if (TextUtils.isEmpty(constraintString))
        {
            // copy so that list never aliases originalList
            result = new ArrayList<>(originalList);
        }
        else
        {
            ArrayList<Object> newList = new ArrayList<>();
            for (Object item : originalList)
            {
                if (isValidQuery(item, constraintString))
                {
                    newList.add(item);
                }
            }
            result = newList;
        }

        return result;
    }

    protected abstract boolean isValidQuery(Object item, String constraintString);

    /**
     * Case-insensitive substring test; an empty or null s1 never matches, and s2 must be non-null.
     * For example, "Main Street" contains "street".
     */
    protected boolean isStringContains(String s1, String s2)
    {
        if (TextUtils.isEmpty(s1))
        {
            return false;
        }
        else
        {
            return s1.toLowerCase().contains(s2.toLowerCase());
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The no-argument form, used after callers change the data, also refreshes the snapshot.
        notifyDataSetChanged(true);
    }

    public void notifyDataSetChanged(boolean isAddInOriginalList)
    {
        super.notifyDataSetChanged();
        if (isAddInOriginalList)
        {
            addInOriginalList();
        }
    }

    private void addInOriginalList()
    {
        originalList.clear();
        for (Object data : list)
        {
            originalList.add(data);
        }
    }

    /**
     * Colors the row background by comparing the given id with selectedId and returns the same
     * view.
     */
    public View checkSelected(View v, int id)
    {
        if (id == selectedId)
        {
            v.setBackgroundColor(selectedColor);
        }
        else
        {
            v.setBackgroundColor(unselectedColor);
        }
        return v;
    }

    abstract int getItemIdForSelectedId(Object obj);

    /**
     * Text color follows the selection as in checkSelected, and empty text hides the view.
     */
    void setText(int id, TextView t, String text)
    {
        if (selectedId == id)
        {
            t.setTextColor(selectedTextColor);
        }
        else
        {
            t.setTextColor(ContextCompat.getColor(context, R.color.vp_black));
        }

        if (TextUtils.isEmpty(text))
        {
            t.setVisibility(View.GONE);
        }
        else
        {
            t.setVisibility(View.VISIBLE);
            t.setText(text);
        }
    }

    /**
     * Scans the shown list, which may be filtered, and returns the position of the first item
     * whose id equals selectedId, or -1 when none matches or the list is empty.
     */
    public int getSelectedIndex()
    {
        if (list != null && !list.isEmpty())
        {
            for (int i = 0, len = list.size(); i < len; i++)
            {
                Object obj = list.get(i);
                int id = getItemIdForSelectedId(obj);
                if (id == selectedId)
                {
                    return i;
                }
            }
        }
        return -1;
    }
}
