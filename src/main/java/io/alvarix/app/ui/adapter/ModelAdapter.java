/*
 * Fills a list with rows showing an icon and a title for items that are either DBPageModel or
 * DisplayModel, and looks up each icon by file id in the map given to the constructor. Rows are
 * reused through convertView. On every bind the description, favourite and share views are hidden,
 * so each row shows only the icon and the title.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ModelAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private DBProjectModel catalog;
    private ArrayList<T> list;
    private Context context;
    private int themeBgColor;
    private int themeTextColor;
    private Map<Integer, DBFileModel> mapIcon;

    public ModelAdapter(Context context, DBProjectModel catalog, ArrayList<T> list, Map<Integer, DBFileModel> mapIcon,
                        int themeBgColor, int themeTextColor) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.catalog = catalog;
        this.list = list;
        this.mapIcon = mapIcon;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, final View view, final ViewGroup parent) {
        View convertView = view;

        final T item = getItem(position);

        String title = null;
        // These stay null and 0 when the item is neither type, so the icon lookup below then uses
        // key 0.
        int file_id = 0;

        if (convertView == null) {
            // A new row is inflated only when there is no view to reuse; everything below is reset
            // on every bind.
            convertView = inflater.inflate(R.layout.layout_model_item, parent, false);
        }

        ImageView ivFavourite = (ImageView) convertView.findViewById(R.id.favourite);
        ImageView ivLogo = (ImageView) convertView.findViewById(R.id.logo);
        TextView title_tv = (TextView) convertView.findViewById(R.id.title);
        TextView description_tv = (TextView) convertView.findViewById(R.id.description);
        ImageView ivShare = (ImageView) convertView.findViewById(R.id.share);

        description_tv.setVisibility(View.GONE);
        ivFavourite.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);

        if (item instanceof DBPageModel) {
            DBPageModel model = (DBPageModel) item;
            title = model.title;
            file_id = model.icon_file_id;
        } else if (item instanceof DisplayModel) {
            DisplayModel model = (DisplayModel) item;
            title = model.title;
            file_id = model.icon_file_id;
        }

        // The logo view is tagged with Integer 1 before ImageUtils.setImage loads the icon into
        // it.
        ivLogo.setTag(Integer.valueOf(1));
        ImageUtils.setImage(context, ivLogo, getIconFile(file_id));

        // Marking the title as selected lets it scroll when its layout uses marquee ellipsizing.
        title_tv.setSelected(true);
        ViewUtils.setText(title_tv, title);

        return convertView;
    }

    private DBFileModel getIconFile(int fileId) {
        // Returns null when no map was given, when the map is empty, or when it holds no entry for
        // the id.
        if (mapIcon != null && !mapIcon.isEmpty()) {
            return mapIcon.get(fileId);
        }
        return null;
    }

    private class ImageDownloadedInfo {
        public boolean isImageSet;
    }

}
