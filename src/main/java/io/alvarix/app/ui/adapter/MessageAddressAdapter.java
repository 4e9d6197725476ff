/*
 * Displays project addresses as selectable rows, each showing the address title and its full
 * address text. It builds on SearchBaseAdapter, which provides the item list, the inflater, and
 * helpers for text, selection and matching. Three hooks are filled in here: getView binds a row,
 * isValidQuery decides whether an address matches a search, and getItemIdForSelectedId maps an
 * item to the id used for selection.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectAddressModel;

import java.util.ArrayList;

public class MessageAddressAdapter extends SearchBaseAdapter {

    public MessageAddressAdapter(Context context, ArrayList<DBProjectAddressModel> addresses, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, addresses, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    public View getView(int position, View view, ViewGroup parent) {
        Object object = getItem(position);

        // Items that are not addresses get back the view that was passed in, unchanged, which may
        // be null.
        if (object instanceof DBProjectAddressModel) {
            DBProjectAddressModel address = (DBProjectAddressModel) object;

            if (view == null) {
                view = inflater.inflate(R.layout.message_address, parent, false);
            }

            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            // The address id is passed with each text so the base class helper can relate the text
            // to its item.
            setText(address.id, tvTitle, address.title);

            TextView tvAddress = (TextView) view.findViewById(R.id.address);
            setText(address.id, tvAddress, address.getAddressText());

            // The finished row goes through checkSelected with the address id, and its return
            // value is the view the list shows.
            return checkSelected(view, address.id);
        }
        return view;
    }

    protected boolean isValidQuery(Object object, String query) {
        boolean isValid = false;
        if (object instanceof DBProjectAddressModel) {
            DBProjectAddressModel address = (DBProjectAddressModel) object;

            // A query matches when it occurs in the title or in the full address text.
            isValid = isStringContains(address.title, query) ||
                    isStringContains(address.getAddressText(), query);
        }
        return isValid;
    }

    int getItemIdForSelectedId(Object object) {
        if (object instanceof DBProjectAddressModel) {
            DBProjectAddressModel address = (DBProjectAddressModel) object;
            return address.id;
        }
        // -1 stands for any item that is not an address.
        return -1;
    }
}
