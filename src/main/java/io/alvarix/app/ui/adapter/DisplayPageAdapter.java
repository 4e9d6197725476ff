/*
 * Shows a project's pages as cells with an icon image and an optional title, and reports taps
 * through Callback. The constructor turns the PageSectionStylePages settings into pixel margins, a
 * background color and a fixed cellWidth. PageViewHolder uses those values to size each cell and
 * its ratio box, and onBindViewHolder uses cellWidth to request an image of matching size. Icons
 * come from DatabaseClient, with the project's own icon standing in for pages whose icon id is 0.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;

public class DisplayPageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private LayoutInflater layoutInflater;
    private int grid;
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private int cell_bg_color;
    private ImageStyle imageStyle;
    private PageNormalTextStyle cellTitle;
    private boolean titleVisibility;
    private ArrayList<DisplayModel> list;
    private Callback callback;
    private RatioType ratio;
    private DBProjectModel project;
    private PageScrollDirection direction;
    /**
     * Width in pixels of one cell, fixed in the constructor and shared by every holder and image
     * request.
     */
    private int cellWidth;

    public DisplayPageAdapter(Context context, DBProjectModel project, ArrayList<DisplayModel> list, PageSectionStylePages pageSection, float w, Callback callback) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        this.project = project;
        titleVisibility = true;
        int phoneWidth = DeviceUtils.getPhoneWidth(context);
        int horizontalCount = 0;
        if (pageSection != null && pageSection.pages != null) {
            grid = pageSection.pages.grid.grid;
            // Margins are percentages of screen width, halved because each cell carries one on
            // both sides, so two neighbours together leave the full value between them. For
            // example, margin_horizontal 4 on a 1080 px screen gives Math.round(2 * 1080 / 100) =
            // 22 px per side.
            cell_margin_horizontal = Math.round(((float) pageSection.pages.cell.margin_horizontal / 2) * phoneWidth / 100);
            cell_margin_vertical = Math.round(((float) pageSection.pages.cell.margin_vertical / 2) * phoneWidth / 100);
            imageStyle = pageSection.pages.image;
            ratio = pageSection.pages.ratio;
            cell_bg_color = ColorUtils.getColor(context, pageSection.pages.cell.bg_color, pageSection.pages.cell.bg_color_alpha, R.color.vp_white);
            cellTitle = pageSection.pages.cell_title;
            direction = pageSection.pages.grid.direction;
            horizontalCount = pageSection.pages.grid.height;
            titleVisibility = pageSection.pages.titleVisibility;
        }
        // grid.height is read as a percentage of screen width for horizontal strips; values below
        // 1, including 0 when no section style is given, fall back to 25.
        if (horizontalCount < 1) horizontalCount = 25;

        // Horizontal strips scale that percentage by the ratio: 1080 px at 25 gives 270, and a
        // 16:9 ratio gives 270 * 16 / 9 = 480 px. Vertical grids split w into grid columns and
        // subtract both margins: w 1080 and grid 3 give 360 - 44 = 316 px.
        if (direction == PageScrollDirection.HORIZONTAL) {
            cellWidth = (Math.round(((float) (phoneWidth * horizontalCount)) / 100) * ratio.wFactor / ratio.hFactor);
        } else {
            cellWidth = (Math.round(w / grid) - cell_margin_horizontal * 2);
        }
        // Runs once per adapter, before any holder calls ImageStyle.onInitView with the same
        // imageStyle.
        ImageStyle.initBgDrawable(imageStyle, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.layout_page_item, parent, false);
        return new PageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DisplayModel page = list.get(position);
        if (holder instanceof PageViewHolder) {
            final PageViewHolder vh = (PageViewHolder) holder;
            vh.itemView.setBackgroundColor(cell_bg_color);
            // The image radius is in dp and is converted to pixels for the clip view.
            vh.clipViewGroup.setRadiusInPixel(ViewUtils.getDpToPx(context, imageStyle.radius));
            // The requested size follows the holder's ratio box: width 1 × cellWidth and height
            // (hFactor / wFactor) × cellWidth, so a 4:3 ratio with cellWidth 316 asks for 316 ×
            // 237 px. The crop pivot is set only after the image has loaded.
            ImageUtils.setImage(context, vh.ivImage, getIconFile(page.icon_file_id), new ImageUtils.ImageCallback() {


                @Override
                public void onSuccess() {
                    ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                }

                @Override
                public int getTargetWidth() {
                    return Math.round(vh.rectWLayout.getRatioX() * cellWidth);
                }

                @Override
                public int getTargetHeight() {
                    return Math.round(vh.rectWLayout.getRatioY() * cellWidth);
                }

                @Override
                public void onError(Exception e) {

                }
            });

            // cell_title is applied only when set; otherwise the layout's own title styling stays.
            if (titleVisibility) {
                vh.tvTitle.setVisibility(View.VISIBLE);
                if (cellTitle != null) cellTitle.apply(context, vh.tvTitle);
                ViewUtils.setText(vh.tvTitle, page.title);

            } else {
                vh.tvTitle.setVisibility(View.GONE);
            }

            // The listener captures the position as it was at bind time.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onViewClick(page, position);
                    }
                }
            });
        }

    }

    /**
     * An id of 0 means the page has no icon of its own, so the project's icon_file_id is used; the
     * lookup is scoped to this project and yields null when no file matches.
     */
    private DBFileModel getIconFile(int id) {
        if (id == 0) id = project.icon_file_id;
        DBFileModel file = DatabaseClient.getFile(context, project.id, id);
        if (file != null) return file;
        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static so it can read the adapter's ratio, cellWidth, direction and margins when it is
     * built.
     */
    private class PageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivImage;
        private ClipViewGroup clipViewGroup;
        private RectWLayout rectWLayout;

        public PageViewHolder(View v) {
            super(v);
            rectWLayout = v.findViewById(R.id.rect_layout);
            clipViewGroup = v.findViewById(R.id.clip_view_group);
            ivImage = v.findViewById(R.id.image);
            tvTitle = v.findViewById(R.id.title);
            rectWLayout.setRatioX(1);
            rectWLayout.setRatioY((float) ratio.hFactor / ratio.wFactor);
            rectWLayout.postInvalidate();
            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);
            RelativeLayout.LayoutParams ll;
            // Vertical grids let the cell's height follow its content; horizontal strips make it
            // fill the row's height.
            if (direction == PageScrollDirection.VERTICAL) {
                ll = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                ll = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            ll.leftMargin = cell_margin_horizontal;
            ll.rightMargin = cell_margin_horizontal;
            ll.topMargin = cell_margin_vertical;
            ll.bottomMargin = cell_margin_vertical;
            v.setLayoutParams(ll);

        }

    }

    /**
     * Implemented by the owner to handle taps on a page cell.
     */
    public interface Callback {
        void onViewClick(DisplayModel displayModel, int position);

        DBFileModel getIconFile(int id);
    }

}
