/*
 * Shows countries in a searchable single-choice list. It plugs DBCountryModel into
 * SearchBaseAdapter by supplying its id for selection, its title for search matching, and a
 * one-line row built from the platform's simple_list_item_1 layout.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.alvarix.app.model.db.DBCountryModel;

import java.util.ArrayList;

public class CountryListAdapter extends SearchBaseAdapter {
    public CountryListAdapter(Context context, ArrayList<DBCountryModel> values, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, values, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    @Override
    int getItemIdForSelectedId(Object values) {
        if (values instanceof DBCountryModel) {
            return ((DBCountryModel) values).id;
        }
        return -1;
    }

    @Override
    protected boolean isValidQuery(Object item, String query) {
        if (item instanceof DBCountryModel) {
            return isStringContains(((DBCountryModel) item).title, query);
        }
        return false;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final Object item = getItem(pos);
        if (item instanceof DBCountryModel) {
            DBCountryModel model = (DBCountryModel) item;
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = convertView.findViewById(android.R.id.text1);
            setText(model.id, textView, model.title);
            // checkSelected compares the id with the selected id and returns the view to display.
            return checkSelected(convertView, model.id);
        }
        // For an item that is not a country, the recycled view is returned unchanged, which is
        // null when nothing was passed in.
        return convertView;
    }
}
