/*
 * Lets the user choose a start and an end location, each a project page linked to map points, plus
 * a map point for each, then opens NavigationPathShowActivity with the two point ids. Ids arrive
 * by intent in readIntent, loadFromStorage turns the page ids into page records, configView writes
 * labels from them, and setListener wires the selection dialogs. All handlers share the selection
 * fields: a page id and page record per side, plus startId and endId, where 0 means no point is
 * chosen. Choosing a location resets that side's point. If the page links to at most one point,
 * the point is taken at once; otherwise a point row is shown whose dialog sets it.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class NavigationMapTrackSecondActivity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationMapTrackSecondActivity";

    private FrameLayout layoutStart, layoutEnd;

    private LinearLayout llLocationStart, llLocationEnd, llPointStart, llEndPoint;

    private TextView startLocationTitle, endLocationTitle, endPointTitle, startPointTitle,
            startLocationSelect, endLocationSelect, startPointSelect, endPointSelect, tvFindShortestPath;

    private DBProjectModel project;
    /**
     * Every connected page of the project as returned by getAllConnectedPages; both location
     * dialogs list these, and isValidActivity requires at least one.
     */
    private ArrayList<DBMapPointPageModel> mapProductPages;
    private ArrayList<DBPageModel> mapProducts;
    private int projectId;
    /**
     * Scratch list for the location dialogs; each location click clears it and refills it from
     * mapProductPages, so one instance serves both sides without stale entries.
     */
    private ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();

    /**
     * Page ids of the chosen start and end locations; 0 means none, in which case setListener
     * hides that side's point row.
     */
    private int startPageId;
    private int endPageId;
    /**
     * Map point ids sent on as startPointId and endPointId; 0 means unset, and isValidData then
     * rejects the search.
     */
    private int startId;
    private int endId;
    /**
     * Guards loadFromStorage so the page records are fetched from the intent ids only on the first
     * call; later calls keep whatever the handlers stored in startPage and endPage.
     */
    private boolean isSetMapAndPoint;

    private DBPageModel startPage;
    private DBPageModel endPage;
    /**
     * Page ids picked in the location dialogs; a nonzero currentEndPage takes precedence over the
     * intent's end_page_id in readIntent.
     */
    private int currentStartPage;
    private int currentEndPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_select_point);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // project_id defaults to 0, while the other extras default to the field's current value,
        // so a missing extra keeps the id already held.
        this.projectId = intent.getIntExtra("project_id", 0);
        this.startPageId = intent.getIntExtra("start_page_id", startPageId);

        // Once the user has picked an end location, that choice wins, so calling readIntent again
        // does not bring back the end page the intent carried.
        if (currentEndPage == 0)
            this.endPageId = intent.getIntExtra("end_page_id", endPageId);
        else this.endPageId = currentEndPage;

        // Only the end point comes from the intent; startId stays 0 until setListener or a dialog
        // pick derives it from the start page.
        this.endId = intent.getIntExtra("end_point_id", endId);
    }

    @Override
    public void loadFromStorage() {
        // The project and connected pages are re-read on every call, unlike the two page records
        // below.
        project  = DatabaseClient.getProject(this.mContext, projectId);
        this.mapProductPages = DatabaseClient.getAllConnectedPages(mContext, projectId);

        if (!isSetMapAndPoint) {
            isSetMapAndPoint = true;
            this.startPage = DatabaseClient.getPage(this.mContext, projectId, startPageId);
            this.endPage = DatabaseClient.getPage(this.mContext, projectId, endPageId);

        }
    }

    @Override
    public boolean isValidActivity() {
        // With no project or no connected pages there is nothing to choose from; the check also
        // ensures project is non-null before the dialog adapters receive it.
        return this.project != null && this.mapProductPages != null && !this.mapProductPages.isEmpty();
    }

    @Override
    public void configData() {
        this.mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_navigation);
    }

    /**
     * Must run before configView and setListener, which dereference these view fields without null
     * checks.
     */
    @Override
    public void findView() {
        layoutStart = findViewById(R.id.layout_start);

        llLocationStart = layoutStart.findViewById(R.id.location);
        startLocationTitle = layoutStart.findViewById(R.id.title_location);
        startLocationSelect = layoutStart.findViewById(R.id.select_location);

        llPointStart = layoutStart.findViewById(R.id.point);
        startPointTitle = layoutStart.findViewById(R.id.title_point);
        startPointSelect = layoutStart.findViewById(R.id.select_point);

        layoutEnd = findViewById(R.id.layout_end);
        llLocationEnd = layoutStart.findViewById(R.id.location);
        endLocationTitle = layoutEnd.findViewById(R.id.title_location);
        endLocationSelect = layoutEnd.findViewById(R.id.select_location);

        llEndPoint = layoutEnd.findViewById(R.id.point);
        endPointTitle = layoutEnd.findViewById(R.id.title_point);
        endPointSelect = layoutEnd.findViewById(R.id.select_point);

        tvFindShortestPath = findViewById(R.id.tv_find_shortest_path);
    }

    @Override
    public void configView() {
        // Each select label first gets its placeholder, then setPointText or setPointTitle
        // overwrites it when a page or point is already known, so an unset value keeps the
        // placeholder.
        startLocationTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_start_location));
        startLocationSelect.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_location));
        setPointText(startLocationSelect, startPage);

        startPointTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_start_point));
        startPointSelect.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_point));
        setPointTitle(startPointSelect, startId);

        endLocationTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_end_location));
        endLocationSelect.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_location));
        setPointText(endLocationSelect, endPage);

        endPointTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_end_point));
        endPointSelect.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_point));
        setPointTitle(endPointSelect, endId);

        ViewUtils.setThemeProperty(tvFindShortestPath, LocalizeStringUtils.getString(mContext, R.string.txt_start),
                getThemeBGColor(), getThemeTextColor(), null);
        tvFindShortestPath.setTypeface(null, Typeface.BOLD);
    }
    /**
     * Builds the label "map title | point title" for a point id, e.g. map "Floor 1" and point
     * "Lift" give "Floor 1 | Lift". An id of 0 is skipped without any database lookup, and if
     * either lookup returns null the current text is left unchanged.
     */
    private void setPointTitle(TextView pointSelect, int point) {
        if (pointSelect == null || point == 0)
            return;
        DBMapPointModel mapPoint = DatabaseClient.getMapPoint(this.mContext, projectId, point);
        DBMapModel map = DatabaseClient.getMapByPointId(this.mContext, projectId, point);
        if (map != null && mapPoint != null) {
            pointSelect.setText(map.title + " | " + mapPoint.title);
        }
    }

    /**
     * A null page leaves the text as it was, so the placeholder stays.
     */
    private void setPointText(TextView textView, DBPageModel page) {
        if (page != null) {
            textView.setText(page.title);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        startLocationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refilling before every dialog keeps the list equal to mapProductPages even
                // though the end dialog uses the same list.
                pointsUI.clear();
                pointsUI.addAll(mapProductPages);
                // The current page id, or 0 when no page is chosen yet, is handed on to the
                // adapter.
                showSelectableDialog(pointsUI, R.string.txt_select_page, R.string.txt_search, startPage == null ? 0 : startPage.id,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Object obj = parent.getItemAtPosition(position);
                                if (obj instanceof DBMapPointPageModel) {
                                    DBMapPointPageModel ref = (DBMapPointPageModel) obj;
                                    // Each pick resets startId to 0 and the point label to its
                                    // placeholder before the new point is decided, so a point from
                                    // the previous page cannot linger.
                                    startPageId = ref.page_id;
                                    currentStartPage = startPageId;
                                    startPage = DatabaseClient.getPage(mContext, projectId, ref.page_id);
                                    setPointText(startLocationSelect, startPage);
                                    startId = 0;
                                    startPointSelect.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select_point));
                                    ArrayList<DBMapPointPageModel> refs = DatabaseClient.getMapPointPages(mContext, projectId, ref.page_id);
                                    // With two or more point links the user must choose: the row
                                    // is shown and its label becomes the dialog trigger. With one
                                    // or none, the point comes from the picked entry itself, e.g.
                                    // a page whose entry has map_point_id 12 sets startId to 12
                                    // and hides the row.
                                    if (refs != null && refs.size() > 1) {
                                        llPointStart.setVisibility(View.VISIBLE);
                                        openStartPointDialog(startPointSelect, refs);
                                    } else {
                                        startId = ref.map_point_id;
                                        llPointStart.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            }
        });
        // Mirrors the start handler for the end side, and also records currentEndPage so
        // readIntent keeps the choice.
        endLocationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsUI.clear();
                pointsUI.addAll(mapProductPages);
                showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, endPage == null ? 0 : endPage.id,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Object obj = parent.getItemAtPosition(position);
                                if (obj instanceof DBMapPointPageModel) {
                                    DBMapPointPageModel ref = (DBMapPointPageModel) obj;
                                    endPageId = ref.page_id;
                                    endPage = DatabaseClient.getPage(mContext, projectId, ref.page_id);
                                    currentEndPage = endPageId;
                                    setPointText(endLocationSelect, endPage);
                                    endId = 0;
                                    endPointSelect.setText(LocalizeStringUtils.getString(mContext, R.string.select_point));
                                    ArrayList<DBMapPointPageModel> refs = DatabaseClient.getMapPointPages(mContext, projectId, ref.page_id);
                                    if (refs != null && refs.size() > 1) {
                                        llEndPoint.setVisibility(View.VISIBLE);
                                        openEndPointDialog(endPointSelect, refs);
                                    } else {
                                        endId = ref.map_point_id;
                                        llEndPoint.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            }
        });

        // Sets up the end side for ids that came from the intent. With several linked points, the
        // row and dialog are shown. With one linked point, e.g. map_point_id 40, endId becomes 40
        // and the row is hidden. With an empty list, endId keeps its intent value and the row is
        // hidden.
        if (endPageId != 0) {
            final ArrayList<DBMapPointPageModel> refs = DatabaseClient.getMapPointPages(mContext, projectId, endPageId);

            if (refs != null && refs.size() > 1) {
                llEndPoint.setVisibility(View.VISIBLE);
                openEndPointDialog(endPointSelect, refs);
            } else {
                if (refs != null && !refs.isEmpty())
                    endId = refs.get(0).map_point_id;
                llEndPoint.setVisibility(View.GONE);
            }
        } else llEndPoint.setVisibility(View.GONE);

        // Same setup for the start side; before any user pick, this is where startId gets its
        // first nonzero value.
        if (startPageId != 0) {
            final ArrayList<DBMapPointPageModel> refs = DatabaseClient.getMapPointPages(mContext, projectId, startPageId);
            if (refs != null && refs.size() > 1) {
                llPointStart.setVisibility(View.VISIBLE);
                openStartPointDialog(startPointSelect, refs);
            } else {
                if (refs != null && !refs.isEmpty())
                    startId = refs.get(0).map_point_id;
                llPointStart.setVisibility(View.GONE);
            }
        } else llPointStart.setVisibility(View.GONE);

        // The project id is sent under the key "catalogId"; isValidData has already ensured
        // startPage and endPage are non-null before their titles are read.
        tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    Intent intent = new Intent(mContext, NavigationPathShowActivity.class);
                    intent.putExtra("catalogId", projectId);
                    intent.putExtra("startPointId", startId);
                    intent.putExtra("startPointTitle", startPage.title);
                    intent.putExtra("endPointId", endId);
                    intent.putExtra("endPointTitle", endPage.title);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens nothing itself: it installs a click listener on the point label, replacing any earlier
     * one. Each later click then shows the given points, and a valid pick sets startId and the
     * label. Calling it again after a new location therefore rebinds the label to the new page's
     * points.
     */
    private int openStartPointDialog(TextView tvSelectPoint, ArrayList<DBMapPointPageModel> points) {
        final int[] pointId = {0};
        tvSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(points, R.string.select_point, R.string.search, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = parent.getItemAtPosition(position);
                        if (obj instanceof DBMapPointPageModel) {
                            DBMapPointPageModel ref = (DBMapPointPageModel) obj;
                            DBMapPointModel point = DatabaseClient.getMapPoint(mContext, projectId, ref.map_point_id);
                            DBMapModel map = DatabaseClient.getMapByPointId(mContext, projectId, ref.map_point_id);
                            // A pick is ignored unless both the point and its map resolve, so
                            // startId is only set to points that can be labelled.
                            if (map != null && point != null){
                                pointId[0] = ref.map_point_id;
                                startId = ref.map_point_id;
                                tvSelectPoint.setText(map.title + " | " + point.title);
                            }
                        }
                    }
                });
            }
        });
        return pointId[0];
    }

    /**
     * Same as openStartPointDialog, but a pick writes endId, and the dialog uses the search_point
     * hint.
     */
    private int openEndPointDialog(TextView tvEndPoint, ArrayList<DBMapPointPageModel> points) {
        final int[] pointId = {0};
        tvEndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(points, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object obj = parent.getItemAtPosition(position);
                        if (obj instanceof DBMapPointPageModel) {
                            DBMapPointPageModel ref = (DBMapPointPageModel) obj;
                            DBMapPointModel point = DatabaseClient.getMapPoint(mContext, projectId, ref.map_point_id);
                            DBMapModel map = DatabaseClient.getMapByPointId(mContext, projectId, ref.map_point_id);
                            if (map != null && point != null){
                                pointId[0] = ref.map_point_id;
                                endId = ref.map_point_id;
                                tvEndPoint.setText(map.title + " | " + point.title);
                            }
                        }
                    }
                });
            }
        });
        return pointId[0];
    }

    /**
     * The start side is checked first, so when both sides are missing only the start error is
     * shown; a chosen page whose point id is still 0 also fails.
     */
    private boolean isValidData() {
        if (startPage == null || startId == 0) {
            toast(R.string.err_select_start_point);
            return false;
        }
        if (endPage == null || endId == 0) {
            toast(R.string.err_select_end_point);
            return false;
        }

        return true;
    }

    /**
     * Page list dialog backed by SearchBaseItemAdapter with the theme colours and white; the
     * location handlers pass the current page id or 0.
     */
    private void showSelectableDialog(@NonNull ArrayList<? extends ExpandableGridModel> pointsUI, final int titleId,
                                      final int searchTitleId,
                                      int pageId, final AdapterView.OnItemClickListener listener) {
        showListDialog(titleId, searchTitleId, R.string.txt_dismiss, R.string.msg_no_result_found,
                new SearchBaseItemAdapter(mContext, project, pointsUI, pageId, getThemeBGColor(), getThemeTextColor(),
                        ContextCompat.getColor(mContext, R.color.vp_white)), listener);
    }

    /**
     * The same dialog frame with SearchMapPointAdapter for point lists; both point dialogs pass 0
     * as pageId.
     */
    private void showDialog(@NonNull ArrayList<? extends ExpandableGridModel> pointsUI, final int titleId,
                            final int searchTitleId,
                            int pageId, final AdapterView.OnItemClickListener listener) {
        showListDialog(titleId, searchTitleId, R.string.txt_dismiss, R.string.msg_no_result_found,
                new SearchMapPointAdapter(mContext, project, pointsUI,  pageId, getThemeBGColor(), getThemeTextColor(),
                        ContextCompat.getColor(mContext, R.color.vp_white)), listener);
    }
}
