/*
 * Fills a drawer list with menu entries, each showing an icon glyph, a title and a count. The
 * constructor fixes the icon color, icon size and title text style from AppMenuStyle, or from app
 * defaults when none is given, and getView applies them to every row.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.ui.component.AppMenuContent;
import io.alvarix.app.ui.component.AppMenuStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AppMenuContent> drawerItems;
    private int iconColor;
    private int icon_size;
    /**
     * Null when no AppMenuStyle is given or its text is null, which makes getView use its built-in
     * title styling.
     */
    private PageNormalTextStyle textStyle;

    public DrawerAdapter(Context context, ArrayList<AppMenuContent> items, AppMenuStyle style) {
        mContext = context;
        drawerItems = items;
        if (style == null) {
            iconColor = ContextCompat.getColor(mContext, R.color.color_drawer_title);
            icon_size = AppConstants.APP_MENU_ICON_SIZE;
        } else {
            // icon_color is resolved by ColorUtils with color_drawer_title supplied as the
            // default; the same color also colors the title when there is no text style.
            iconColor = ColorUtils.getColor(mContext, style.icon_color, R.color.color_drawer_title);
            icon_size = style.icon_size;
            textStyle = style.text;
        }
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public AppMenuContent getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppMenuContent item = getItem(position);
        // Only a null convertView is inflated; a recycled row is reused, and its inner views are
        // looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_drawer_item, parent, false);
        }
        TextView tvIcon = convertView.findViewById(R.id.icon);
        FontCache.setFontIcon(mContext, tvIcon, icon_size, item.icon, iconColor);

        TextView title = convertView.findViewById(R.id.title);
        ViewUtils.setText(title, item.title);
        // Built-in title look: the icon color, Roboto regular, 16 sp, left-aligned.
        if (textStyle == null) {
            title.setTextColor(iconColor);
            title.setTypeface(FontCache.getTypeface(mContext, FontCache.FontType.ROBOTO, PageTextStyle.REGULAR));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setGravity(Gravity.LEFT);
        } else {
            textStyle.apply(mContext, title);
        }

        TextView count = convertView.findViewById(R.id.count);
        // The count goes through AppUtils.getOrderCountInLimitedString before it is shown.
        ViewUtils.setText(count, AppUtils.getOrderCountInLimitedString(item.count));
        return convertView;
    }

}
