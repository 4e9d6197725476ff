/*
 * Lists the dashboard projects from the local database in a ListView, each shown with an icon file
 * looked up by id, and opens a project's manage screen when a row is tapped. loadFromStorage fills
 * projects and, when that list is non-empty, asks the database for files matching the projects'
 * positive icon_file_id values. populateCatalogs copies every project into projectsForUI, the list
 * the adapter holds, then either refreshes the existing ProjectListAdapter or builds one with that
 * list and the file map. The adapter's item count decides whether the list or the empty message is
 * visible.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ProjectListAdapter;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageProjectsActivity extends BaseActivity {

    /**
     * Name handed to setupActivity together with the layout.
     */
    private static final String LOG_CLASS = "ManageProjectsActivity";


    // Page Data
    private ArrayList<DBProjectModel> projects;
    /**
     * Result of the icon file lookup; stays null when no projects were loaded, and that null is
     * what the adapter receives.
     */
    private HashMap<Integer, DBFileModel> mapFiles;


    /**
     * The same list object is kept for the life of the activity; the adapter is built around it,
     * so later refreshes refill it in place.
     */
    private ArrayList<DBProjectModel> projectsForUI = new ArrayList<>();


    // view

    private ListView lvProjects;
    private TextView tvEmptyMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_manage_projects);
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {
        // May return null, in which case no file lookup happens.
        projects = DatabaseClient.getDashboardProjects(mContext);
        if (projects != null) {
            if (!projects.isEmpty()) {
                // Only positive icon ids are collected; for projects with icon ids 5, 0 and 7 the
                // list becomes [5, 7].
                ArrayList<Integer> ids = new ArrayList<>(projects.size());
                for (DBProjectModel project : projects) {
                    if (project != null && project.icon_file_id > 0) {
                        ids.add(project.icon_file_id);
                    }
                }
                // Called even when no project had an icon, with an empty id list.
                mapFiles = DatabaseClient.getMapFilesByIds(mContext, ids);
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // An empty project list is handled by the empty message, not by rejecting the screen.
        return true;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_manage);
    }

    @Override
    public void findView() {
        lvProjects = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        // Only the text is set here; its visibility is decided in populateCatalogs.
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_projects));
    }

    @Override
    public void setListener() {
        lvProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // The type check keeps the cast from failing if the adapter returns some other
                // kind of item.
                if (obj != null && obj instanceof DBProjectModel) {
                    final DBProjectModel project = (DBProjectModel) obj;

                    // The event carries the tapped project and is logged before the manage screen
                    // launches.
                    AnalyticsUtils.logEvent(
                            mContext,
                            new AnalyticsModel(
                                    AnalyticsConstants.EVENT.VIRTUAPP_MANAGE_PROJECT,
                                    AnalyticsConstants.SOURCE.LIST
                            ),
                            project
                    );
                    IntentUtils.launchProjectManageActivity(ManageProjectsActivity.this, project.id, false);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateCatalogs();
    }

    private void populateCatalogs() {

        // Clearing first stops repeated updateUI calls from adding the same projects twice.
        projectsForUI.clear();
        for (DBProjectModel project : projects) {
            // The list shows the result of project.clone(), not the objects held in projects.
            DBProjectModel projectCopy = project.clone();
            projectsForUI.add(projectCopy);
        }

        ListAdapter adapter = lvProjects.getAdapter();
        ProjectListAdapter projectsAdapter;
        // An existing adapter already refers to projectsForUI, so a change notice is enough; it
        // keeps the file map it was built with.
        if (adapter instanceof ProjectListAdapter) {
            projectsAdapter = (ProjectListAdapter) adapter;
            projectsAdapter.notifyDataSetChanged();
        } else {
            projectsAdapter = new ProjectListAdapter(mContext, projectsForUI, mapFiles);
            lvProjects.setAdapter(projectsAdapter);
        }

        // A count of 0 hides the list and shows the no-projects message.
        if (projectsAdapter.getCount() < 1) {
            lvProjects.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            lvProjects.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

}
