/*
 * Lists a project's saved map points as styled rows titled with their map and point names, with
 * the delete button hidden. Rows come from a list copied from the saved-point map's values. The
 * button style is parsed from the given page's section when a page is passed, or from the default
 * section style otherwise, and binds skip styling when no PageSectionStyleMapPoint was resolved.
 * Tapping a row hands its saved point id and current position to Callback.openFragment, leaving
 * navigation to the caller.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The NavigationSavedPointAdapter (RecyclerView.Adapter)
 */
public class NavigationSavedPointAdapter extends RecyclerView.Adapter<NavigationSavedPointAdapter.PointViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private Callback callback;
    private DBProjectModel project;
    private DBPageModel page;
    private String connectedPageTitle;
    private PageSectionStyleMapPoint styleMapPoint;
    private int pageSectionId;
    /**
     * Saved points keyed by id; rows are built from a copy of its values.
     */
    private HashMap<Integer, DBSavedPointModel> savedMapPoints;
    /**
     * Row source, in the map's iteration order at construction.
     */
    private ArrayList<DBSavedPointModel> savedMapPointsList;
    private ArrayList<Integer> listSavedPoint;

    public NavigationSavedPointAdapter(Context context, DBProjectModel project, DBPageModel page, int pageSectionId,
                                       HashMap<Integer, DBSavedPointModel> savedMapPoints, String connectedPageTitle, Callback callback) {
        this.context = context;
        this.project = project;
        this.pageSectionId = pageSectionId;
        this.callback = callback;
        this.savedMapPoints = savedMapPoints;
        this.page = page;
        this.connectedPageTitle = connectedPageTitle;
        this.layoutInflater = LayoutInflater.from(context);

        // A null map leaves the list null, which getItemCount reports as zero rows.
        if (savedMapPoints != null) {
            this.savedMapPointsList = new ArrayList<>(savedMapPoints.values());
        }

        // With a page, the style comes from parsing the page content for this section id; if that
        // style is not a PageSectionStyleMapPoint, styleMapPoint stays null and rows are left
        // unstyled.
        if (this.page != null) {
            BasePageSectionStyle style = ComponentParser.parseSection(context, project, this.page.content, pageSectionId).section.style;

            if (style instanceof PageSectionStyleMapPoint) {
                this.styleMapPoint = (PageSectionStyleMapPoint) style;
            }
        } else {
            // Without a page, the default section style is parsed as a map point style.
            this.styleMapPoint = PageSectionStyleMapPoint.parse(PageSection.getDefaultStyle(context));
        }
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.nav_layout_map_point_item, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        if (this.savedMapPointsList != null && !this.savedMapPointsList.isEmpty()) {
            DBSavedPointModel savedPoint = savedMapPointsList.get(position);
            // The map point is loaded by the saved point's id, then its map by the point's own id,
            // to build a label such as Harbor | Gate.
            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(context, project.id, savedPoint.id);
            DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, mapPoint.id);
            String title = map.title + " | " + mapPoint.title;
            holder.btnSavedPoint.setText(title);
            // The shared row layout includes a delete button; this list hides it, so tapping the
            // label is the only action.
            holder.ibtnDeletePoint.setVisibility(View.GONE);
            holder.btnSavedPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so it reflects any row moves since
                    // binding.
                    callback.openFragment(savedPoint.id, holder.getAdapterPosition());
                }
            });
            // Styling is skipped when the constructor resolved no map point style.
            if (styleMapPoint != null) {
                setUpPointButtonStyle(styleMapPoint.map_point_style.btn_saved_point, holder.btnSavedPoint);
                setUpDeleteButtonStyle(styleMapPoint.map_point_style.btn_delete, holder.ibtnDeletePoint);
            }
        }
    }

    @Override
    public int getItemCount() {
        return savedMapPointsList == null ? 0 : savedMapPointsList.size();
    }

    private void deletePoint(int position) {
        Set<String> set = SPHelper.getStringSet(context, String.valueOf(project.id), null);
        String remove_string = String.valueOf(listSavedPoint.get(position));
        if (set.remove(remove_string)) {
            SPHelper.putBoolean(context, remove_string, false);
        }
        set = SPHelper.getStringSet(context, String.valueOf(project.id), null);
        SPHelper.putStringSet(context, String.valueOf(project.id), set);
        listSavedPoint.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeRemoved(0, listSavedPoint.size());
    }

    private void deleteSavedPoint(int position) {
        DBSavedPointModel savedPointModel = savedMapPointsList.get(position);
        if (savedMapPointsList.remove(savedPointModel)) {
            savedMapPoints.remove(savedPointModel.id);
        }
        notifyItemRemoved(position);
        notifyItemRangeRemoved(0, savedMapPointsList.size());
    }

    /**
     * Applies text color, style, font and size through PageNormalTextStyle, then a rounded
     * bordered background, to the saved-point label; a null style changes nothing.
     */
    private void setUpPointButtonStyle(ButtonStyle btnSavedPointStyle, TextView btnSavedPoint) {
        if (btnSavedPointStyle != null) {
            int bgColor = ColorUtils.getColor(context, btnSavedPointStyle.bg_color, btnSavedPointStyle.bg_color_alpha, R.color.vp_save_btn_bg);
            int borderColor = ColorUtils.getColor(context, btnSavedPointStyle.border_color, btnSavedPointStyle.border_color_alpha, R.color.vp_theme_text);
            // The float border width is rounded to whole pixels, e.g. 2.5 becomes 3.
            int borderWidth = Math.round(btnSavedPointStyle.border_width);
            int borderRadius = btnSavedPointStyle.radius;

            int margin_horizontal_in_px = btnSavedPointStyle.margin_horizontal_in_px;
            int margin_vertical_in_px = btnSavedPointStyle.margin_vertical_in_px;
            int size = btnSavedPointStyle.size;
            String font = btnSavedPointStyle.font;
            PageTextStyle pageTextStyle = btnSavedPointStyle.style;
            String color = btnSavedPointStyle.color;
            PageNormalTextStyle textStyle = new PageNormalTextStyle(color, pageTextStyle, font, size);
            textStyle.apply(context, btnSavedPoint);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(borderRadius);
            drawable.setStroke(borderWidth, borderColor);

            // Margin values become inner padding: horizontal on left and right, vertical on top
            // and bottom.
            btnSavedPoint.setPadding(margin_horizontal_in_px, margin_vertical_in_px, margin_horizontal_in_px, margin_vertical_in_px);
            btnSavedPoint.setBackground(drawable);
        }
    }

    /**
     * Builds the delete button's rounded, bordered background from the style; a null style leaves
     * the button as it is.
     */
    private void setUpDeleteButtonStyle(ButtonStyle btnDeleteStyle, ImageButton btnDelete) {
        if (btnDeleteStyle != null) {
            int bgColor = ColorUtils.getColor(context, btnDeleteStyle.bg_color, btnDeleteStyle.bg_color_alpha, R.color.vp_delete_btn_bg);
            int borderColor = ColorUtils.getColor(context, btnDeleteStyle.border_color, btnDeleteStyle.border_color_alpha, R.color.vp_delete_btn_bg);
            int borderWidth = Math.round(btnDeleteStyle.border_width);
            int borderRadius = btnDeleteStyle.radius;

            int margin_horizontal_in_px = btnDeleteStyle.margin_horizontal_in_px;
            int margin_vertical_in_px = btnDeleteStyle.margin_vertical_in_px;

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(borderRadius);
            drawable.setStroke(borderWidth, borderColor);

            btnDelete.setPadding(margin_horizontal_in_px, margin_vertical_in_px, margin_horizontal_in_px, margin_vertical_in_px);
            btnDelete.setBackground(drawable);
        }
    }

    /**
     * openFragment receives the tapped row's saved point id and position.
     */
    public interface Callback {
        void deleteFragment(int position, ArrayList<DBSavedPointModel> savedMapPointsList, int saved_point_id);

        void openFragment(int saved_point_id, int savedPointPosition);
    }

    /**
     * Holds the row views, looked up once per inflated item layout.
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMapPoint;
        public TextView btnSavedPoint;
        public ImageButton ibtnDeletePoint;

        public PointViewHolder(View itemView) {
            super(itemView);
            llMapPoint = itemView.findViewById(R.id.point);
            btnSavedPoint = itemView.findViewById(R.id.map_saved_point);
            ibtnDeletePoint = itemView.findViewById(R.id.delete_saved_point);
        }
    }
}
