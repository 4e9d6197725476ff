/*
 * Shows a list of pages as cells in a RecyclerView, laid out either as a vertical grid or as a
 * horizontal strip. The constructor reads the section style once and turns it into a cell width,
 * margins, a background color, an image style and a title style. The view holder applies these as
 * layout params to each inflated cell. onBindViewHolder loads each page's icon from the database,
 * using the project icon when the page has none, sizes the image request from the cell's ratio,
 * and passes taps to the Callback together with the position.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;

public class ComponentPageAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<DBPageModel> list;
    private LayoutInflater layoutInflater;
    private Callback callback;
    /**
     * Cell width in pixels, fixed in the constructor. Both the view holder layout params and the
     * image target size depend on it.
     */
    private int cellWidth;

    private PageScrollDirection direction;
    private int grid;
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private ImageStyle imageStyle;
    private int cell_bg_color;
    private RatioType ratio;
    private PageNormalTextStyle cellTitle;
    private DBProjectModel project;
    private boolean titleVisibility;

    /**
     * getIconFile is declared here, but icons are loaded through this adapter's own private
     * getIconFile, which reads from DatabaseClient.
     */
    public interface Callback {
        DBFileModel getIconFile(int icon_file_id);

        void onViewClick(DBPageModel model, int pos);
    }

    /**
     * When style_pages or its pages is null, grid stays 0 and ratio stays null; cells are then
     * sized for two columns, as the section lays out a grid below one, and keep their own ratio.
     */
    public ComponentPageAdapter(Context context, DBProjectModel project, ArrayList<DBPageModel> list,
                                PageSectionStylePages style_pages, float parentWidth, Callback callback) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        this.project = project;
        titleVisibility = true;
        int cellHeight = 0;
        int screenWidth = DeviceUtils.getPhoneWidth(context);
        if (style_pages != null && style_pages.pages != null) {
            grid = style_pages.pages.grid.grid;

            // The style's margin is a percentage of the screen width, halved because it is applied
            // to both sides of each cell. For example, a margin of 4 on a 1080 px screen gives
            // round(2 × 10.8) = 22 px per side.
            cell_margin_horizontal = Math.round(style_pages.pages.cell.margin_horizontal / 2f * (float) screenWidth / 100f);
            cell_margin_vertical = Math.round(style_pages.pages.cell.margin_vertical / 2f * (float) screenWidth / 100f);
            imageStyle = style_pages.pages.image;
            ratio = style_pages.pages.ratio;
            cell_bg_color = ColorUtils.getColor(context, style_pages.pages.cell.bg_color, style_pages.pages.cell.bg_color_alpha, R.color.vp_white);
            cellTitle = style_pages.pages.cell_title;
            direction = style_pages.pages.grid.direction;
            cellHeight = style_pages.pages.grid.height;
            titleVisibility = style_pages.pages.titleVisibility;
        }
        // A missing or non-positive grid height falls back to 25, meaning 25 percent of the screen
        // width.
        if (cellHeight < 1) {
            cellHeight = 25;
        }

        if (direction == PageScrollDirection.HORIZONTAL) {
            // In a horizontal strip, the cell height is a share of the screen width and the width
            // follows from the ratio, using integer arithmetic. For example, 1080 px at 25 gives
            // 270, and with a 16:9 ratio, 270 × 16 / 9 = 480.
            cellWidth = Math.round(screenWidth * cellHeight / 100f) * ratio.wFactor / ratio.hFactor;
        } else {
            // In a grid, the parent width is divided among the columns, less both side margins.
            // For example, 1000 px with 3 columns and 22 px margins gives round(333.3 − 44) = 289.
            cellWidth = Math.round(parentWidth / (grid > 0 ? grid : 2) - cell_margin_horizontal * 2);
        }
        ImageStyle.initBgDrawable(imageStyle, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_page_item, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        final DBPageModel model = list.get(pos);
        if (holder instanceof PageViewHolder) {
            final PageViewHolder vh = (PageViewHolder) holder;
            vh.itemView.setBackgroundColor(cell_bg_color);
            ImageUtils.setImage(context, vh.ivImage, getIconFile(model.icon_file_id), new ImageUtils.ImageCallback() {
                @Override
                public int getTargetWidth() {
                    // Because the constructor-built view holder fixes ratioX at 1, the requested
                    // width is the cell width and the height is ratioY times it.
                    return Math.round(vh.rectWLayout.getRatioX() * cellWidth);
                }

                @Override
                public int getTargetHeight() {
                    return Math.round(vh.rectWLayout.getRatioY() * cellWidth);
                }

                @Override
                public void onSuccess() {
                    // The crop pivot is set only after the image has loaded. Failures are ignored
                    // and leave the view as it is.
                    ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            if (titleVisibility) {
                vh.tvTitle.setVisibility(View.VISIBLE);
                if (cellTitle != null) {
                    cellTitle.apply(context, vh.tvTitle);
                }
                ViewUtils.setText(vh.tvTitle, model.title);
            } else {
                vh.tvTitle.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // pos is the position at bind time. It is passed as is, even if items move
                        // later without a rebind.
                        callback.onViewClick(model, pos);
                    }
                }
            });
        }
    }

    /**
     * A file id of 0 means the page has no icon of its own, so the project's icon is used. Returns
     * null when the database has no such file.
     */
    private DBFileModel getIconFile(int fileId) {
        if (fileId == 0) {
            fileId = this.project.icon_file_id;
        }
        DBFileModel fileModel = DatabaseClient.getFile(context, this.project.id, fileId);
        if (fileModel != null) {
            return fileModel;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static, so each holder reads the adapter's ratio, direction, margins and cellWidth.
     * These are all set in the constructor before any holder can be created.
     */
    private class PageViewHolder extends RecyclerView.ViewHolder {
        private RectWLayout rectWLayout;
        private ClipViewGroup clipViewGroup;
        private ImageView ivImage;
        private TextView tvTitle;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            clipViewGroup = itemView.findViewById(R.id.clip_view_group);
            ivImage = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);

            rectWLayout.setRatioX(1f);
            if (ratio != null) {
                // The height-to-width ratio of the image area. Without a style ratio, the layout
                // keeps its default Y ratio.
                rectWLayout.setRatioY(ratio.hFactor * 1.0f / ratio.wFactor);
            }
            rectWLayout.postInvalidate();

            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);

            RelativeLayout.LayoutParams layoutParams;
            // Vertical grids let cells grow to their content height. Any other direction,
            // including none, makes cells fill the strip's height.
            if (direction == PageScrollDirection.VERTICAL) {
                layoutParams = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            layoutParams.leftMargin = cell_margin_horizontal;
            layoutParams.rightMargin = cell_margin_horizontal;
            layoutParams.topMargin = cell_margin_vertical;
            layoutParams.bottomMargin = cell_margin_vertical;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
