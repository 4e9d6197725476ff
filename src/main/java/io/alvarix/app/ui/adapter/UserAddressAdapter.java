/*
 * Backs a list of user address models for an AdapterView, one row per model showing its name, its
 * address with contact text and a localized remove label. Empty name or address lines are hidden,
 * and tapping remove hands that row's model to the listener given at construction.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectUserAddressModel;

import java.util.ArrayList;

public class UserAddressAdapter extends BaseAdapter
{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DBProjectUserAddressModel> list;
    private OnRemoveClickListener removeListener;

    public interface OnRemoveClickListener
    {
        void onRemove(DBProjectUserAddressModel model);
    }

    public UserAddressAdapter(Context context,
                              ArrayList<DBProjectUserAddressModel> list,
                              OnRemoveClickListener listener)
    {
        this.context = context;
        this.list = list;
        this.removeListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public DBProjectUserAddressModel getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final DBProjectUserAddressModel userAddress = getItem(position);
        View v = view;

        // A recycled row view is reused as is and only a null one is inflated. Every field below
        // is rewritten, so nothing from the old row stays visible.
        if (view == null)
        {
            v = inflater.inflate(R.layout.user_address_header, parent, false);
        }

        TextView tvTitle = (TextView) v.findViewById(R.id.title);
        setText(tvTitle, userAddress.name);



        TextView tvText = (TextView) v.findViewById(R.id.address);
        setText(tvText, userAddress.getAddressWithContactText());

        TextView tvAction = (TextView) v.findViewById(R.id.remove);
        tvAction.setText(LocalizeStringUtils.getString(context,
                R.string.txt_remove));
        // A fresh listener on each call captures this position's model, so a recycled row reports
        // the address it now shows.
        tvAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null listener is allowed and makes remove do nothing.
                if (removeListener != null)
                    removeListener.onRemove(userAddress);
            }
        });

        return v;
    }

    /**
     * Null or empty text hides the view and non-empty text shows it again, which matters because a
     * recycled row may have been hidden before.
     */
    private void setText(TextView tv, String text)
    {
        if (TextUtils.isEmpty(text))
        {
            tv.setVisibility(View.GONE);
        }
        else
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }
}
