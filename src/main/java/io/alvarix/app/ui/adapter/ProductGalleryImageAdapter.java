/*
 * Lays out and binds the image cells of a gallery section in a RecyclerView. The constructor turns
 * the section's percentage-based style into pixel margins and one cell width. Every holder uses
 * that width for its layout params, and every bind uses it as the decode target size. Each bind
 * loads the image and shows a GIF badge only after a successful GIF load. It also applies the
 * optional title style and reports taps through Callback with the whole list and the tapped
 * position.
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
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStyleGallery;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;

public class ProductGalleryImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private ArrayList<DBFileModel> list;
    private LayoutInflater layoutInflater;
    private Callback callback;
    private boolean titleVisibility;
    private PageScrollDirection direction;
    /**
     * Pixel values fixed in the constructor: the margins go on each side of a cell, grid is the
     * column count and cell_bg_color is a resolved color int.
     */
    private int cell_margin_horizontal, cell_margin_vertical, grid, cellWidth, cell_bg_color;
    private ImageStyle imageStyle;
    private RatioType ratio;
    private PageNormalTextStyle cellTitle;

    public ProductGalleryImageAdapter(Context context, ArrayList<DBFileModel> list, float imageContainerWidth, PageSectionStyleGallery section, Callback callback) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        // Titles show unless the images style turns them off; with no images style, direction and
        // ratio stay null and margins and grid stay 0.
        this.titleVisibility = true;
        int phoneWidth = DeviceUtils.getPhoneWidth(context);
        int imageCellWidth = 0;

        if (section.images != null) {
            this.grid = section.images.grid.grid;
            // Margins are a percent of phone width, halved because each neighbouring cell adds its
            // own: 4 on a 1080 px screen gives round(2 × 1080 / 100) = 22 px per side, a 44 px
            // gap.
            this.cell_margin_horizontal = Math.round(((section.images.cell.margin_horizontal / 2f) * phoneWidth) / 100f);
            this.cell_margin_vertical = Math.round(((section.images.cell.margin_vertical / 2f) * phoneWidth) / 100f);
            this.imageStyle = section.images.image;
            this.ratio = section.images.ratio;
            this.cellTitle = section.images.cell_title;
            this.cell_bg_color = ColorUtils.getColor(context, section.images.cell.bg_color, section.images.cell.bg_color_alpha, R.color.vp_white);
            this.direction = section.images.grid.direction;
            // For horizontal scrolling grid.height is the cell height as a percent of phone width;
            // zero or less falls back to 25 percent below.
            imageCellWidth = section.images.grid.height;
            this.titleVisibility = section.images.titleVisibility;
        }

        if (imageCellWidth < 1) {
            imageCellWidth = 25;
        }

        if (direction == PageScrollDirection.HORIZONTAL) {
            // Width is that height scaled by the ratio in truncating integer math: 1080 px at 25
            // percent is 270, and a 4:3 ratio gives 270 × 4 / 3 = 360.
            this.cellWidth = Math.round((phoneWidth * imageCellWidth) / 100f) * ratio.wFactor / ratio.hFactor;
        } else {
            // Otherwise the container is split into grid columns (2 when grid is 0 or less), minus
            // both margins: 1000 px over 3 columns with 22 px margins gives 333 − 44 = 289.
            cellWidth = Math.round(imageContainerWidth / (this.grid > 0 ? this.grid : 2)) - cell_margin_horizontal * 2;
        }

        // Runs once per adapter, before any holder calls ImageStyle.onInitView.
        ImageStyle.initBgDrawable(imageStyle, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.layout_gallery_item, parent, false);
        return new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        DBFileModel imageModel = list.get(position);
        if (viewHolder instanceof ImageHolder) {
            ImageHolder holder = (ImageHolder) viewHolder;
            // Background and GIF badge are reset on every bind because holders are recycled; a
            // badge from an earlier GIF would otherwise stay on a still image.
            holder.itemView.setBackgroundColor(cell_bg_color);
            holder.ivGifHeader.setVisibility(View.GONE);
            ImageUtils.setImage(context, holder.ivImage, imageModel, new ImageUtils.ImageCallback() {

                @Override
                public void onSuccess() {
                    ImageStyle.setCropPivot(imageStyle, holder.ivImage);
                    if (ImageUtils.isGifImage(imageModel)) {
                        holder.ivGifHeader.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    holder.ivImage.setImageResource(R.drawable.vp_default);
                }

                @Override
                public int getTargetWidth() {
                    // Decode size follows the holder's ratios: X is 1 and Y is hFactor/wFactor, so
                    // a 360 px cell with a 4:3 ratio requests 360 × 270.
                    return Math.round(holder.rectWLayout.getRatioX() * cellWidth);
                }

                @Override
                public int getTargetHeight() {
                    return Math.round(holder.rectWLayout.getRatioY() * cellWidth);
                }
            });
            if (titleVisibility) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                if (cellTitle != null) {
                    cellTitle.apply(context, holder.tvTitle);
                }
                ViewUtils.setText(holder.tvTitle, imageModel.title);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // The whole list and the position captured at bind time go to the
                        // callback.
                        callback.openGallery(list, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner class so its constructor can read cellWidth, ratio, margins and style, which are all
     * set before any holder exists.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        private RectWLayout rectWLayout;
        private ClipViewGroup clipViewGroup;
        private ImageView ivImage, ivGifHeader;
        private TextView tvTitle;

        public ImageHolder(View itemView) {
            super(itemView);
            rectWLayout = itemView.findViewById(R.id.rect_layout);
            clipViewGroup = itemView.findViewById(R.id.clip_view_group);
            ivImage = rectWLayout.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);
            ivGifHeader = itemView.findViewById(R.id.image_gif_header);

            // With no ratio only X is set, and Y keeps whatever the layout already had.
            rectWLayout.setRatioX(1.0f);
            if (ratio != null) {
                rectWLayout.setRatioY((ratio.hFactor * 1.0f) / (ratio.wFactor * 1.0f));
            }
            rectWLayout.postInvalidate();

            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);

            RelativeLayout.LayoutParams params;
            // In both directions the width is fixed at cellWidth and the height wraps its content;
            // the half margins on all four sides form the spacing between cells.
            if (direction == PageScrollDirection.VERTICAL) {
                params = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            params.leftMargin = cell_margin_horizontal;
            params.rightMargin = cell_margin_horizontal;
            params.topMargin = cell_margin_vertical;
            params.bottomMargin = cell_margin_vertical;
            itemView.setLayoutParams(params);
        }
    }

    public interface Callback {

        void openGallery(ArrayList<DBFileModel> list, int position);
    }

}
