/*
 * Lets the user choose a start and an end location in a project and then opens
 * NavigationPathShowActivity with the chosen map point ids and titles. The intent supplies the
 * project id and optional preselected start and end point ids. loadFromStorage turns those ids
 * into the first matching point-page links and their pages, which configView shows as the initial
 * location text. Picking a location in the list dialog sets startPage or endPage; when several map
 * points share that page, a second row appears whose dialog picks the exact point. startId and
 * endId are the shared state that the final button checks, and zero means no point is chosen yet.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.SearchBaseItemAdapter;
import io.alvarix.app.ui.adapter.SearchMapPointAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class NavigationMapTrackActivity extends BaseActivity {

    private static final String LOG_CLASS = "NavigationMapTrackActivity";
    /**
     * Map point ids for the two ends of the route. Zero means unset: a missing intent extra gives
     * it, and so does a location with several points that is picked before its point is chosen.
     */
    private int projectId, startId, endId;
    private DBProjectModel project;
    /**
     * Connected pages of the project. Each location dialog lists these, and a null or empty list
     * makes the activity invalid.
     */
    private ArrayList<DBMapPointPageModel> mapProducts;
    /**
     * Reused backing list for the location dialogs. It is cleared and refilled from mapProducts on
     * each click, so a dialog shows only the current pages and never duplicates from an earlier
     * open.
     */
    private ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();
    /**
     * Page records for the preselected ends. Their ids mark the preselected row in the location
     * dialog. They are set only in the first loadFromStorage and are not changed by later picks.
     */
    private DBPageModel startPoint, endPoint;
    /**
     * Point-page link chosen for each end. Its page_id names the location. When it is the only
     * point on that page, its map_point_id becomes startId or endId.
     */
    private DBMapPointPageModel startPage, endPage;
    private FrameLayout layoutStartLocation;
    private FrameLayout layoutEndLocation;
    private FrameLayout layoutStartLocationPoint;
    private FrameLayout layoutEndLocationPoint;
    private TextView tvStartTitle;
    private TextView tvStartSelectPoint;
    private TextView tvStartPointTitle;
    private TextView tvStartPointSelectPoint;
    private TextView tvEndTitle;
    private TextView tvEndSelectPoint;
    private TextView tvEndPointTitle;
    private TextView tvEndPointSelectPoint;
    private TextView tvFindShortestPath;
    /**
     * Guards the preselection block in loadFromStorage so that it runs only once per instance. A
     * later reload then cannot overwrite startPage or endPage that the user has picked.
     */
    private boolean isSetMapAndPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_track_navigation);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // A missing extra yields 0, which isValidData treats as no point chosen.
        projectId = intent.getIntExtra("project_id", 0);
        startId = intent.getIntExtra("start_id", 0);
        endId = intent.getIntExtra("end_id", 0);
    }

    @Override
    public void loadFromStorage() {
        // Load project from storage
        project = DatabaseClient.getProject(mContext, projectId);
        // Reloaded on every call, unlike the preselection below, so the location list follows
        // current storage.
        mapProducts = DatabaseClient.getAllConnectedPages(mContext, projectId);

        if (!isSetMapAndPoint) {
            isSetMapAndPoint = true;

            // Load points from storage
            ArrayList<DBMapPointPageModel> mapPointPages = DatabaseClient.getMapPointPages(mContext, projectId, startId);
            if (mapPointPages != null && mapPointPages.size() > 0) {
                startPage = mapPointPages.get(0);
            }
            // When no link was found, startPage stays null, so startPoint stays null and the
            // location dialog receives 0 as its selected id.
            if (startPage != null) {
                startPoint = DatabaseClient.getPage(mContext, projectId, startPage.page_id);
            }

            ArrayList<DBMapPointPageModel> pointsEnd = DatabaseClient.getMapPointPages(mContext, projectId, endId);
            if (pointsEnd != null && pointsEnd.size() > 0) {
                endPage = pointsEnd.get(0);
            }

            if (endPage != null) {
                endPoint = DatabaseClient.getPage(mContext, projectId, endPage.page_id);
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // Handle case missing data
        return project != null && mapProducts != null && !mapProducts.isEmpty();
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_navigation);
    }

    @Override
    public void findView() {
        layoutStartLocation = findViewById(R.id.layout_start_location);
        tvStartTitle = layoutStartLocation.findViewById(R.id.title);
        tvStartSelectPoint = layoutStartLocation.findViewById(R.id.select_point);

        layoutStartLocationPoint = findViewById(R.id.layout_start_point);
        tvStartPointTitle = layoutStartLocationPoint.findViewById(R.id.title);
        tvStartPointSelectPoint = layoutStartLocationPoint.findViewById(R.id.select_point);

        layoutEndLocation = findViewById(R.id.layout_end_location);
        tvEndTitle = layoutEndLocation.findViewById(R.id.title);
        tvEndSelectPoint = layoutEndLocation.findViewById(R.id.select_point);

        layoutEndLocationPoint = findViewById(R.id.layout_end_point);
        tvEndPointTitle = layoutEndLocationPoint.findViewById(R.id.title);
        tvEndPointSelectPoint = layoutEndLocationPoint.findViewById(R.id.select_point);

        tvFindShortestPath = findViewById(R.id.tv_find_shortest_path);
    }

    @Override
    public void configView() {
        tvStartTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_start_location));
        tvStartSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_location));
        // Replaces the placeholder with the preselected page title when one was found. Otherwise
        // the select-location text stays.
        setPointText(tvStartSelectPoint, startPage);

        tvStartPointTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_start_point));
        // The point rows keep their placeholder until a location pick with several points reveals
        // them.
        tvStartPointSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_point));

        tvEndTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_end_location));
        tvEndSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_location));
        setPointText(tvEndSelectPoint, endPage);

        tvEndPointTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_end_point));
        tvEndPointSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_point));

        ViewUtils.setThemeProperty(tvFindShortestPath, LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there), getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Shows the title of the page linked to a point-page model. It does nothing when the model is
     * null, is another ExpandableGridModel subtype, or its page is not found, so the earlier text
     * stays.
     */
    private void setPointText(TextView textView, ExpandableGridModel startPoint) {
        if (startPoint != null && startPoint instanceof DBMapPointPageModel) {
            DBMapPointPageModel pointPageModel = (DBMapPointPageModel) startPoint;
            DBPageModel page = DatabaseClient.getPage(mContext, projectId, pointPageModel.page_id);
            if (page != null) {
                textView.setText(page.title);
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        // Start point setup
        tvStartSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointsUI.clear();
                pointsUI.addAll(mapProducts);
                // Passes the preselected page id so the adapter can mark that row, or 0 when
                // nothing was preselected.
                showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, (startPoint == null ? 0 : startPoint.id), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Items that are not point-page links are ignored, which leaves startPage
                        // and startId unchanged.
                        Object selectedPoint = adapterView.getItemAtPosition(position);
                        if (selectedPoint instanceof DBMapPointPageModel) {
                            startPage = (DBMapPointPageModel) selectedPoint;
                            // Set text selected start point
                            setPointText(tvStartSelectPoint, startPage);

                            // Fetches the links for the chosen page to decide whether a second
                            // pick is needed. For example, if the list holds links with
                            // map_point_id 12 and 15, its size is 2, so startId becomes 0 and the
                            // point row opens. A single link with 12 sets startId to 12 and hides
                            // the row.
                            ArrayList<DBMapPointPageModel> mapPointsByPageId = DatabaseClient.getMapPointPages(mContext, projectId, startPage.page_id);
                            // More than one map point shares this page, so the user must pick a
                            // specific point in a second dialog before startId is set; until then
                            // startId is cleared.
                            if (mapPointsByPageId != null && mapPointsByPageId.size() > 1) {
                                startId = 0;
                                layoutStartLocationPoint.setVisibility(View.VISIBLE);
                                openStartPointDialog(tvStartPointSelectPoint, mapPointsByPageId);
                            } else {
                                // At most one link came back, so the selected link's own map point
                                // id is used directly.
                                startId = startPage.map_point_id;
                                layoutStartLocationPoint.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

        // End point setup
        tvEndSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointsUI.clear();
                pointsUI.addAll(mapProducts);

                // Same flow as the start side, writing endPage, endId and the end rows.
                showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, (endPoint == null ? 0 : endPoint.id), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Object selectedPoint = adapterView.getItemAtPosition(position);
                        if (selectedPoint instanceof DBMapPointPageModel) {
                            endPage = (DBMapPointPageModel) selectedPoint;
                            // Set text selected end point
                            setPointText(tvEndSelectPoint, endPage);

                            ArrayList<DBMapPointPageModel> mapPointsByPageId = DatabaseClient.getMapPointPages(mContext, projectId, endPage.page_id);
                            if (mapPointsByPageId != null && mapPointsByPageId.size() > 1) {
                                endId = 0;
                                layoutEndLocationPoint.setVisibility(View.VISIBLE);
                                openEndPointDialog(tvEndPointSelectPoint, mapPointsByPageId);
                            } else {
                                layoutEndLocationPoint.setVisibility(View.GONE);
                                endId = endPage.map_point_id;
                            }
                        }
                    }
                });
            }
        });
        // Show new activity to find shortest path
        tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValidData only checks for non-zero ids. The lookups below also require that
                // both points still load, and each reports its own error and stops when it does
                // not.
                if (isValidData()) {
                    // Load point model
                    DBMapPointModel startPlace = DatabaseClient.getMapPoint(mContext, projectId, startId);
                    DBMapPointModel endPlace = DatabaseClient.getMapPoint(mContext, projectId, endId);
                    if (startPlace == null) {
                        toast(R.string.err_select_start_point);
                        return;
                    } else if (endPlace == null) {
                        toast(R.string.err_select_end_point);
                        return;
                    }

                    // Passes the project id under catalogId together with both point ids and their
                    // titles.
                    Intent myIntent = new Intent(mContext, NavigationPathShowActivity.class);
                    myIntent.putExtra("catalogId", project.id);
                    myIntent.putExtra("startPointId", startId);
                    myIntent.putExtra("startPointTitle", startPlace.title);
                    myIntent.putExtra("endPointId", endId);
                    myIntent.putExtra("endPointTitle", endPlace.title);
                    startActivity(myIntent);
                }
            }
        });
    }

    /**
     * Installs a click listener on the start point row. The dialog opens only when that row is
     * tapped, not at once. It lists the map points sharing the chosen page. The new listener
     * replaces any earlier one, so a tap always lists the points of the most recently picked page.
     */
    private int openStartPointDialog(TextView startPoint, ArrayList<DBMapPointPageModel> pointsStart) {
        final int[] selectedId = {0};
        startPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 0 as the selected id, so no point is marked in this list.
                showDialog(pointsStart, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Object selectedPoint = adapterView.getItemAtPosition(position);
                        if (selectedPoint instanceof DBMapPointPageModel) {
                            DBMapPointPageModel pointPageModel = (DBMapPointPageModel) selectedPoint;

                            DBMapPointModel start = DatabaseClient.getMapPoint(mContext, projectId, pointPageModel.map_point_id);

                            DBMapModel pStart = DatabaseClient.getMapByPointId(mContext, projectId, pointPageModel.map_point_id);

                            // Both lookups must succeed, because the map gives the first half of
                            // the label and the point gives the second. Otherwise startId keeps
                            // its value and the label is unchanged. For example, map "Floor 1" and
                            // point "Lobby" show as "Floor 1 | Lobby".
                            if (pStart != null && start != null) {
                                selectedId[0] = pointPageModel.map_point_id;
                                startId = pointPageModel.map_point_id;

                                startPoint.setText(pStart.title + " | " + start.title);
                            }
                        }
                    }
                });
            }
        });

        return selectedId[0];
    }

    /**
     * Mirrors openStartPointDialog for the end side, setting endId and the end point label
     * instead.
     */
    private int openEndPointDialog(TextView endPoint, ArrayList<DBMapPointPageModel> pointsEnd) {
        final int[] selectedId = {0};
        endPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(pointsEnd, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Object selectedPoint = adapterView.getItemAtPosition(position);
                        if (selectedPoint instanceof DBMapPointPageModel) {
                            DBMapPointPageModel pointPageModel = (DBMapPointPageModel) selectedPoint;

                            DBMapPointModel end = DatabaseClient.getMapPoint(mContext, projectId, pointPageModel.map_point_id);

                            DBMapModel pEnd = DatabaseClient.getMapByPointId(mContext, projectId, pointPageModel.map_point_id);

                            // Without both the map and the point, endId keeps its value, so the
                            // path button keeps reporting a missing end point while it is 0.
                            if (pEnd != null && end != null) {
                                selectedId[0] = pointPageModel.map_point_id;
                                endId = pointPageModel.map_point_id;

                                endPoint.setText(pEnd.title + " | " + end.title);
                            }
                        }
                    }
                });
            }
        });

        return selectedId[0];
    }

    /**
     * Start is checked before end, so when both are missing only the start error is shown.
     */
    private boolean isValidData() {
        if (startId == 0) {
            toast(R.string.err_select_start_point);
            return false;
        } else if (endId == 0) {
            toast(R.string.err_select_end_point);
            return false;
        }
        return true;
    }

    /**
     * Builds a SearchBaseItemAdapter over the location list with the selected id marked and the
     * theme background, theme text and white colors. It then opens the adapter in the shared list
     * dialog with dismiss and no-result texts.
     */
    private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> pointsSel, int titleResId, int queryHintResId, int selectedId,
                                      AdapterView.OnItemClickListener listener) {
        ExpandableGridModel firstmodel = pointsSel.get(0);

        SearchBaseItemAdapter adapter = new SearchBaseItemAdapter(mContext, project, pointsSel, selectedId,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(titleResId, queryHintResId, R.string.txt_dismiss, R.string.msg_no_result_found,
                adapter, listener);
    }

    /**
     * Same dialog as showSelectableDialog, but it uses SearchMapPointAdapter for the per-page
     * point lists.
     */
    private void showDialog(ArrayList<? extends ExpandableGridModel> points, int titleResId, int queryHintResId, int selectedId,
                            AdapterView.OnItemClickListener listener) {
        ExpandableGridModel firstmodel = points.get(0);

        Object d;
        if (firstmodel instanceof DBMapPointPageModel) {
            d = (DBMapPointPageModel) firstmodel;
        }

        SearchMapPointAdapter adapter;

        // points is never empty here, because the point dialogs are only set up for pages with
        // more than one link.
        adapter = new SearchMapPointAdapter(mContext, project, points, selectedId,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));


        showListDialog(titleResId, queryHintResId, R.string.txt_dismiss, R.string.msg_no_result_found,
                adapter, listener);
    }
}
