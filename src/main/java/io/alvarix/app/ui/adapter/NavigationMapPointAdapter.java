/*
 * Lists a project's saved map points as styled rows, each labelled with its map and point titles
 * and paired with a delete button. Rows come from the values of the saved-point map passed in,
 * copied into a list whose order sets row positions. Deleting a row removes it from both the list
 * and the map, reports the remaining list to the Callback and then drops the record from the
 * database. Tapping a row's label opens the saved-point view screen with the project, map, point,
 * page and section ids plus the section's title texts.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import io.alvarix.app.ui.activity.NavigationSavedPointView2Activity;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionContentMapPoint;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The NavigationMapPointAdapter (RecyclerView.Adapter)
 */
public class NavigationMapPointAdapter extends RecyclerView.Adapter<NavigationMapPointAdapter.MapPointHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private Callback callback;
    private DBProjectModel project;
    private PageSectionContentMapPoint contentMapPoint;
    /**
     * Supplies the saved-point and delete button styles applied on every bind; it is dereferenced
     * without a null check, so it must be non-null whenever rows exist.
     */
    private PageSectionStyleMapPoint styleMapPoint;
    private int pageSectionId;
    /**
     * Saved points keyed by id; a deletion removes the entry here as well as from savedPointsList.
     */
    private HashMap<Integer, DBSavedPointModel> savedPointsMap;
    /**
     * Row source: a snapshot of savedPointsMap values, so row order follows the map's iteration
     * order and later additions to the map do not add rows.
     */
    private ArrayList<DBSavedPointModel> savedPointsList;
    private ArrayList<Integer> listSavedPoint;
    private DBPageModel page;

    public NavigationMapPointAdapter(Context context, DBProjectModel project, DBPageModel page,
                                     PageSectionContentMapPoint contentMapPoint, PageSectionStyleMapPoint styleMapPoint,
                                     int pageSectionId, HashMap<Integer, DBSavedPointModel> savedPointsMap, Callback callback) {
        this.context = context;
        this.project = project;
        this.callback = callback;
        this.styleMapPoint = styleMapPoint;
        this.contentMapPoint = contentMapPoint;
        this.savedPointsMap = savedPointsMap;
        this.pageSectionId = pageSectionId;
        this.page = page;
        this.layoutInflater = LayoutInflater.from(context);

        // A null map leaves savedPointsList null, which getItemCount reports as zero rows.
        if (savedPointsMap != null) {
            this.savedPointsList = new ArrayList<>(savedPointsMap.values());
        }
        if (page != null) {
            BasePageSectionStyle style = ComponentParser.parseSection(context, project, page.content, pageSectionId).section.style;
            if (style instanceof PageSectionStyleMapPoint) {
                PageSectionStyleMapPoint point = (PageSectionStyleMapPoint) style;
            }
        } else {
            ComponentParser.getMapPointStyle(context, project, page, pageSectionId);
        }
    }

    @Override
    public MapPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // layout params still come from parent.
        View view = layoutInflater.inflate(R.layout.nav_layout_map_point_item, parent, false);
        MapPointHolder holder = new MapPointHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MapPointHolder holder, int position) {
        // Binds nothing for a null or empty list; getItemCount returns 0 then, so no rows are
        // requested.
        if (this.savedPointsList != null && !this.savedPointsList.isEmpty()) {
            DBSavedPointModel savedPoint = savedPointsList.get(position);
            // Both the map and the map point are looked up on each bind by the saved point's id.
            DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, savedPoint.id);
            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(context, project.id, savedPoint.id);
            // Label is the map title then the point title, e.g. map Harbor and point Gate give
            // Harbor | Gate.
            String title = map.title + " | " + mapPoint.title;
            holder.btnSavedPoint.setText(title);
            // The listener is set again on every bind so a recycled row never keeps an earlier
            // point's handler.
            holder.ibtnDeletePoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Local removal runs first, so the callback receives the list already without
                    // the deleted point; the database record is removed last, using the id
                    // captured at bind time.
                    deleteSavedPoint(holder.getAdapterPosition());
                    callback.deletePoint(holder.getAdapterPosition(), savedPointsList);
                    DatabaseClient.removeSavedPoint(context, project.id, savedPoint.id);
                }
            });
            // Styling runs on every bind; a null button style leaves the recycled row's previous
            // look unchanged.
            setUpPointButtonStyle(styleMapPoint.map_point_style.btn_saved_point, holder.btnSavedPoint);
            setUpDeleteButtonStyle(styleMapPoint.map_point_style.btn_delete, holder.ibtnDeletePoint);
            holder.btnSavedPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the ids the saved-point view needs to load this point, plus the
                    // section's title texts from contentMapPoint.
                    Intent intent = new Intent(context, NavigationSavedPointView2Activity.class);
                    intent.putExtra("project_id", project.id);
                    intent.putExtra("map_id", map.id);
                    intent.putExtra("point_id", savedPoint.id);
                    // The constructor accepts a null page; the saved-points screen takes 0 as none.
                    intent.putExtra("page_id", page == null ? 0 : page.id);
                    intent.putExtra("page_section_id", pageSectionId);
                    intent.putExtra("saved_point_title", contentMapPoint.saved_point_title);
                    // The connected page title extra is read from the connected_page_table field.
                    intent.putExtra("connected_page_title", contentMapPoint.connected_page_table);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds a rounded, bordered background for the delete button from the style's colors, width
     * and radius; a null style leaves the button untouched.
     */
    private void setUpDeleteButtonStyle(ButtonStyle btnDeleteStyle, ImageButton btnDelete) {
        if (btnDeleteStyle != null) {
            int bgColor = ColorUtils.getColor(context, btnDeleteStyle.bg_color, btnDeleteStyle.bg_color_alpha, R.color.vp_delete_btn_bg);
            int borderColor = ColorUtils.getColor(context, btnDeleteStyle.border_color, btnDeleteStyle.border_color_alpha, R.color.vp_delete_btn_bg);
            // The float border width is rounded to whole pixels for setStroke, e.g. 1.5 becomes 2
            // and 1.4 becomes 1.
            int borderWidth = Math.round(btnDeleteStyle.border_width);
            int borderRadius = btnDeleteStyle.radius;

            int margin_horizontal_in_px = btnDeleteStyle.margin_horizontal_in_px;
            int margin_vertical_in_px = btnDeleteStyle.margin_vertical_in_px;

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(borderRadius);
            drawable.setStroke(borderWidth, borderColor);

            // The style's margin values are applied as inner padding, horizontal to left and right
            // and vertical to top and bottom, e.g. 12 and 6 give padding 12, 6, 12, 6.
            btnDelete.setPadding(margin_horizontal_in_px, margin_vertical_in_px, margin_horizontal_in_px, margin_vertical_in_px);
            btnDelete.setBackground(drawable);
        }
    }

    /**
     * Applies text color, style, font and size through PageNormalTextStyle, then the same kind of
     * rounded bordered background used for the delete button, to the saved-point label.
     */
    private void setUpPointButtonStyle(ButtonStyle btnSavedPointStyle, TextView btnSavedPoint) {
        if (btnSavedPointStyle != null) {
            int bgColor = ColorUtils.getColor(context, btnSavedPointStyle.bg_color, btnSavedPointStyle.bg_color_alpha, R.color.vp_save_btn_bg);
            int borderColor = ColorUtils.getColor(context, btnSavedPointStyle.border_color, btnSavedPointStyle.border_color_alpha, R.color.vp_theme_text);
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

            btnSavedPoint.setPadding(margin_horizontal_in_px, margin_vertical_in_px, margin_horizontal_in_px, margin_vertical_in_px);
            btnSavedPoint.setBackground(drawable);
        }
    }

    /**
     * Removes the point at position from both collections and tells RecyclerView the row is gone.
     */
    private void deleteSavedPoint(int position) {
        DBSavedPointModel savedPointModel = savedPointsList.get(position);
        // The map entry is removed only when the list removal succeeded, keeping the list and the
        // map in step.
        if (savedPointsList.remove(savedPointModel)) {
            savedPointsMap.remove(savedPointModel.id);
        }
        notifyItemRemoved(position);
        // Rebinds the rows that shifted up so their positions refresh: with 5 rows and position 1
        // deleted, size becomes 4 and rows 1 to 3 are rebound.
        notifyItemRangeChanged(position, savedPointsList.size() - position);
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
        notifyItemRangeChanged(position, listSavedPoint.size() - position);
    }

    @Override
    public int getItemCount() {
        return savedPointsList == null ? 0 : savedPointsList.size();
    }

    /**
     * Told of each delete with the row position and the list left after removal.
     */
    public interface Callback {
        void deletePoint(int position, ArrayList<DBSavedPointModel> savedPointsList);
    }

    /**
     * Holds the row views, looked up once per inflated item layout.
     */
    public static class MapPointHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMapPoint;
        public TextView btnSavedPoint;
        public ImageButton ibtnDeletePoint;

        public MapPointHolder(View itemView) {
            super(itemView);
            llMapPoint = itemView.findViewById(R.id.point);
            btnSavedPoint = itemView.findViewById(R.id.map_saved_point);
            ibtnDeletePoint = itemView.findViewById(R.id.delete_saved_point);
        }
    }
}
