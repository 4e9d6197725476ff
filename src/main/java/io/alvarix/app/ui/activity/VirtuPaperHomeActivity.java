/*
 * Runs the project home screen. loadFromStorage reads the dashboard and own projects with their
 * icon files, and two pager tabs, one per VirtuPaperHomeFragment.ProjectType, pull their lists,
 * adapters and icons back through the fragment and adapter callbacks. Server replies all arrive in
 * onApiClientSuccess on the main thread. A projects fetch reloads the lists and starts a sync, a
 * code search fills searchProjects for the dashboard tab, and sync statuses reload the lists and
 * may open a project that was waiting for its first download. mapExistingProjectIds marks which
 * projects are on the dashboard and decides whether a tap opens a project or shows it for adding.
 */
package io.alvarix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.api.APIProjectSearchModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.server.ServerFileModel;
import io.alvarix.app.model.server.ServerProjectModel;
import io.alvarix.app.model.ui.NotificationCustomDataModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ProjectAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Home of the multi-project build: the user's dashboard projects and own projects in two tabs. A
 * project code entered through the add action is searched on the server; the projects found are
 * listed on the dashboard tab with their add button until they are added.
 */
public class VirtuPaperHomeActivity extends BaseActivity implements VirtuPaperHomeFragment.Callback,
        ProjectAdapter.Callback, APIClientCallBack {

    private static final String LOG_CLASS = "VirtuPaperHomeActivity";

    /**
     * Every API and sync request below reports back to this activity through this reference.
     */
    private APIClientCallBack apiClientCallBack = this;

    private SearchView searchView;
    private TabLayout tlTabs;
    private ViewPager vpProjects;

    /**
     * Null when storage has none; loadFromStorage and the dashboard list treat null as empty.
     */
    private ArrayList<DBProjectModel> dashboardProjects;
    private ArrayList<DBProjectModel> myProjects;
    /**
     * Icons of stored projects, keyed by file id and rebuilt on each loadFromStorage.
     */
    private HashMap<Integer, DBFileModel> mapFiles;
    /**
     * Shared with every ProjectAdapter and refilled in place, so the adapters always see the
     * current membership.
     */
    private final HashMap<Integer, Integer> mapExistingProjectIds = new HashMap<>();

    // Projects found by the last code search; they are not stored until added.
    private ArrayList<DBProjectModel> searchProjects = new ArrayList<>();
    /**
     * Icon files sent with the search reply, keyed by file id; getIconFile falls back to these.
     */
    private HashMap<Integer, DBFileModel> mapSearchFiles = new HashMap<>();

    // A project opened before its first download waits here for its sync to end.
    private int launchProjectId;
    /**
     * True until the first processor call, so pending notification data is acted on at most once
     * per activity instance.
     */
    private boolean checkNotification = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_virtupaper_home, TAG.NO_BACK_BUTTON);
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void loadFromStorage() {
        dashboardProjects = DatabaseClient.getDashboardProjects(mContext);
        myProjects = DatabaseClient.getMyProjects(mContext);

        // Only dashboard projects count as existing; own projects add icons but not membership.
        mapExistingProjectIds.clear();
        ArrayList<Integer> iconIds = new ArrayList<>();
        if (dashboardProjects != null) {
            for (DBProjectModel project : dashboardProjects) {
                mapExistingProjectIds.put(project.id, project.id);
                // An icon id of 0 or below means none; ids are not de-duplicated here.
                if (project.icon_file_id > 0) iconIds.add(project.icon_file_id);
            }
        }
        if (myProjects != null) {
            for (DBProjectModel project : myProjects) {
                if (project.icon_file_id > 0) iconIds.add(project.icon_file_id);
            }
        }
        mapFiles = DatabaseClient.getMapFilesByIds(mContext, iconIds);

        // Found projects drop out once added, so a project removed later does not come back.
        Iterator<DBProjectModel> iterator = searchProjects.iterator();
        while (iterator.hasNext()) {
            if (mapExistingProjectIds.containsKey(iterator.next().id)) iterator.remove();
        }
    }

    @Override
    public boolean isValidActivity() {
        // No stored data is required, so the screen always opens.
        return true;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.app_name);
        // This is the root of the multi-project build, so back closes the app.
        mFinishOnBack = true;
    }

    @Override
    public void findView() {
        searchView = findViewById(R.id.search_view);
        tlTabs = findViewById(R.id.tabs);
        vpProjects = findViewById(R.id.view_pager);
    }

    @Override
    public void configView() {
        searchView.setQueryHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // configView runs on every resume; the pager keeps its fragments, so it is set up once.
        if (vpProjects.getAdapter() == null) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the tab on screen in the resumed
            // state.
            vpProjects.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                    FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    // Tab positions follow the enum order, so DASHBOARD.ordinal() is the dashboard
                    // tab.
                    return VirtuPaperHomeFragment.newInstance(VirtuPaperHomeFragment.ProjectType.values()[position]);
                }

                @Override
                public int getCount() {
                    return VirtuPaperHomeFragment.ProjectType.values().length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // The MY_PROJECT tab gets the own-projects title, and every other tab gets the
                    // dashboard title.
                    if (VirtuPaperHomeFragment.ProjectType.values()[position] == VirtuPaperHomeFragment.ProjectType.MY_PROJECT)
                        return LocalizeStringUtils.getString(mContext, R.string.txt_my_projects);
                    return LocalizeStringUtils.getString(mContext, R.string.txt_dashboard);
                }
            });
            tlTabs.setupWithViewPager(vpProjects);
        }
    }

    @Override
    public void setListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard; the lists already filter on each text
                // change.
                hideSearchKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each fragment with a view filters its own list by the new text.
                for (VirtuPaperHomeFragment fragment : getFragments()) {
                    fragment.handleQuery(newText);
                }
                return true;
            }
        });
    }

    @Override
    public void updateUI() {
        // Each fragment with a view rereads its list through getList.
        for (VirtuPaperHomeFragment fragment : getFragments()) {
            fragment.populateProjects();
        }
    }

    @Override
    public void processor() {
        super.processor();

        // A tapped notification reaches this screen first in this build; its project is opened
        // with a refresh, and the project's home page then opens what the notification names.
        if (checkNotification) {
            // Cleared before use, so later resumes skip this block even if no launch happens.
            checkNotification = false;
            NotificationCustomDataModel customData = NotificationCustomDataModel.getInstance();
            if (customData != null) {
                DBProjectModel project = DatabaseClient.getProject(mContext, customData.project_id);
                // Only a project on the dashboard is opened; returning here skips the projects
                // fetch below.
                if (project != null && mapExistingProjectIds.containsKey(project.id)) {
                    IntentUtils.launchProject(this, project, true, AnalyticsConstants.EVENT.PAGE,
                            AnalyticsConstants.SOURCE.NOTIFICATION, false);
                    return;
                }
                // Otherwise the notification data is destroyed, since its project is not on the
                // dashboard.
                NotificationCustomDataModel.destroy();
            }
        }

        if (WifiUtils.isInternetAccess(mContext)) {
            // The PROJECTS_GET reply reloads the lists and starts ProjectSyncUtils.syncProjects.
            APIClient.getProjects(mContext, apiClientCallBack);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_virtupaper_home, menu);
        menu.findItem(R.id.action_add_project).setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_add_project));
        menu.findItem(R.id.action_manage).setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_manage));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_project) {
            // The add action asks for a project code and searches the server for it.
            showAddProjectDialog();
            return true;
        } else if (id == R.id.action_manage) {
            // Manage logs the tap, then opens ManageProjectsActivity sliding in from the right.
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.VIRTUAPP_MANAGE,
                    AnalyticsConstants.SOURCE.ACTIONBAR));
            startActivity(new Intent(mContext, ManageProjectsActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddProjectDialog() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADD_PROJECT_START,
                AnalyticsConstants.SOURCE.ACTIONBAR));

        final EditText etCode = new EditText(mContext);
        etCode.setSingleLine(true);
        etCode.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_project_code));

        new AlertDialog.Builder(mContext)
                .setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_add_project))
                .setView(etCode)
                .setPositiveButton(LocalizeStringUtils.getString(mContext, R.string.txt_search), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is trimmed before the search; an empty code does nothing.
                        searchProject(etCode.getText().toString().trim());
                    }
                })
                .setNegativeButton(LocalizeStringUtils.getString(mContext, R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only logs ADD_PROJECT_BACK.
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADD_PROJECT_BACK,
                                AnalyticsConstants.SOURCE.BUTTON));
                    }
                })
                .show();
    }

    private void searchProject(String query) {
        if (query.isEmpty()) return;
        // Offline, no progress dialog is shown and no request is sent.
        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.VIRTUAPP_PROJECT_SEARCH,
                AnalyticsConstants.SOURCE.BUTTON));
        // This dialog is hidden when the PROJECTS_SEARCH reply arrives, whatever its result.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_loading);
        APIClient.searchProject(mContext, apiClientCallBack, query);
    }

    /**
     * The search reply comes back raw; projects already added are left out, since the dashboard
     * lists them anyway.
     */
    private void showSearchResult(String json) {
        // Earlier results are always cleared, so a failed search empties the found list.
        searchProjects.clear();
        mapSearchFiles.clear();
        // A failed request skips parsing and ends with the no-projects toast.
        if (!"api_client_failed".equals(json)) {
            APIProjectSearchModel model = new APIProjectSearchModel(json);
            if (model.projects != null) {
                for (ServerProjectModel serverProject : model.projects) {
                    // Null entries, entries with no model and projects already on the dashboard
                    // are skipped, and only kept projects contribute icon files.
                    DBProjectModel project = serverProject == null ? null : serverProject.getDBModel();
                    if (project == null || mapExistingProjectIds.containsKey(project.id)) continue;
                    searchProjects.add(project);
                    if (serverProject.linked_published_files != null) {
                        for (ServerFileModel serverFile : serverProject.linked_published_files) {
                            DBFileModel file = serverFile.getDBModel();
                            if (file != null) mapSearchFiles.put(file.id, file);
                        }
                    }
                }
            }
        }

        if (searchProjects.isEmpty()) {
            toast(R.string.msg_no_projects);
        }
        // Switching to the dashboard tab shows the found projects, which getList appends there.
        vpProjects.setCurrentItem(VirtuPaperHomeFragment.ProjectType.DASHBOARD.ordinal());
        updateUI();
    }

    private void reload() {
        loadFromStorage();
        updateUI();
    }

    /**
     * A project whose home page is not stored yet is downloaded first and opened when that sync
     * ends; the project gates in IntentUtils.launchProject then decide what opens.
     */
    private void openProject(int projectId) {
        DBProjectModel project = DatabaseClient.getProject(mContext, projectId);
        if (project == null) return;

        // A stored home page means the project can open at once.
        if (DatabaseClient.getPage(mContext, projectId, project.app_page_id) != null) {
            IntentUtils.launchProject(this, project, AnalyticsConstants.EVENT.PAGE, AnalyticsConstants.SOURCE.LIST);
        } else if (WifiUtils.isInternetAccess(mContext)) {
            // Remembered so the sync reply knows which project to open; a later call overwrites
            // it.
            launchProjectId = projectId;
            StatusProgressDialog.show(dialogContextWrapper, R.string.msg_downloading);
            // The wait ends in onApiClientSuccess, when a PROJECT_SYNC status of ready or failed
            // matches this project.
            ProjectSyncUtils.syncProject(mContext, apiClientCallBack, projectId, project.updated_at, true);
        } else {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
        }
    }

    private ArrayList<VirtuPaperHomeFragment> getFragments() {
        // Fragments are read from the fragment manager rather than the pager adapter, because
        // getItem builds new instances.
        ArrayList<VirtuPaperHomeFragment> fragments = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments with a view have their adapter in place.
            if (fragment instanceof VirtuPaperHomeFragment && fragment.getView() != null) {
                fragments.add((VirtuPaperHomeFragment) fragment);
            }
        }
        return fragments;
    }

    @Override
    public void onApiClientSuccess(final String result, final APITag apiTag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies that land after finish are dropped, so no dialog or launch follows a
                // closing screen.
                if (isFinishing()) return;
                if (apiTag == APITag.PROJECTS_GET) {
                    if ("api_client_success".equals(result)) {
                        reload();
                        // The fresh list is shown before the sync starts.
                        ProjectSyncUtils.syncProjects(mContext, apiClientCallBack);
                    }
                } else if (apiTag == APITag.PROJECTS_SEARCH) {
                    StatusProgressDialog.hide(dialogContextWrapper);
                    showSearchResult(result);
                } else if (apiTag == APITag.PROJECT_USER_ADD) {
                    // The add reports here first and then once per status of the sync it starts.
                    StatusProgressDialog.hide(dialogContextWrapper);
                    if ("api_client_failed".equals(result)) {
                        toast(R.string.err_something_went_wrong);
                    }
                    // The lists are reloaded on success and failure alike.
                    reload();
                } else if (apiTag == APITag.PROJECT_SYNC) {
                    reload();
                    // Only the end states ready and failed can release the waiting project; 0
                    // means none is waiting.
                    if (launchProjectId > 0 && ("ready".equals(result) || "failed".equals(result))) {
                        // Several projects may be syncing, so the waiting project's own status
                        // decides.
                        DBProjectModel project = DatabaseClient.getProject(mContext, launchProjectId);
                        // For example, with project 12 waiting and another project reporting
                        // ready, project 12's syncStatus still differs from ready, so the wait
                        // goes on. A project gone from storage also ends the wait.
                        if (project == null || result.equals(project.syncStatus)) {
                            launchProjectId = 0;
                            StatusProgressDialog.hide(dialogContextWrapper);
                            IntentUtils.launchProject(VirtuPaperHomeActivity.this, project,
                                    AnalyticsConstants.EVENT.PAGE, AnalyticsConstants.SOURCE.LIST);
                        }
                    }
                }
            }
        });
    }

    /*
     * VirtuPaperHomeFragment.Callback
     */
    @Override
    public SearchView getSearchView() {
        return searchView;
    }

    @Override
    public ProjectAdapter getProjectAdapter(VirtuPaperHomeFragment.ProjectType projectType, String from) {
        // Each tab gets its own adapter, but all of them share mapExistingProjectIds, so a reload
        // updates every adapter's view of which projects are added.
        return new ProjectAdapter(dialogContextWrapper, mapExistingProjectIds, apiClientCallBack, this);
    }

    @Override
    public ArrayList<DBProjectModel> getList(VirtuPaperHomeFragment.ProjectType projectType) {
        // Own projects are returned as stored, possibly null.
        if (projectType == VirtuPaperHomeFragment.ProjectType.MY_PROJECT) {
            return myProjects;
        }
        // The dashboard gets a new list on each call: stored dashboard projects, then found ones.
        // So 3 dashboard and 2 found projects give 5 rows, with the found ones last.
        ArrayList<DBProjectModel> list = new ArrayList<>();
        if (dashboardProjects != null) list.addAll(dashboardProjects);
        list.addAll(searchProjects);
        return list;
    }

    @Override
    public void hideSearchKeyboard() {
        // This can be called before findView has set searchView.
        if (searchView == null) return;
        searchView.clearFocus();
        hideSoftKey(searchView.getWindowToken());
    }

    /*
     * ProjectAdapter.Callback
     */
    @Override
    public void onItemClick(DBProjectModel dbProjectModel, int index) {
        hideSearchKeyboard();
        // Membership, not the tab the row is on, decides between opening and adding.
        if (mapExistingProjectIds.containsKey(dbProjectModel.id)) {
            openProject(dbProjectModel.id);
        } else {
            // A project not added yet is shown first, with its download button.
            Intent intent = new Intent(mContext, AddProjectActivity.class);
            // The DBProjectModel travels whole as the catalog extra, since this project may not be
            // in storage.
            intent.putExtra("catalog", dbProjectModel);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public DBFileModel getIconFile(int id) {
        // Stored icons win; a found project's icon comes from the search reply.
        DBFileModel file = mapFiles == null ? null : mapFiles.get(id);
        return file != null ? file : mapSearchFiles.get(id);
    }

    @Override
    public boolean showSyncStatus() {
        return true;
    }
}
