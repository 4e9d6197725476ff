/*
 * Feeds an ExpandableListView of share targets: groups are named by strings, and each group's
 * children are share items stored in a map under that name. Child rows pick their icon from the
 * item's runtime type, tinting built-in icons black and showing loaded images untinted. A click is
 * forwarded to the listener overload for that same type. Every group expands itself as soon as its
 * header is drawn, so the list always shows fully open.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.ShareContentDialog;

import java.util.ArrayList;
import java.util.Map;

public class ShareExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private DBProjectModel catalog;
    private int themeBgColor;
    private int colorFilter;
    private ArrayList<String> groups;
    /**
     * Keyed by the strings in groups; every group name must have a list here or the count and
     * child lookups fail with a null pointer.
     */
    private Map<String, ArrayList<ShareContentDialog.BaseShareData>> dataMap;
    private OnItemClickListener listener;

    public ShareExpandableListAdapter(Context context,
                                      DBProjectModel catalog,
                                      int themeBgColor, ArrayList<String> groups,
                                      Map<String, ArrayList<ShareContentDialog.BaseShareData>> dataMap, OnItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.catalog = catalog;
        this.themeBgColor = themeBgColor;
        this.groups = groups;
        this.dataMap = dataMap;
        this.listener = listener;

        // The tint applied to every built-in icon; images loaded from data get it cleared instead.
        colorFilter = ContextCompat.getColor(context, R.color.vp_black);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves position to name, then name to list, so group 0 named "Apps" returns the size
        // of dataMap.get("Apps").
        return dataMap.get(getGroup(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ShareContentDialog.BaseShareData getChild(int groupPosition, int childPosition) {
        return dataMap.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list never relies on them to
        // track items across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = convertView;
        if (groupView == null) {
            groupView = inflater.inflate(R.layout.layout_share_exp_group, parent, false);
        }

        String groupName = getGroup(groupPosition);
        TextView tvGroupName = groupView.findViewById(R.id.tv_group_name);
        // After the name is set, the next step casts parent to ExpandableListView and expands this
        // group on every draw, which keeps all groups open; this adapter therefore only works
        // inside an ExpandableListView.
        tvGroupName.setText(groupName);
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return groupView;

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;
        if (childView == null) {
            childView = inflater.inflate(R.layout.layout_share_content_item, parent, false);
        }


        ImageView logo = childView.findViewById(R.id.logo);
        TextView tvTitle = childView.findViewById(R.id.title);

        final ShareContentDialog.BaseShareData item = getChild(groupPosition, childPosition);
        // Rows are recycled, so each branch either sets the tint or clears it; a branch that did
        // neither would let a row keep the previous item's tint.
        if (item instanceof ShareContentDialog.TextShareData) {
            logo.setImageResource(((ShareContentDialog.TextShareData) item).icon);
            logo.setColorFilter(colorFilter);

        } else if (item instanceof ShareContentDialog.ImageShareData) {
            // An image item without an image falls back to the default drawable, tinted like the
            // built-in icons.
            if (((ShareContentDialog.ImageShareData) item).image == null) {
                logo.setImageResource(R.drawable.vp_default);
                logo.setColorFilter(colorFilter);
            } else {
                logo.clearColorFilter();
                ImageUtils.setImage(context, logo, ((ShareContentDialog.ImageShareData) item).image);
            }

        } else if (item instanceof ShareContentDialog.VideoShareData) {
            logo.setImageResource(((ShareContentDialog.VideoShareData) item).icon);
            logo.setColorFilter(colorFilter);
        } else if (item instanceof ShareContentDialog.ResourceShareData) {
            ShareContentDialog.ResourceShareData model = (ShareContentDialog.ResourceShareData) item;
            // A resource item uses its icon URI when present, otherwise its own default icon
            // resource.
            if (model.icon == null) {
                logo.setImageResource(model.defaultIcon);
                logo.setColorFilter(colorFilter);
            } else {
                logo.clearColorFilter();
                ImageUtils.setImageUri(context, logo, model.icon);
            }

        } else {
            // Any other item type still gets a tinted default icon and its title, but clicking it
            // does nothing.
            logo.setImageResource(R.drawable.vp_default);
            logo.setColorFilter(colorFilter);
        }


        tvTitle.setText(item.displayText);

        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast picks the listener overload matching the item's runtime type; a null
                // listener makes the click a no-op.
                if (item instanceof ShareContentDialog.TextShareData) {
                    ShareContentDialog.TextShareData data = (ShareContentDialog.TextShareData) item;
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                } else if (item instanceof ShareContentDialog.ImageShareData) {
                    ShareContentDialog.ImageShareData data = (ShareContentDialog.ImageShareData) item;
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                } else if (item instanceof ShareContentDialog.VideoShareData) {
                    ShareContentDialog.VideoShareData data = (ShareContentDialog.VideoShareData) item;
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                } else if (item instanceof ShareContentDialog.ResourceShareData) {
                    ShareContentDialog.ResourceShareData data = (ShareContentDialog.ResourceShareData) item;
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            }
        });

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * One overload per share type, so callers handle each kind separately without casting.
     */
    public interface OnItemClickListener {
        void onItemClick(ShareContentDialog.TextShareData data);

        void onItemClick(ShareContentDialog.ImageShareData data);

        void onItemClick(ShareContentDialog.VideoShareData data);

        void onItemClick(ShareContentDialog.ResourceShareData data);

    }

}
