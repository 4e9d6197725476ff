/*
 * Lists projects in a ListView, one row per project with its app name, a logo and a right-arrow
 * icon. Logos come from a file map passed in by the caller and keyed by file id. The icon lookup
 * reads only that map, so a project whose icon file is not in it gets a null file.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.utils.FontCache;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectListAdapter extends ArrayAdapter<DBProjectModel>
{
    private ArrayList<DBProjectModel> projects;
    private Context mContext;
    private FontIcon nextIcon;
    /**
     * May be null; getIconFile then yields no file for any project.
     */
    private HashMap<Integer, DBFileModel> mapFiles;

    public ProjectListAdapter(Context context, ArrayList<DBProjectModel> projects, HashMap<Integer, DBFileModel> mapFiles)
    {
        super(context, R.layout.layout_project_list, projects);

        this.projects = projects;
        mContext = context;

        this.mapFiles = mapFiles;

        nextIcon = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DBProjectModel model = projects.get(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_project_list, parent, false);
        }

        TextView tvTitle = convertView.findViewById(R.id.title);
        tvTitle.setText(model.app_name);

        ImageView icon = convertView.findViewById(R.id.logo);

        DBFileModel iconFile = getIconFile(model.icon_file_id);
        ImageUtils.setImage(mContext, icon, iconFile);

        TextView tvNext = convertView.findViewById(R.id.next);
        FontCache.setFontIcon(mContext, tvNext, nextIcon);

        return convertView;
    }

    /**
     * Ids below 1 mean no icon and return null without touching the map; an id missing from the
     * map also returns null.
     */
    private DBFileModel getIconFile(int iconFileId)
    {
        if (mapFiles == null || iconFileId < 1)
        {
            return null;
        }
        else
        {
            return mapFiles.get(iconFileId);
        }
    }
}
