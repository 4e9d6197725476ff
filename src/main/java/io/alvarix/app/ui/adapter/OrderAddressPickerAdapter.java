/*
 * Shows a searchable list of user address models, one row per address with the name as the title
 * and the combined address-and-contact text beneath it. It overrides three hooks of
 * SearchBaseAdapter: a query test that checks name, phone and address text; the row builder; and
 * the id used to mark the selected row. Helpers such as inflater, setText, isStringContains and
 * checkSelected come from that base class.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectUserAddressModel;

import java.util.ArrayList;

public class OrderAddressPickerAdapter extends SearchBaseAdapter {

    public OrderAddressPickerAdapter(Context context, ArrayList<DBProjectUserAddressModel> list, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    @Override
    protected boolean isValidQuery(Object selectedItem, String query) {
        // Only address models can match, so any other item type is always filtered out.
        if(selectedItem instanceof DBProjectUserAddressModel) {
            DBProjectUserAddressModel userAddressModel = (DBProjectUserAddressModel)selectedItem;
            // The item matches when any checked field passes isStringContains for the query, so a
            // query found in the phone alone still keeps the row.
            return isStringContains(userAddressModel.name, query) ||
                    isStringContains(userAddressModel.name, query) ||
                    isStringContains(userAddressModel.phone, query) ||
                    isStringContains(userAddressModel.getAddressWithContactText(), query);
        }
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object object = getItem(i);
        // For an item that is not an address model, the passed view is returned untouched, and it
        // may be null when there is nothing to recycle.
        if(object instanceof DBProjectUserAddressModel) {
            DBProjectUserAddressModel model = (DBProjectUserAddressModel) object;
            // A recycled row is reused as it is, and a new one is inflated only when none is
            // offered.
            if(view == null) {
                view = inflater.inflate(R.layout.message_address, viewGroup, false);
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            // The model id is passed along with the text so the base helper can tie the text to
            // this item.
            setText(model.id, tvTitle, model.name);

            TextView tvAddress = (TextView) view.findViewById(R.id.address);
            setText(model.id, tvAddress, model.getAddressWithContactText());
            // checkSelected's return value replaces the row, so whatever view it hands back is the
            // one that gets displayed.
            view = checkSelected(view, model.id);
        }

        return view;
    }

    @Override
    int getItemIdForSelectedId(Object selectedItem) {
        // -1 stands for items that are not address models and carry no id.
        if(selectedItem instanceof DBProjectUserAddressModel) {
            return ((DBProjectUserAddressModel) selectedItem).id;
        }
        return -1;
    }
}
