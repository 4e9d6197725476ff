/*
 * Shows the pages of one project that match either a text query or a set of tag ids, with the
 * project id and query read from the launching intent. readIntent picks one of the two search
 * forms. loadFromStorage runs the matching database search into the results list and gathers the
 * icon files those rows need, and configView hands both to a ModelAdapter. The same results list
 * backs the adapter and the click handler, so a tapped position maps straight to a page id.
 * updateUI swaps the list for the empty message when nothing matched.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ModelAdapter;
import io.alvarix.app.ui.utils.IntentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the pages of a project that match a search. The query extra is either the typed text or
 * an ArrayList of tag ids chosen in a search section; without it the list is empty.
 */
public class SearchResultActivity extends BaseSearchActivity {

    private static final String LOG_CLASS = "SearchResultActivity";

    /**
     * A missing project_id extra leaves this 0, which loadFromStorage then looks up like any other
     * id.
     */
    private int projectId;
    private String query;
    private ArrayList<Integer> tagIds;
    private DBProjectModel project;
    /**
     * Cleared and refilled in place by loadFromStorage; the adapter and the click listener both
     * index into this same list.
     */
    private ArrayList<DisplayModel> results = new ArrayList<>();
    private Map<Integer, DBFileModel> mapIcons;

    private ListView lvResults;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_result);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("project_id", 0);
        Serializable extra = intent.getSerializableExtra("query");
        if (extra instanceof String) {
            query = (String) extra;
        } else if (extra instanceof ArrayList) {
            tagIds = (ArrayList<Integer>) extra;
        }
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
        if (project == null) {
            return;
        }

        ArrayList<DisplayModel> list = null;
        // Text takes precedence over tags, and an empty query string is still searched, since only
        // null is skipped.
        if (query != null) {
            list = DatabaseClient.getSearchDisplayList(mContext, projectId, project.app_page_id, query);
        } else if (tagIds != null && !tagIds.isEmpty()) {
            list = DatabaseClient.getSearchDisplayListByTags(mContext, projectId, project.app_page_id, tagIds);
        }

        // The search calls return null when nothing matches.
        results.clear();
        if (list != null) {
            results.addAll(list);
        }

        ArrayList<Integer> iconFileIds = new ArrayList<>();
        for (DisplayModel model : results) {
            // Ids of 0 or below mean no icon, and repeats are dropped, so rows with icons 5, 5, 0
            // and 7 ask storage for files 5 and 7 only.
            if (model.icon_file_id > 0 && !iconFileIds.contains(model.icon_file_id)) {
                iconFileIds.add(model.icon_file_id);
            }
        }
        mapIcons = DatabaseClient.getMapFilesByIds(mContext, iconFileIds);
    }

    @Override
    public boolean isValidActivity() {
        return project != null;
    }

    @Override
    public void configData() {
        // A tag search or an empty query has no text to show, so the localized search label is
        // used instead.
        mPageTitle = (query == null || query.isEmpty()) ? LocalizeStringUtils.getString(mContext, R.string.txt_search) : query;
    }

    @Override
    public void findView() {
        lvResults = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));
        lvResults.setAdapter(new ModelAdapter<>(mContext, project, results, mapIcons, getThemeBGColor(), getThemeTextColor()));
    }

    @Override
    public void setListener() {
        lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtils.launchPageActivity(SearchResultActivity.this, projectId, results.get(position).id);
            }
        });
    }

    @Override
    public void updateUI() {
        if (results.isEmpty()) {
            tvEmptyMsg.setVisibility(View.VISIBLE);
            lvResults.setVisibility(View.GONE);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
            lvResults.setVisibility(View.VISIBLE);
        }
    }
}
