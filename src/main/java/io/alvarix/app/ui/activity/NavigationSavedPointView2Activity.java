package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationSavedPointAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's saved map points: a row of saved points, and below it the content of the chosen one
 * (its map, explore and navigate buttons, connected pages). Opened from a saved point of a map
 * point section, or for the whole project, in which case the first saved point is shown.
 */
public class NavigationSavedPointView2Activity extends BaseActivity implements NavigationSavedPointAdapter.Callback {

    private static final String LOG_CLASS = "NavigationSavedPointView2Activity";

    private int projectId;
    private int pointId;
    private int pageId;
    private int pageSectionId;
    private String savedPointTitle;
    private String connectedPageTitle;

    private DBProjectModel project;
    private DBPageModel page;
    private HashMap<Integer, DBSavedPointModel> savedPoints;
    /**
     * Point whose fragment is attached now; 0 while none is shown.
     */
    private int shownPointId;

    private RecyclerView rvSavedPoints;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_nav_saved_point_view2);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("project_id", 0);
        // A point picked on this screen stays chosen across resumes.
        if (pointId == 0) {
            pointId = intent.getIntExtra("point_id", 0);
        }
        pageId = intent.getIntExtra("page_id", 0);
        pageSectionId = intent.getIntExtra("page_section_id", 0);
        savedPointTitle = intent.getStringExtra("saved_point_title");
        connectedPageTitle = intent.getStringExtra("connected_page_title");
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
        page = DatabaseClient.getPage(mContext, projectId, pageId);
        savedPoints = DatabaseClient.getSavedMapPoints(mContext, projectId);

        // Without a given point, the first saved one is shown, in the order the list shows them.
        if (pointId == 0 && savedPoints != null && !savedPoints.isEmpty()) {
            pointId = new ArrayList<>(savedPoints.values()).get(0).id;
        }
    }

    @Override
    public boolean isValidActivity() {
        return project != null;
    }

    @Override
    public void configData() {
        if (savedPointTitle != null && !savedPointTitle.isEmpty()) {
            mPageTitle = savedPointTitle;
        } else {
            mPageTitle = LocalizeStringUtils.getString(mContext, R.string.my_saved_location);
        }
    }

    @Override
    public void findView() {
        rvSavedPoints = findViewById(R.id.recycler_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.txt_empty_points));

        NavigationSavedPointAdapter adapter = new NavigationSavedPointAdapter(mContext, project, page,
                pageSectionId, savedPoints, connectedPageTitle, this);
        rvSavedPoints.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvSavedPoints.setAdapter(adapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {
        rvSavedPoints.setVisibility(savedPoints == null || savedPoints.isEmpty() ? View.GONE : View.VISIBLE);
        showPoint();
    }

    /**
     * Attaches the content fragment of pointId, unless it is already the one shown.
     */
    private void showPoint() {
        tvEmptyMsg.setVisibility(pointId == 0 ? View.VISIBLE : View.GONE);
        if (pointId == shownPointId) {
            return;
        }

        if (pointId == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, NavigationSavedPointContentFragment.newInstance(projectId, pointId))
                    .commit();
        }
        shownPointId = pointId;
    }

    @Override
    public void openFragment(int saved_point_id, int savedPointPosition) {
        pointId = saved_point_id;
        showPoint();
    }

    @Override
    public void deleteFragment(int position, ArrayList<DBSavedPointModel> savedMapPointsList, int saved_point_id) {
        // Only the shown point needs another fragment: the next one left in the list, or none.
        if (saved_point_id == pointId) {
            pointId = 0;
            if (savedMapPointsList != null && !savedMapPointsList.isEmpty()) {
                pointId = savedMapPointsList.get(Math.min(Math.max(position, 0), savedMapPointsList.size() - 1)).id;
            }
            showPoint();
        }
    }
}
