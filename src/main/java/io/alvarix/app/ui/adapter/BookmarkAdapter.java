/*
 * Binds a list of bookmark models into RecyclerView rows that each show an icon and, in a vertical
 * layout, a title, an optional domain line and a trailing arrow glyph. The constructor resolves
 * the optional bookmark style once into pixel margins, colours, a text style and a scroll
 * direction, falling back to built-in defaults when no style is given. The view holder constructor
 * and onBindViewHolder then read those adapter fields, so they must be set before RecyclerView
 * creates any holder. Each row's icon is either the item's font icon or an image file looked up
 * through the Callback, which also receives row clicks.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStyleBookmarks;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BookmarkAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private Callback callback;

    // The adapter keeps the caller's list reference, reading it by index on bind and by size in
    // getItemCount, so changes to it appear only after RecyclerView is notified.
    private ArrayList<DBBookmarkModel> list;
    private DBProjectModel project;

    private PageSectionStyleBookmarks style;
    private boolean domainVisibility;
    private PageScrollDirection direction;
    // Pixel margin added on both sides of every cell, so two neighbouring cells end up twice this
    // value apart.
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private int cell_bg_color;
    private int textColor;
    private PageTextStyle textStyle;

    private FontIcon nextArrowIcon;

    // Target size handed to the image loader for file icons; both come from the same 32 dp value,
    // so file icons are requested square.
    private int imageWidth;
    private int imageHeight;

    // Supplies icon files by id and receives row clicks; every call through it is guarded by a
    // null check, so the adapter still works without one.
    public interface Callback {
        DBFileModel getIconFile (int icon_file_id);
        void onViewClick(DBBookmarkModel item, int position);
    }

    public BookmarkAdapter (
            Context context,
            DBProjectModel project, ArrayList<DBBookmarkModel> list,
            PageSectionStyleBookmarks style, Callback callback) {
        // Set the context
        this.context = context;
        // Set the project
        this.project = project;
        // Save the list
        this.list = list;
        // Create the layout inflater
        this.inflater = LayoutInflater.from(context);
        // Set the style
        this.style = style;
        // Set the callback
        this.callback = callback;

        // The domain line is shown by default, and only a bookmark style can turn it off.
        this.domainVisibility = true;

        int wp = DeviceUtils.getPhoneWidth(context);

        if (style != null && style.bookmarks != null) {
            // Margins are percentages of the screen width, halved because each cell applies them
            // on both sides; e.g. width 1080 and margin_horizontal 4 gives 1080 * 2 / 100 = 21.6,
            // rounded to 22 px per side, or 44 px between two cells.
            this.cell_margin_horizontal = Math.round(((wp * (style.bookmarks.cell.margin_horizontal / 2f)) / 100f));
            this.cell_margin_vertical   = Math.round(((wp * (style.bookmarks.cell.margin_vertical / 2f)) / 100f));
            this.cell_bg_color = ColorUtils.getColor(context, style.bookmarks.cell.bg_color, style.bookmarks.cell.bg_color_alpha, R.color.vp_white);

            this.textColor = ColorUtils.getColor(context, style.bookmarks.title.color, R.color.vp_black);
            this.direction = style.bookmarks.direction;
            this.textStyle = style.bookmarks.title.style;

            this.domainVisibility = style.bookmarks.domainVisibility;

        } else {
            // Without a style the rows use the vertical layout, so title, domain and arrow are
            // shown.
            this.direction = PageScrollDirection.VERTICAL;
            // The default margin is 1 % of the screen width on each side, e.g. 1080 * 1 / 100 =
            // 10.8, rounded to 11 px.
            int margin_default = Math.round((wp * 1f) / 100f);
            this.cell_margin_horizontal = margin_default;
            this.cell_margin_vertical   = margin_default;
            this.cell_bg_color = ContextCompat.getColor(context, R.color.vp_white);

            this.textColor = ContextCompat.getColor(context, R.color.vp_black);
            this.textStyle = PageTextStyle.REGULAR;
        }

        // Create the icon
        this.nextArrowIcon = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);

        // Rounded once here so every file icon is requested at the same whole-pixel size.
        int iconsize = Math.round(ViewUtils.getDpToPx(context, 32));
        this.imageWidth  = iconsize;
        this.imageHeight = iconsize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own params can be read.
        return new BookmarkViewHolder(inflater.inflate(R.layout.layout_bookmark_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BookmarkViewHolder) {
            BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
            final DBBookmarkModel item = list.get(position);

            // Set the background color
            holder.itemView.setBackgroundColor(this.cell_bg_color);

            FontIcon fontIcon = item.getIcon();

            // The font icon is used only when there is no icon file id (below 1) and the item has
            // a font icon; e.g. id 0 with a font icon gives the glyph, while id 5 gives the file
            // path even if a font icon exists.
            if (item.icon_file_id < 1 && fontIcon != null) {
                // Icon-Visibiliry
                holder.ivIcon.setVisibility(View.GONE);
                holder.flIcon.setVisibility(View.VISIBLE);
                // Set font-icon
                FontCache.setFontIcon(context, holder.tvIcon, fontIcon, this.textColor);
            } else {
                // set the icon from the icon-file-id
                setIconFromIconFile(holder, item);
            }

            // Title, domain and arrow appear only in vertical rows; horizontal rows show the icon
            // alone.
            if (direction == PageScrollDirection.VERTICAL) {
                // Show title- and domain-layout
                holder.llTitleDomain.setVisibility(View.VISIBLE);
                holder.llActionNext.setVisibility(View.VISIBLE);

                // set the title-style
                if (style != null && style.bookmarks != null && style.bookmarks.title != null) {
                    style.bookmarks.title.apply(context,holder.tvTitle);
                } else {
                    holder.tvTitle.setTextColor(textColor);
                    holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(), textStyle.value);
                }
                // set title-content
                ViewUtils.setText(holder.tvTitle, item.title);

                // When the domain is hidden it is set to GONE, so the title takes the full height
                // of the block.
                if (this.domainVisibility) {
                    holder.tvDomain.setVisibility(View.VISIBLE);
                    // set domain-style
                    if (style != null && style.bookmarks != null && style.bookmarks.domain != null) {
                        style.bookmarks.domain.apply(context,holder.tvDomain);
                    } else {
                        holder.tvDomain.setTextColor(textColor);
                        holder.tvDomain.setTypeface(holder.tvDomain.getTypeface(), textStyle.value);
                    }
                    // set domain-content
                    ViewUtils.setText(holder.tvDomain, item.getDomain());
                } else {
                    holder.tvDomain.setVisibility(View.GONE);
                }

                // Both trailing views are hidden first so a reused row starts clean, then only the
                // arrow is made visible again.
                holder.tvAction.setVisibility(View.GONE);
                holder.tvNext.setVisibility(View.GONE);

                String actionTitle = "";
                if (TextUtils.isEmpty(actionTitle)) {
                    holder.tvNext.setVisibility(View.VISIBLE);
                    // Display arrow-icon for next
                    FontCache.setFontIcon(context, holder.tvNext, nextArrowIcon, this.textColor);
                }

            } else {
                holder.llTitleDomain.setVisibility(View.GONE);
                holder.llActionNext.setVisibility(View.GONE);
            }

            // The listener captures the item and the position this row was bound at, and passes
            // both to the callback.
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

    // Hides the font-icon frame first, so a row that took this path never shows a glyph left from
    // earlier; if the file lookup fails, the image is hidden as well and the row has no icon.
    private void setIconFromIconFile(final BookmarkViewHolder holder, final DBBookmarkModel item) {
        // Icon-Visibiliry
        holder.flIcon.setVisibility(View.GONE);
        holder.ivIcon.setVisibility(View.VISIBLE);
        // Fetch the icon-file
        DBFileModel iconFile = getIconFile(item.icon_file_id);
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
                    return imageWidth;
                }
                @Override
                public int getTargetHeight() {
                    return imageHeight;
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

    // Returns null when no callback is set, which hides the image in setIconFromIconFile.
    private DBFileModel getIconFile (int icon_file_id) {
        if(callback != null) {
            return callback.getIconFile(icon_file_id);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // An inner class, so its constructor reads the adapter's direction and margin fields, which
    // the adapter constructor has already set.
    private class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private FrameLayout flIcon;
        private TextView tvIcon;

        private LinearLayout llTitleDomain;
        private TextView tvTitle;
        private TextView tvDomain;

        private LinearLayout llActionNext;
        private TextView tvAction;
        private TextView tvNext;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            flIcon = (FrameLayout) itemView.findViewById(R.id.layout_tv_icon);
            // The glyph TextView is looked up inside its frame, so showing or hiding the frame
            // also shows or hides the glyph.
            tvIcon = (TextView) flIcon.findViewById(R.id.tv_icon);

            llTitleDomain = (LinearLayout) itemView.findViewById(R.id.layout_title_domain);
            tvTitle = (TextView) llTitleDomain.findViewById(R.id.title);
            tvDomain = (TextView) llTitleDomain.findViewById(R.id.domain);

            llActionNext = (LinearLayout) itemView.findViewById(R.id.layout_action_next);
            tvAction = (TextView) llActionNext.findViewById(R.id.action);
            tvNext = (TextView) llActionNext.findViewById(R.id.next);

            // Layout-Params
            RelativeLayout.LayoutParams lp;
            // Vertical rows stretch to the full width, while horizontal cells wrap their content
            // so several fit side by side.
            if (direction == PageScrollDirection.VERTICAL) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            lp.leftMargin   = cell_margin_horizontal;
            lp.rightMargin  = cell_margin_horizontal;

            lp.topMargin    = cell_margin_vertical;
            lp.bottomMargin = cell_margin_vertical;

            // Replaces the inflated layout params, so the computed margins and width rule win over
            // the layout file.
            itemView.setLayoutParams(lp);
        }
    }
}
