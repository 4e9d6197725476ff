/*
 * Shows one row per map page entry: an optional icon and map title, the point's map image with
 * that single point marked, and save, share and navigate buttons. The constructor loads the
 * project's saved points into savedPointsMap and works out the cell colour and margins from the
 * style. Holders read those margins when inflated, and binds read the colour and the saved map.
 * Each bind fetches the layout file, icon and map point from DatabaseClient and finishes the image
 * setup in an ImageUtils callback. Saving writes to both the database and savedPointsMap so the
 * button label stays in step, and navigating opens NavigationMapTrackSecondActivity for the
 * point's first linked page.
 */
package io.alvarix.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationMapTrackSecondActivity;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionMapPageStyle;
import io.alvarix.app.ui.utils.LoginUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.MapPageModel;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationMapPageAdapter extends RecyclerView.Adapter<NavigationMapPageAdapter.MapPageHolder> {

    private DBProjectModel project;
    private Context context;
    private ArrayList<MapPageModel> listMapPointPages;
    private LayoutInflater layoutInflater;
    /**
     * Keyed by saved point id; filled once here and afterwards changed only by saveMapPointInDB.
     */
    private HashMap<Integer, DBSavedPointModel> savedPointsMap;
    private PageSectionMapPageStyle style;
    /**
     * Defaults to the white colour resource when there is no style or no cell.
     */
    int cellBgColor;
    /**
     * Pixel margins taken from cell percentages and applied in MapPageHolder's constructor.
     */
    int horizontalMargin;
    int verticalMargin;

    public NavigationMapPageAdapter(Context context, ArrayList<MapPageModel> listMapPointPages, DBProjectModel project, PageSectionMapPageStyle style) {
        this.context = context;
        this.listMapPointPages = listMapPointPages;
        this.project = project;
        this.style = style;
        this.layoutInflater = LayoutInflater.from(context);
        this.savedPointsMap = DatabaseClient.getSavedMapPoints(context, project.id);
        this.cellBgColor = ContextCompat.getColor(context, R.color.vp_white);
        this.horizontalMargin = 0;
        this.verticalMargin = 0;
        if (this.style != null) {
            Cell cell = this.style.cell;
            if (cell != null) {
                this.cellBgColor =
                        ColorUtils.getColor(context, cell.bg_color, cell.bg_color_alpha, R.color.vp_white);
                int deviceWidth = DeviceUtils.getPhoneWidth(context);
                // Cell margins are percentages of device width: margin_horizontal 5 on a 1080 px
                // screen gives round(1080*5/100) = 54 px, and the 1f keeps the maths in float
                // until rounding.
                this.horizontalMargin =
                        Math.round(deviceWidth * 1f * cell.margin_horizontal / 100f);
                this.verticalMargin =
                        Math.round(deviceWidth * 1f * cell.margin_vertical / 100f);
            }
        }
    }

    @Override
    public MapPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mapPage = layoutInflater.inflate(R.layout.nav_layout_map_page_item, parent, false);
        return new MapPageHolder(mapPage);
    }

    @Override
    public void onBindViewHolder(MapPageHolder holder, int position) {
        final MapPageModel point = listMapPointPages.get(position);
        if (point != null) {
            // Set on every bind so recycled rows take this adapter's cell colour.
            holder.itemView.setBackgroundColor(this.cellBgColor);
            final DBFileModel fileModel = DatabaseClient.getFile(context, project.id, point.layoutFileId);
            // Hidden up front; the success callback hides it again and nothing in this adapter
            // shows it.
            holder.progressBar.setVisibility(View.GONE);

            // Map icon
            if (point.layoutIconFileId != 0) {
                holder.ivMapIcon.setVisibility(View.VISIBLE);
                DBFileModel iconModel = DatabaseClient.getFile(context, project.id, point.layoutIconFileId);
                ImageUtils.setImage(context, holder.ivMapIcon, iconModel);
            } else {
                holder.ivMapIcon.setVisibility(View.GONE);
            }

            // Map title
            if (point.mapTitle != null && this.style != null && this.style.title_visibility.equals("show")) {
                holder.tvMapTitle.setVisibility(View.VISIBLE);
                holder.tvMapTitle.setText(point.mapTitle);
                style.cell_title.apply(context, holder.tvMapTitle, true);
            } else {
                holder.tvMapTitle.setVisibility(View.GONE);
            }

            // Save button
            if (savedPointsMap.containsKey(point.pointId)) {
                holder.tvSaveLocation.setText(R.string.my_saved_location);
            } else {
                holder.tvSaveLocation.setText(R.string.save_my_location);
            }

            // Fetched once per bind and captured by the image callback and both click listeners.
            final DBMapPointModel pointModel = DatabaseClient.getMapPoint(context, project.id, point.pointId);

            // Point title, sizing and marker run only after the image loads; on error a short
            // toast shows and the view keeps its earlier size.
            ImageUtils.setImage(context, holder.mapPointView, fileModel, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    holder.tvPointTitle.setText(pointModel.title);
                    holder.progressBar.setVisibility(View.GONE);

                    int w = fileModel.getProperties().width;
                    int h = fileModel.getProperties().height;
                    // The image's pixel size is passed to the view before its points are set.
                    holder.mapPointView.setImageWidth(w);
                    holder.mapPointView.setImageHeight(h);
                    int deviceWidth = DeviceUtils.getPhoneWidth(context);
                    holder.mapPointView.getLayoutParams().width = deviceWidth;
                    // Height follows the image aspect: a 1200x800 image on a 1080 px screen gets
                    // 1080*800/1200 = 720.
                    holder.mapPointView.getLayoutParams().height = (deviceWidth * h) / w;
                    // A one-entry map, so only this row's point is marked.
                    HashMap<Integer, DBMapPointModel> map = new HashMap<>();
                    map.put(point.pointId, pointModel);
                    holder.mapPointView.setMapPoints(map);
                    holder.mapPointView.setAllowZoom(false);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(context, "An error occurred :", Toast.LENGTH_SHORT).show();
                }
            });

            // Without a style the three buttons keep their layout appearance.
            if (style != null) {
                setUpButtonStyle(holder.tvSaveLocation, style.save_btn);
                setUpButtonStyle(holder.tvShareLocation, style.share_btn);
                setUpButtonStyle(holder.tvNavigate, style.nav_btn);
            }

            holder.tvSaveLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved row is tied to the project user for the currently signed-in user
                    // id; with none, the user signs in first.
                    DBProjectUserModel projectUser = DatabaseClient.getProjectUser(
                            context, project.id, SettingHelper.getUserId(context));
                    if (projectUser == null) {
                        // The context given to the constructor must be an Activity for this cast;
                        // the tap ends here without saving.
                        LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN);
                        return;
                    }
                    DBSavedPointModel savedPointModel = new DBSavedPointModel();
                    // The saved row reuses the map point id as its own id, which also becomes its
                    // savedPointsMap key.
                    savedPointModel.id = pointModel.id;
                    savedPointModel.project_id = project.id;
                    savedPointModel.project_user_id = projectUser.id;
                    saveMapPointInDB(holder.tvSaveLocation, savedPointModel);
                }
            });

            holder.tvNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Get list of pages
                    ArrayList<DBMapPointPageModel> mapPointPageList = DatabaseClient.getPagesByMapPointId(
                            context, project.id, pointModel.id);
                    if (mapPointPageList != null && !mapPointPageList.isEmpty()) {
                        // Only the first linked page is the destination; a null or empty list
                        // makes the tap do nothing.
                        DBMapPointPageModel dbMapPointPageModel = mapPointPageList.get(0);
                        Intent intent = new Intent(context, NavigationMapTrackSecondActivity.class);
                        intent.putExtra("project_id", project.id);
                        intent.putExtra("end_page_id", dbMapPointPageModel.page_id);
                        intent.putExtra("end_point_id", pointModel.id);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public class MapPageHolder extends RecyclerView.ViewHolder {
        public MapPointView mapPointView;
        public LinearLayout llPageActions;
        public CustomFontTextView tvSaveLocation;
        public CustomFontTextView tvShareLocation;
        public CustomFontTextView tvNavigate;
        public LinearLayout llIconAndTitle;
        public ImageView ivMapIcon;
        public CustomFontTextView tvMapTitle;
        public ProgressBar progressBar;
        public TextView tvPointTitle;
        public ImageView ivPin;
        public LinearLayout llPageCell;

        public MapPageHolder(View view) {
            super(view);
            llPageCell = view.findViewById(R.id.ll_map_page_cell);
            mapPointView = view.findViewById(R.id.map_point_view);
            llPageActions = view.findViewById(R.id.ll_page_actions);
            tvSaveLocation = view.findViewById(R.id.tv_save_location);
            tvShareLocation = view.findViewById(R.id.tv_share_location);
            tvNavigate = view.findViewById(R.id.tv_navigate);
            llIconAndTitle = view.findViewById(R.id.map_title_and_icon);
            ivMapIcon = view.findViewById(R.id.map_icon);
            tvMapTitle = view.findViewById(R.id.tv_map_title);
            progressBar = view.findViewById(R.id.progress_bar);
            tvPointTitle = view.findViewById(R.id.point_title);
            ivPin = view.findViewById(R.id.pin);
            // As an inner class the holder reads the adapter's margin fields, which the
            // constructor sets before any holder is inflated; RecyclerView's layout params extend
            // MarginLayoutParams.
            if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = horizontalMargin;
                layoutParams.rightMargin = horizontalMargin;
                layoutParams.topMargin = verticalMargin;
                layoutParams.bottomMargin = verticalMargin;
            }
        }
    }

    @Override
    public int getItemCount() {
        return listMapPointPages.size();
    }

    private void saveMapPointInDB(final CustomFontTextView tvSaveLocation, final DBSavedPointModel savedPointModel) {

        // An id already in the map only shows a toast and writes nothing.
        if (savedPointsMap.containsKey(savedPointModel.id)) {
            Toast toast = Toast.makeText(context, R.string.point_already_saved, Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            // After the insert, the in-memory map and the label are updated so later binds show
            // the saved text.
            DatabaseClient.insertSavedPoint(context, savedPointModel);
            savedPointsMap.put(savedPointModel.id, savedPointModel);
            tvSaveLocation.setText(R.string.my_saved_location);
        }
    }

    private void setUpButtonStyle(CustomFontTextView cftv, ButtonStyle buttonStyle) {
        if (buttonStyle != null) {
            // The last argument is the colour resource ColorUtils receives as the default for each
            // colour.
            int bg = ColorUtils.getColor(context, buttonStyle.bg_color, buttonStyle.bg_color_alpha, R.color.vp_theme_bg);
            int borderColor = ColorUtils.getColor(context, buttonStyle.border_color, buttonStyle.border_color_alpha, R.color.vp_theme_text);
            // border_width is rounded to whole pixels for setStroke, while radius and the margin
            // fields are used directly as pixels.
            int borderWidth = Math.round(buttonStyle.border_width);
            int radius = buttonStyle.radius;
            int marginH = buttonStyle.margin_horizontal_in_px;
            int marginV = buttonStyle.margin_vertical_in_px;

            PageNormalTextStyle buttonTextStyle = new PageNormalTextStyle(
                    buttonStyle.color, buttonStyle.style, buttonStyle.font, buttonStyle.size);
            buttonTextStyle.apply(context, cftv);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bg);
            gd.setCornerRadius(radius);
            gd.setStroke(borderWidth, borderColor);
            // The button margins become inner padding of the text view, not layout margins.
            cftv.setPadding(marginH, marginV, marginH, marginV);
            cftv.setBackground(gd);
        }
    }
}
