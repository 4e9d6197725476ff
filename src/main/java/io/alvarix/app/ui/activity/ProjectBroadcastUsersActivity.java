/*
 * Shows the project's broadcasts from the local database and refetches them from the server when
 * the user is signed in and online. loadFromStorage reads the stored rows into broadcasts,
 * updateUI copies them into the list the adapter shows, and a successful GET_PROJECT_BROADCASTS
 * reply repeats both steps on the UI thread. processor sends a signed-out user to sign in once,
 * and onActivityResult either re-arms that request or closes the screen. As the adapter's
 * callback, the activity resolves a row's bookmark, page, form and icon ids against projectId and
 * opens them.
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectBroadcastUserModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ProjectBroadcastUsersAdapter;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.LoginUtils;

import java.util.ArrayList;

/**
 * The project's broadcast inbox, newest first, from storage and refreshed from the server. It is
 * for signed-in users only; a signed-out user is sent to sign in first.
 */
public class ProjectBroadcastUsersActivity extends BaseHeaderActivity implements ProjectBroadcastUsersAdapter.Callback,
        APIClientCallBack {

    private static final String LOG_CLASS = "ProjectBroadcastUsersActivity";

    /**
     * The activity itself, handed to APIClient so that replies arrive in onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    private ListView lvBroadcasts;
    private TextView tvEmptyMsg;

    private ProjectBroadcastUsersAdapter adapter;
    /**
     * Rows as last read from DatabaseClient; updateUI copes with this being null or holding null
     * entries.
     */
    private ArrayList<DBProjectBroadcastUserModel> broadcasts;
    // The adapter holds this list, so it is refilled in place.
    private ArrayList<DBProjectBroadcastUserModel> broadcastsUI = new ArrayList<>();

    /**
     * Stops processor from starting a second sign-in screen while one is still pending.
     */
    private boolean loginRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_broadcast_users);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Called again after each successful server fetch, so the stored rows replace the list
        // rather than adding to it.
        broadcasts = DatabaseClient.getBroadcasts(mContext, projectId);
    }

    @Override
    public void configData() {
        super.configData();
        // Set after super.configData, so this title is the one left in mPageTitle.
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_broadcasts);
    }

    @Override
    public void findView() {
        lvBroadcasts = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_broadcasts));
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        // Null entries are dropped and the rest are cloned, so [a, null, b] from storage gives two
        // rows of copies; a null or empty source leaves zero rows and the empty message.
        broadcastsUI.clear();
        if (broadcasts != null) {
            for (DBProjectBroadcastUserModel broadcast : broadcasts) {
                if (broadcast != null) broadcastsUI.add(broadcast.clone());
            }
        }

        // The adapter is made on the first call only; later calls just notify it, since it already
        // holds broadcastsUI.
        if (adapter == null) {
            adapter = new ProjectBroadcastUsersAdapter(mContext, broadcastsUI, this);
            lvBroadcasts.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (broadcastsUI.isEmpty()) {
            tvEmptyMsg.setVisibility(View.VISIBLE);
            lvBroadcasts.setVisibility(View.GONE);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
            lvBroadcasts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void processor() {
        super.processor();
        if (!SettingClient.isUserLoggedIn(mContext)) {
            // Asked once; onActivityResult closes the screen when the sign-in is dropped.
            if (!loginRequested) {
                loginRequested = true;
                LoginUtils.login(this, LoginUtils.RC_LOGIN_WITH_BROADCASTS);
            }
            // Nothing is fetched while signed out, so the stored list stays as shown.
            return;
        }
        // Without internet access no request is made and the stored rows stay on screen.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getBroadcasts(mContext, apiClientCallBack, projectId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginUtils.RC_LOGIN_WITH_BROADCASTS) {
            if (resultCode == Activity.RESULT_OK) {
                // Cleared so that a later processor call, if the user still counts as signed out,
                // may ask again.
                loginRequested = false;
            } else {
                // Any other result, such as a cancelled sign-in, closes the screen.
                finish();
            }
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        // A reply under this tag whose body is the "api_client_failed" marker is ignored;
        // otherwise the refresh rereads storage instead of parsing result.
        if (apiTag == APITag.GET_PROJECT_BROADCASTS && !"api_client_failed".equals(result)) {
            // Both steps are posted to the UI thread because updateUI changes views and notifies
            // the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadFromStorage();
                    updateUI();
                }
            });
        }
    }

    /*
     * ProjectBroadcastUsersAdapter.Callback
     */
    @Override
    public DBBookmarkModel getBookmark(int bookmarkId) {
        // An id of zero or below means no link and returns null without a database query; the
        // three lookups below keep the same rule.
        return bookmarkId > 0 ? DatabaseClient.getBookmark(mContext, projectId, bookmarkId) : null;
    }

    @Override
    public DBPageModel getPage(int pageId) {
        return pageId > 0 ? DatabaseClient.getPage(mContext, projectId, pageId) : null;
    }

    @Override
    public DBProjectFormModel getProjectForm(int projectFormId) {
        return projectFormId > 0 ? DatabaseClient.getProjectForm(mContext, projectId, projectFormId) : null;
    }

    @Override
    public DBFileModel getIcon(int iconId, boolean isSmallIcon) {
        return iconId > 0 ? DatabaseClient.getFile(mContext, projectId, iconId) : null;
    }

    @Override
    public void openBookmark(DBBookmarkModel bookmarkModel) {
        BookmarkUtils.handleBookmark(this, bookmarkModel);
    }

    @Override
    public void openPage(DBPageModel pageModel) {
        // Only projectId and the page's id go to the page screen.
        IntentUtils.launchPageActivity(this, projectId, pageModel.id);
    }

    @Override
    public void openProjectForm(DBPageModel pageModel, DBProjectFormModel projectFormModel) {
        // Unlike openPage, the whole project, page and form objects are handed on.
        IntentUtils.launchProjectFormActivity(this, project, pageModel, projectFormModel);
    }
}
