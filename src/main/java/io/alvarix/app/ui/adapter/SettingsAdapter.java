/*
 * Shows a list of setting rows, each with a localized title, a right-angle font icon and a
 * divider, all tinted with the three colours given at construction. getView reuses the row view
 * when the list offers one. It reapplies every colour and the text on each call, so recycled rows
 * never keep another row's state.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.ui.UISettingModel;
import io.alvarix.app.ui.utils.FontCache;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<UISettingModel> {
    private Context mContext;
    private ArrayList<UISettingModel> settingItems;
    private ArrayList<View> settingItemViews = new ArrayList<>();
    private int bgColor;
    private int textColor;
    private int dividerColor;
    private FontIcon nextIcon;

    public SettingsAdapter(Context context, ArrayList<UISettingModel> settingItems, int bgColor,
                           int textColor, int dividerColor) {
        super(context, R.layout.layout_setting_item, settingItems);

        this.mContext = context;
        this.settingItems = settingItems;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.dividerColor = dividerColor;
        // One icon object is built here and shared by every row instead of being created on each
        // getView call.
        nextIcon = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        UISettingModel data = settingItems.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (null == convertView) {
            // If there's no view to re-use, inflate a brand new view for row
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without attaching, since the list adds the returned row itself.
            convertView = inflater.inflate(R.layout.layout_setting_item, parent, false);
        }

            convertView.setBackgroundColor(bgColor);
            TextView tvTitle = convertView.findViewById(R.id.title);

            // The title text is resolved from the item's setting_name_resource through
            // LocalizeStringUtils.
            tvTitle.setText(LocalizeStringUtils.getString(mContext, data.setting_name_resource));

            tvTitle.setTextColor(textColor);
            TextView tvNext = convertView.findViewById(R.id.next);
            // The arrow glyph takes the same colour as the title.
            FontCache.setFontIcon(mContext, tvNext, nextIcon, textColor);
            View divider = convertView.findViewById(R.id.divider);
            divider.setBackgroundColor(dividerColor);

        // Return the completed view to render on screen
        return convertView;
    }

}
