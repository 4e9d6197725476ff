/*
 * Lists states in a searchable picker built on SearchBaseAdapter. A state matches a query when its
 * title contains it, and selection is tracked by state id. Each state is shown as a one-line
 * platform list row, marked by the base class when it is selected.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.alvarix.app.model.db.DBStateModel;

import java.util.ArrayList;

public class StateListAdapter extends SearchBaseAdapter {

    public StateListAdapter(Context context, ArrayList<DBStateModel> list,
                            int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    @Override
    protected boolean isValidQuery(Object item, String query) {
        if (item instanceof DBStateModel) {
            DBStateModel model = (DBStateModel) item;
            // Only the title is matched, through the base class's isStringContains.
            return isStringContains(model.title, query);
        }
        return false;
    }

    @Override
    int getItemIdForSelectedId(Object item) {
        if (item instanceof DBStateModel) {
            DBStateModel model = (DBStateModel) item;
            return model.id;
        }
        // Anything that is not a DBStateModel reports -1 as its id.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof DBStateModel) {
            DBStateModel model = (DBStateModel) item;

            // Reuses the recycled row when there is one and inflates the platform one-line layout
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            setText(model.id, textView, model.title);
            // The view returned by checkSelected replaces convertView, so the selection styling is
            // what gets shown.
            convertView = checkSelected(convertView, model.id);
        }
        // For an item that is not a DBStateModel, convertView is returned unchanged, which may be
        // null.
        return convertView;
    }
}
