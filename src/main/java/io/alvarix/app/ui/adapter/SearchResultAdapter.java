/*
 * Binds search results to a RecyclerView as either list rows or grid cells, with one choice for
 * the whole adapter made by the search style's mode. onCreateViewHolder inflates one of two
 * layouts by view type, and onBindViewHolder hands each holder to its own bind method. That method
 * looks up the icon in the shared icon map, sets the title, wires a click that opens the result's
 * page and then applies the shared page style. All rows share one page style and one image style
 * taken from the search style at construction, and the row count is capped by limit.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionPageStyle;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.RectangleLayout;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<DisplayModel> displayModels;
    /**
     * Icons looked up by a result's icon_file_id; when this map is null or empty, every result
     * gets a null icon file.
     */
    private Map<Integer, DBFileModel> mapIcon;
    private DBProjectModel project;
    private PageSectionStyleSearch searchStyle;
    /**
     * Upper bound on shown rows; results beyond it stay in the list but are never bound.
     */
    private int limit;

    private LayoutInflater inflater;
    private PageSectionPageStyle pageStyle;
    private ImageStyle imageStyle;


    /**
     * Derives pageStyle and imageStyle from searchStyle once, so searchStyle and its pageStyle
     * must be non-null here; the image style's background drawable is initialised once for all
     * rows rather than on each bind.
     */
    public SearchResultAdapter(Context context, ArrayList<DisplayModel> displayModels, Map<Integer, DBFileModel> mapIcon, DBProjectModel project, PageSectionStyleSearch searchStyle, int limit) {
        this.context = context;
        this.displayModels = displayModels;

        this.mapIcon = mapIcon;
        this.project = project;
        this.searchStyle = searchStyle;
        inflater = LayoutInflater.from(context);
        this.pageStyle = searchStyle.pageStyle;

        this.imageStyle = pageStyle.image;
        this.limit = limit;

        ImageStyle.initBgDrawable(this.imageStyle, context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Type 1 is the grid cell layout; any other value, which is 0 from getItemViewType, falls
        // through to the list row layout.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.layout_grid_model_item, parent, false);
            holder = new SearchGridItemHolder(itemView);

        } else {
            View itemView = inflater.inflate(R.layout.layout_model_item, parent, false);
            holder = new SearchListItemHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Called per position but depends only on the style, so every row gets the same type; any
        // mode other than exactly "grid", including a different letter case, yields the list type.
        if (searchStyle.searchStyle.search.mode.equals("grid")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        final DisplayModel displayModel = displayModels.get(position);


        if (holder instanceof SearchListItemHolder) {
            bindListHolder((SearchListItemHolder) holder, displayModel);
        } else if (holder instanceof SearchGridItemHolder) {
            bindGridHolder((SearchGridItemHolder) holder, displayModel);
        }

    }

    private void bindGridHolder(final SearchGridItemHolder holder, final DisplayModel displayModel) {
        String title = displayModel.title;
        int icon_file_id = displayModel.icon_file_id;

        // The image style is applied before loading starts; the crop pivot is set only in the
        // success callback and is skipped on failure, leaving the view as onInitView set it.
        ImageStyle.onInitView(imageStyle, null, holder.ivLogo);
        ImageUtils.setImage(context, holder.ivLogo, getIconFile(icon_file_id), new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                ImageStyle.setCropPivot(imageStyle, holder.ivLogo);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // Selecting the title is what lets a TextView with marquee ellipsizing scroll, if the
        // layout sets it.
        holder.tvTitle.setSelected(true);
        ViewUtils.setText(holder.tvTitle, title);

        // A new listener is set on every bind, so a recycled view always opens the page of the
        // result it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchPageActivity(context, project.id, displayModel.id);
            }
        });

        setUpInPageResultStyle(pageStyle, holder);
    }

    private void bindListHolder(final SearchListItemHolder holder, final DisplayModel displayModel) {
        // The list layout's description, favourite and share views are hidden on every bind, so
        // search rows show only icon and title.
        holder.tvDesc.setVisibility(View.GONE);
        holder.ivFavourite.setVisibility(View.GONE);
        holder.ivShare.setVisibility(View.GONE);

        String title = displayModel.title;
        int icon_file_id = displayModel.icon_file_id;


        holder.ivLogo.setTag(1);
        ImageStyle.onInitView(imageStyle, null, holder.ivLogo);
        ImageUtils.setImage(context, holder.ivLogo, getIconFile(icon_file_id), new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                ImageStyle.setCropPivot(imageStyle, holder.ivLogo);
            }

            @Override
            public void onError(Exception e) {

            }
        });


        holder.tvTitle.setSelected(true);
        ViewUtils.setText(holder.tvTitle, title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchPageActivity(context, project.id, displayModel.id);
            }
        });

        setUpInPageResultStyle(pageStyle, holder);

    }

    /**
     * Applies the page style's title text style and visibility, the cell background colour and the
     * cell margins to a list row; pageStyle is the same object for every row, so every row ends up
     * with the same title visibility.
     */
    private void setUpInPageResultStyle(PageSectionPageStyle pageStyle, SearchListItemHolder holder) {
        PageNormalTextStyle titleStyle = pageStyle.cell_title;
        boolean isTitleVisible = pageStyle.titleVisibility;

        Cell cell = pageStyle.cell;
        titleStyle.apply(context, holder.tvTitle);

        if (!isTitleVisible) {
            holder.tvTitle.setVisibility(View.GONE);
        }
        int bgColor = ColorUtils.getColor(context, cell.bg_color, cell.bg_color_alpha, R.color.design_default_color_background);
        holder.llModelItem.setBackgroundColor(bgColor);

        // These new params replace the rectangle layout's existing ones, forcing match-parent
        // width and wrap-content height; with margin_horizontal 8 and margin_vertical 4 the
        // margins become left 8, top 4, right 8 and bottom 4 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(cell.margin_horizontal, cell.margin_vertical, cell.margin_horizontal, cell.margin_vertical);
        holder.rectangleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Grid counterpart of the list styling: the same title style, title visibility and background
     * colour, applied to the grid holder, which has no rectangle layout.
     */
    private void setUpInPageResultStyle(PageSectionPageStyle pageStyle, SearchGridItemHolder holder) {
        PageNormalTextStyle titleStyle = pageStyle.cell_title;
        boolean isTitleVisible = pageStyle.titleVisibility;

        Cell cell = pageStyle.cell;
        titleStyle.apply(context, holder.tvTitle);

        if (!isTitleVisible) {
            holder.tvTitle.setVisibility(View.GONE);
        }
        int bgColor = ColorUtils.getColor(context, cell.bg_color, cell.bg_color_alpha, R.color.design_default_color_background);
        holder.llModelItem.setBackgroundColor(bgColor);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(cell.margin_horizontal, cell.margin_vertical, cell.margin_horizontal, cell.margin_vertical);
    }

    private DBFileModel getIconFile(int icon_file_id) {
        // A null or empty map short-circuits to null; otherwise an id with no entry also gives
        // null from Map.get.
        if (mapIcon == null || mapIcon.isEmpty()) {
            return null;
        }

        return mapIcon.get(icon_file_id);
    }

    @Override
    public int getItemCount() {
        // Caps the count at limit: 25 results with limit 10 give 10, 4 results with limit 10 give
        // 4, and a limit of 0 shows nothing.
        if (displayModels.size() >= limit) {
            return limit;
        }
        return displayModels.size();
    }

    /**
     * Caches the list row's views once per inflation; favourite, description and share exist only
     * in this layout and are hidden when bound.
     */
    public static class SearchListItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivFavourite;
        final ImageView ivLogo;
        final TextView tvTitle;
        final TextView tvDesc;
        final ImageView ivShare;
        final LinearLayout llModelItem;
        final RectangleLayout rectangleLayout;


        public SearchListItemHolder(@NonNull View itemView) {
            super(itemView);
            ivFavourite = itemView.findViewById(R.id.favourite);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
            tvDesc = itemView.findViewById(R.id.description);
            ivShare = itemView.findViewById(R.id.share);
            llModelItem = itemView.findViewById(R.id.ll_model_item);
            rectangleLayout = itemView.findViewById(R.id.rl_model_item);
        }
    }

    public static class SearchGridItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivLogo;
        final TextView tvTitle;
        final LinearLayout llModelItem;

        public SearchGridItemHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
            llModelItem = itemView.findViewById(R.id.ll_model_item);
        }
    }
}
