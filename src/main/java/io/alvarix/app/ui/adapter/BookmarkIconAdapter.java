/*
 * Binds bookmark models into square RecyclerView cells that show only an icon, with size and
 * colour taken from an optional Icon setting. Each icon is either the item's font icon, drawn
 * through ServiceIconHelper, or an image file fetched through the Callback, which also receives
 * cell clicks. The constructor resolves the colour and the pixel size, and every view holder reads
 * that size to fix its cell to a square.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.component.Icon;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BookmarkIconAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private Callback callback;

    private ArrayList<DBBookmarkModel> list;

    // The resolved glyph colour and the cell edge length in pixels, used for the cell, the helper
    // and the image target size.
    private int iconColor;
    private int iconSize;

    public interface Callback {
        DBFileModel getIconFile (int icon_file_id);
        void onViewClick(DBBookmarkModel item, int position);
    }

    // A null Icon selects black at 64 dp; otherwise its colour and its size in dp are used.
    public BookmarkIconAdapter(Context context, ArrayList<DBBookmarkModel> list, Icon mIcon, Callback callback) {
        // Set the context
        this.context = context;
        // Save the list
        this.list = list;
        // Set the callback
        this.callback = callback;
        // Create the layout inflater
        this.inflater = LayoutInflater.from(context);

        // Set the icon-properties
        if (mIcon == null) {
            this.iconColor = ContextCompat.getColor(context, R.color.vp_black);
            // The cast truncates rather than rounds, e.g. 64 dp at density 2.625 is 168 px, while
            // a fraction such as 168.9 would become 168.
            this.iconSize = ((int) ViewUtils.getDpToPx(context, 64));
        } else {
            this.iconColor = ColorUtils.getColor(context, mIcon.color, R.color.vp_black);
            this.iconSize = ((int) ViewUtils.getDpToPx(context, mIcon.size));
        }
    }

    // Only swaps the reference; RecyclerView shows the new list after one of the adapter's notify
    // methods is called.
    public void setList(ArrayList<DBBookmarkModel> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BookmarkIconViewHolder(inflater.inflate(R.layout.layout_bookmark_icon_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BookmarkIconViewHolder) {
            BookmarkIconViewHolder holder = (BookmarkIconViewHolder) viewHolder;
            final DBBookmarkModel item = list.get(position);

            // Fetch the FontIcon
            FontIcon fontIcon = item.getIcon();

            // The font icon is used only when there is no icon file id (below 1) and the item has
            // a font icon; in any other case the file path is taken.
            if (item.icon_file_id < 1 && fontIcon != null) {
                // Icon-Visibiliry
                holder.ivIcon.setVisibility(View.GONE);
                // The helper view is shown before its glyph is set, and the image view is hidden
                // so a reused cell does not keep an old picture.
                ServiceIconHelper.setVisibility(holder.icon, true);
                // Set font-icon
                FontCache.setFontIcon(context, ServiceIconHelper.getTextIcon(holder.icon), fontIcon, this.iconColor);

            } else {
                // set the icon from the icon-file-id
                setIconFromIconFile(holder, item);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onViewClick(item, position);
                    }
                }
            });

        }
    }

    // Hides the helper's glyph first, so a cell that took this path shows either the file image
    // or, when the lookup returns null, nothing at all.
    private void setIconFromIconFile(final BookmarkIconViewHolder holder, final DBBookmarkModel item) {
        // Icon-Visibiliry
        ServiceIconHelper.setVisibility(holder.icon, false);
        holder.ivIcon.setVisibility(View.VISIBLE);
        // Fetch the icon-file
        DBFileModel iconFile = getIconFile(item.icon_file_id);
        // The image loader is asked for iconSize in both dimensions, matching the square cell, and
        // its success and error results are not handled here.
        if (iconFile == null) {
            // set no image
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            // set visible
            holder.ivIcon.setVisibility(View.VISIBLE);
            // set the image by the file

            ImageUtils.setImage(context, holder.ivIcon, iconFile, new ImageUtils.ImageCallback() {
                @Override
                public int getTargetWidth() {
                    return iconSize;
                }
                @Override
                public int getTargetHeight() {
                    return iconSize;
                }
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError(Exception exception) {
                }
            });
        }
    }

    // Returns null when no callback is set, which leaves the cell without an image.
    private DBFileModel getIconFile (int icon_file_id) {
        if(callback != null) {
            return callback.getIconFile(icon_file_id);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list reference, so after setList it follows the new
        // list.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // An inner class, so it reads iconSize from the adapter, which is set in the adapter
    // constructor before any holder exists.
    private class BookmarkIconViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private ServiceIconHelper icon;

        public BookmarkIconViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            icon = new ServiceIconHelper(itemView.findViewById(R.id.layout_service_icon), iconSize, 0, 0);
            // Fixes every cell to iconSize by iconSize pixels, replacing the inflated layout
            // params.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        }
    }

}
