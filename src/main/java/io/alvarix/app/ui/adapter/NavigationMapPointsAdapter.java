/*
 * Shows map point entries as cards, each with an icon and a title, and highlights the one matching
 * the selected page and point ids. For DBMapPointPageModel entries the page is loaded from the
 * database for its title and icon, and an icon id of 0 falls back to the project icon; any other
 * entry gets the project icon, an empty title and no highlight. Tapping a card makes it the
 * selection, rebinds every row so the highlight moves, and then notifies the optional Callback.
 */
package io.alvarix.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The NavigationMapPointsAdapter (RecyclerView.Adapter)
 */
public class NavigationMapPointsAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private ArrayList<ExpandableGridModel> list;
    private Callback callback;
    private BaseActivity activity;
    private DBProjectModel project;
    private int selectedPageId;
    private int selectedPointId;
    private int themeBgColor;

    public NavigationMapPointsAdapter(BaseActivity activity, DBProjectModel project,
                                      ArrayList<ExpandableGridModel> list, int themeBgColor) {
        setData(activity, project, list, themeBgColor);
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the data fields only; no notify call is made, so visible rows change only after a
     * notify method is called.
     */
    public void setData(BaseActivity activity, DBProjectModel project,
                        ArrayList<ExpandableGridModel> list, int themeBgColor) {
        this.activity = activity;
        this.project = project;
        this.list = list;
        this.themeBgColor = themeBgColor;
    }

    /**
     * Sets the highlighted page and point pair; like setData it does not rebind rows itself.
     */
    public void setSelectedPointId(int pageId, int pointId) {
        this.selectedPageId = pageId;
        this.selectedPointId = pointId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_map_list_item_info, parent, false);
        return new MapListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapListItemViewHolder) {
            final MapListItemViewHolder viewHolder = (MapListItemViewHolder) holder;
            final ExpandableGridModel model = list.get(position);

            // These stay 0 and empty for entries that are not DBMapPointPageModel.
            int icon_file_id = 0;
            String projectTitle = "";
            int page_id = 0;
            int map_point_id = 0;

            if (model instanceof DBMapPointPageModel) {
                DBMapPointPageModel pageModel = (DBMapPointPageModel) model;
                DBPageModel pageInfo = DatabaseClient.getPage(activity, project.id, pageModel.page_id);
                page_id = pageModel.page_id;
                icon_file_id = pageInfo.icon_file_id;
                projectTitle = pageInfo.title;
                map_point_id = pageModel.map_point_id;
            }
            // A page without an icon, or a non-page entry, shows the project icon instead.
            if (icon_file_id == 0) {
                icon_file_id = project.icon_file_id;
            }
            DBFileModel iconFile = DatabaseClient.getFile(activity, project.id, icon_file_id);
            ImageUtils.setImage(activity, viewHolder.ivLogo, iconFile);
            viewHolder.tvTitle.setText(projectTitle);

            int defaultCardColor = ContextCompat.getColor(activity, R.color.vp_white);
            // Highlights only a real point on a real page whose ids both match the selection: with
            // selection page 7 point 3, an entry for page 7 point 3 gets themeBgColor while page 7
            // point 4 stays white.
            if (map_point_id > 0 && page_id != 0 && selectedPageId == page_id && map_point_id == selectedPointId) {
                defaultCardColor = themeBgColor;
            }
            viewHolder.cv.setCardBackgroundColor(defaultCardColor);

            // Copied into finals so the anonymous listener can capture them.
            final int finalPageId = page_id;
            final int finalMapPointId = map_point_id;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPageId = finalPageId;
                    selectedPointId = finalMapPointId;
                    // Rebinds all rows so the previously selected card loses its highlight and
                    // this one gains it.
                    notifyDataSetChanged();
                    // position is the bind-time value captured by the listener.
                    if (callback != null) callback.onClick(position, model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // list must be non-null; setData stores it as passed.
        return list.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onClick(int position, ExpandableGridModel model);
    }

    private static class MapListItemViewHolder extends RecyclerView.ViewHolder {

        private CardView cv;
        private ImageView ivLogo;
        private TextView tvTitle;

        public MapListItemViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.card_view);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
        }
    }
}
