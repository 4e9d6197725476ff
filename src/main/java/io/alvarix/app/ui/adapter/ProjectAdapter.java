/*
 * Lists projects in a filterable RecyclerView. Each row shows the project's icon, its app name, an
 * optional sync status tag and, for projects whose id is not a key of mapExistingProjectIds, an
 * add button. Tapping add logs an analytics event, shows a progress dialog and asks APIClient to
 * add the project, with the result going to the apiClientCallBack given at construction. Row taps
 * go to Callback, which also supplies icon files and decides whether status tags may show. Search
 * queries match on title, id or hash key.
 */
package io.alvarix.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.activity.DialogContextWrapper;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.FontCache;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectAdapter extends BaseFilterableAdapter<DBProjectModel> implements AppConstants, AnalyticsConstants {

    private final FontIcon iconCirclePlus;
    private DialogContextWrapper dialogContextWrapper;
    private APIClientCallBack apiClientCallBack;
    private Callback callback;
    private int imageWidth, imageHeight;
    /**
     * Only the keys are read: a project whose id is present counts as already added and gets no
     * add button.
     */
    private HashMap<Integer, Integer> mapExistingProjectIds;

    public ProjectAdapter(DialogContextWrapper dialogContextWrapper, HashMap<Integer, Integer> mapExistingProjectIds, APIClientCallBack apiClientCallBack, Callback callback) {
        // The base adapter starts with an empty list of projects.
        super(dialogContextWrapper.context, new ArrayList<DBProjectModel>());
        this.dialogContextWrapper = dialogContextWrapper;
        this.mapExistingProjectIds = mapExistingProjectIds;
        this.apiClientCallBack = apiClientCallBack;
        this.callback = callback;
        // Icons are decoded square at half the screen width, 540 × 540 on a 1080 px screen.
        imageWidth = (DeviceUtils.getPhoneWidth(dialogContextWrapper.context) / 2);
        imageHeight = imageWidth;
        iconCirclePlus = new FontIcon(FontIcon.DefaultIcon.PLUS_CIRCLE, "#000000");
    }

    public interface Callback {
        void onItemClick(DBProjectModel dbProjectModel, int index);

        DBFileModel getIconFile(int id);

        boolean showSyncStatus();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectViewHolder(inflater.inflate(R.layout.layout_project, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DBProjectModel project = getItem(position);
        if (viewHolder instanceof ProjectViewHolder) {
            ProjectViewHolder holder = (ProjectViewHolder) viewHolder;

            // The icon file is looked up through the callback by the project's icon_file_id; this
            // bind only supplies the target size.
            ImageUtils.setImage(dialogContextWrapper.context, holder.ivImage, callback.getIconFile(project.icon_file_id), new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception ex) {

                }

                @Override
                public int getTargetWidth() {
                    return imageWidth;
                }

                @Override
                public int getTargetHeight() {
                    return imageHeight;
                }
            });

            holder.tvTitle.setText(project.app_name);

            // Hidden first so a recycled row never keeps an old tag. It is shown only when the
            // callback allows status tags, the project has a status to show and the user is not
            // unauthorized for it.
            holder.rlSectionTag.setVisibility(View.GONE);
            if (callback.showSyncStatus() && ProjectSyncUtils.showStatusTag(project) && !AppUtils.isUnAuthorizeUser(mContext, project)) {
                holder.rlSectionTag.setVisibility(View.VISIBLE);
                holder.tvTitleTag.setText(ProjectSyncUtils.getStatusMessage(mContext, project));
            }

            if (mapExistingProjectIds.containsKey(project.id)) {
                holder.rlAdd.setVisibility(View.GONE);
            } else {
                holder.rlAdd.setVisibility(View.VISIBLE);
                FontCache.setFontIcon(mContext, holder.tvAdd, iconCirclePlus);
                holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The project is captured per bind, so the tap logs and adds the project
                        // this row currently shows.
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.VIRTUAPP_PROJECT_ADDED, SOURCE.LIST), project);

                        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
                        APIClient.addProject(mContext, apiClientCallBack, project.id);
                    }
                });
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the adapter position at bind time, which refers to the current,
                    // possibly filtered, list.
                    callback.onItemClick(project, position);
                }
            });
        }
    }

    @Override
    protected boolean isValidQuery(DBProjectModel object, String query) {
        // A query matches when the title, the id as decimal text or hash_key contains it, as
        // judged by the base class's isStringContains.
        return (isStringContains(object.title, query) || isStringContains(String.valueOf(object.id), query) || isStringContains(object.hash_key, query));
    }

    static class ProjectViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle, tvAdd, tvTitleTag;
        RelativeLayout rlAdd, rlSectionTag;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.title);
            rlAdd = itemView.findViewById(R.id.layout_add);
            tvAdd = rlAdd.findViewById(R.id.add);
            rlSectionTag = itemView.findViewById(R.id.sectionTag);
            tvTitleTag = itemView.findViewById(R.id.title_tag);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they follow the current order rather than the project's own
        // id.
        return position;
    }

}
