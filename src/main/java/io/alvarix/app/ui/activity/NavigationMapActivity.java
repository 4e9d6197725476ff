/*
 * Shows a project's maps in a vertical RecyclerView, using the project, page and page section ids
 * from the launching intent. loadFromStorage loads the project, its maps (only when the project
 * exists and its id is non-zero), and the page. isValidActivity is true only when at least one map
 * was loaded. configView gives NavigationMapAdapter the maps, project, page and section id, and
 * does so only while the RecyclerView has no adapter yet.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationMapAdapter;

import java.util.ArrayList;

public class NavigationMapActivity extends BaseActivity {

    private static final String LOG_CLASS = "NavigationMapActivity";

    private int projectId;
    private int pageId;
    private int pageSectionId;

    private ArrayList<DBMapModel> maps;
    private DBProjectModel project;
    private DBPageModel page;

    // views
    private TextView tvEmptyMsg;
    private RecyclerView rvMaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_navigation_maps);
    }

    @Override
    public void readIntent() {
        Intent data = getIntent();

        // Each id falls back to 0 when the intent lacks that extra.
        projectId = data.getIntExtra("project_id", 0);
        pageId = data.getIntExtra("page_id", 0);
        pageSectionId = data.getIntExtra("page_section_id", 0);
    }

    @Override
    public void loadFromStorage() {

        project = DatabaseClient.getProject(mContext, projectId);

        // Otherwise maps stays null, which makes isValidActivity return false.
        if (project != null && projectId != 0) {
            maps = DatabaseClient.getMaps(mContext, projectId);
        }

        // The page is looked up whether or not the project was found.
        page = DatabaseClient.getPage(mContext, projectId, pageId);
    }

    @Override
    public boolean isValidActivity() {
        return maps != null && !maps.isEmpty();
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_map);
    }

    @Override
    public void findView() {
        rvMaps = findViewById(R.id.rv_maps);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        // Switches to the no-map message when the map list is null or empty.
        if (maps == null || maps.isEmpty()) {
            rvMaps.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
            tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.txt_no_map_available));
        }

        // Only the first call creates the adapter and a LinearLayoutManager, which lays items out
        // vertically by default; later calls keep the existing adapter.
        if (rvMaps.getAdapter() == null) {
            tvEmptyMsg.setVisibility(View.GONE);
            RecyclerView.Adapter adapter = new NavigationMapAdapter(mContext, maps, project, page, pageSectionId);
            rvMaps.setAdapter(adapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            rvMaps.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }
}
