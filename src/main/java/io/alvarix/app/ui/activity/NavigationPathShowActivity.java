/*
 * Shows the route between two map points as a set of swipeable map pages, one page per floor that
 * the route crosses. The activity reads the catalog and both point ids from its intent, finds the
 * maps holding those points, and asks ShortestPathAlgorithm for a per-map direction. It then loads
 * points, tracks and linked products for the maps and points involved. It builds one
 * NavigationPathShowFragment per map, with a tab for each page. Each fragment reads the loaded
 * data back through the NavigationPathCallback methods implemented here. When no route is found, a
 * single page shows the end map with only the start and end points.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.navigation.MapConfigs;
import io.alvarix.app.navigation.MapInfo;
import io.alvarix.app.navigation.ShortestPathAlgorithm;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ViewPagerAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Hosts the route pages and acts as their data source; every callback answer comes from the fields
 * filled in loadFromStorage.
 */
public class NavigationPathShowActivity extends BaseActivity implements NavigationPathShowFragment.NavigationPathCallback {
    private static final String LOG_CLASS = "NavigationPathShowActivity";

    //intent variables
    private int catalogId;
    /**
     * Point ids and titles default to 0 and null when the extra is absent; the title fields are
     * shadowed by locals in setPointIndicatorText.
     */
    private int startPointId;
    private String startPointTitle;
    private int endPointId;
    private String endPointTitle;

    //local variables
    private DBProjectModel catalog;
    /**
     * Holds the catalog's connectors and connector points used by the path search and by
     * getConnectorTitle.
     */
    private MapInfo mapInfo;
    /**
     * Always a one-element array here, matching the single target passed to the path search.
     */
    private DBMapModel[] mapEndList;
    private DBMapModel mapStart;
    /**
     * Map id to the route section on that map, in insertion order; that order becomes the page and
     * tab order in configView.
     */
    private LinkedHashMap<Integer, UIFloorDirection> mapDirection;
    /**
     * Cache of map models by id, filled with the start map, the end map and every map on the
     * route, read by getMap.
     */
    private HashMap<Integer, DBMapModel> maps = new HashMap<>();
    /**
     * Per map id: the points of that map, handed to each fragment's map view.
     */
    private HashMap<Integer, HashMap<Integer, DBMapPointModel>> mapPoints = new HashMap<>();
    private HashMap<Integer, ArrayList<DBMapTrackModel>> mapTracks = new HashMap<>();
    /**
     * Product link per map point id; when two links share a point id, the later one overwrites the
     * earlier.
     */
    private HashMap<Integer, DBMapPointPageModel> productsByMapPointIds = new HashMap<>();
    private HashMap<Integer, DBPageModel> pagesByMapPointIds = new HashMap<>();

    /**
     * Both connector fields are copied from mapInfo, so they stay null if the end-map branch below
     * never runs.
     */
    private HashMap<Integer, DBMapConnectorModel> mapConnectors;
    private HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;

    //ui variables
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MapConfigs mapConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_show_path);
    }

    @Override
    public void readIntent() {
        Intent mIntent = getIntent();
        catalogId = mIntent.getIntExtra("catalogId", 0);
        startPointId = mIntent.getIntExtra("startPointId", 0);
        startPointTitle = mIntent.getStringExtra("startPointTitle");
        endPointId = mIntent.getIntExtra("endPointId", 0);
        endPointTitle = mIntent.getStringExtra("endPointTitle");
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getProject(mContext, catalogId);
        this.maps.clear();
        // A null result just leaves the start map out of the cache; validity is decided later by
        // isValidActivity.
        this.mapStart = DatabaseClient.getMapByPointId(mContext, catalogId, startPointId);
        if (this.mapStart != null) {
            this.maps.put(this.mapStart.id, this.mapStart);
        }

        this.mapEndList = new DBMapModel[1];
        this.mapEndList[0] = DatabaseClient.getMapByPointId(mContext, catalogId, endPointId);

        //add end map to list
        if (this.mapEndList[0] != null) {
            this.maps.put(this.mapEndList[0].id, this.mapEndList[0]);
        }

        //Load map connectors
        if (this.mapEndList != null && this.mapEndList.length >= 1) {
            this.mapInfo = new MapInfo(mContext, catalogId);
            this.mapConnectors = mapInfo.mapConnectors;
            this.mapConnectorPoints = mapInfo.mapConnectorPoints;
            // Searches from the start point to a one-element target list; a null or empty result
            // means no route and triggers the fallback branch.
            this.mapDirection = ShortestPathAlgorithm.findShortestPath(mContext, mapInfo, this.startPointId, new int[]{this.endPointId});
            this.mapPoints.clear();
            this.mapTracks.clear();
            this.productsByMapPointIds.clear();

            ArrayList<Integer> pointIds = new ArrayList<>();
            if (this.mapDirection != null && !this.mapDirection.isEmpty()) {
                // Walks the route's maps in the direction map's order, loading each map's points
                // and tracks and gathering the route's point ids for the product lookup.
                for (int mapId : this.mapDirection.keySet()) {
                    DBMapModel dbMapModel = DatabaseClient.getMap(mContext, catalogId, mapId);
                    loadMapData(dbMapModel);
                    this.maps.put(mapId, dbMapModel);

                    UIFloorDirection dir = this.mapDirection.get(mapId);
                    // A map section without points adds nothing, so products are only fetched for
                    // points that actually lie on the route.
                    if (dir != null && dir.points != null && !dir.points.isEmpty()) {
                        pointIds.addAll(dir.points);
                    }
                }

            } else {
                if(this.mapStart != null) {
                    pointIds.add(getSourcePointId());
                }
                pointIds.add(getDestinationPointId());
                loadMapData(this.mapEndList[0]);
            }

            //Load all products for the collected points
            ArrayList<DBMapPointPageModel> models = DatabaseClient.getProductsByMapPointIds(mContext, pointIds);
            for (DBMapPointPageModel model : models) {
                this.productsByMapPointIds.put(model.map_point_id, model);
            }
        }
    }

    /**
     * Ignores a null map, so a map id the database cannot resolve gets no points or tracks and the
     * getters return null for it.
     */
    private void loadMapData(DBMapModel model) {
        if(model != null) {
            this.mapTracks.put(model.id, DatabaseClient.getMapTracks(mContext, catalogId, model.id));
            this.mapPoints.put(model.id, DatabaseClient.getMapPoints(mContext, catalogId, model.id));
        }
    }

    @Override
    public boolean isValidActivity() {
        // Without a route, configView needs mapEndList[0].id, so the end map must be present.
        return catalog != null
                && mapEndList != null && mapEndList.length > 0
                && (mapEndList[0] != null || hasMapDirection());
    }

    @Override
    public void setListener() {

    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_path);
    }

    @Override
    public void updateUI() {

    }


    @Override
    public void findView() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    public MapConfigs getMapConfigs() {
        return mapConfigs;
    }

    @Override
    public DBMapModel getMap(int mapId) {
        return this.maps.get(mapId);
    }

    @Override
    public boolean hasMapDirection() {
        return this.mapDirection != null && !this.mapDirection.isEmpty();
    }

    @Override
    public int getSourcePointId() {
        return this.startPointId;
    }

    @Override
    public int getDestinationPointId() {
        return this.endPointId;
    }

    @Override
    public UIFloorDirection getMapFloorDirection(int mapId) {
        if (!hasMapDirection()) {
            return null;
        }

        return this.mapDirection.get(mapId);
    }

    @Override
    public HashMap<Integer, DBMapPointModel> getMapPoints(int mapId) {
        return this.mapPoints.get(mapId);
    }

    @Override
    public ArrayList<DBMapTrackModel> getMapTracks(int mapId) {
        return this.mapTracks.get(mapId);
    }

    /**
     * Reuses an existing ViewPagerAdapter when present and clears it, so running this again
     * rebuilds the pages instead of stacking them.
     */
    @Override
    public void configView() {
        PagerAdapter adapter = this.viewPager.getAdapter();
        ViewPagerAdapter viewPagerAdapter;
        if (adapter == null || !(adapter instanceof ViewPagerAdapter)) {
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter = (ViewPagerAdapter) adapter;
        }
        viewPagerAdapter.clear();

        // Keeps a page index to map id table so the tab loop below can find each page's map icon.
        int[] mapIds = new int[1];
        if (hasMapDirection()) {
            Set<Integer> mapIdSet = mapDirection.keySet();
            mapIds = new int[mapIdSet.size()];
            int i = 0;
            for (int mapId : mapIdSet) {
                mapIds[i] = mapId;
                viewPagerAdapter.addFragment(NavigationPathShowFragment.newInstance(mapId, this.catalogId));
                i++;
            }
        } else {
            mapIds[0] = this.mapEndList[0].id;
            viewPagerAdapter.addFragment(NavigationPathShowFragment.newInstance(mapIds[0], this.catalogId));
        }
        // The notify must happen before setupWithViewPager so the tab layout creates one tab per
        // page.
        viewPagerAdapter.notifyDataSetChanged();

        //setup with tab layout
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

        LayoutInflater inflater = LayoutInflater.from(this);
        int mapCount = viewPagerAdapter.getCount();
        for(int i = 0; i < mapCount; i++) {
            View customView = inflater.inflate(R.layout.layout_navigation_tab, null, false);
            DBMapModel dbMapModel = getMap(mapIds[i]);
            // If any map on the route is missing, the whole tab strip is hidden and the rest of
            // the icons are skipped.
            if (dbMapModel == null) {
                tabLayout.setVisibility(View.GONE);
                return;
            }

            int logoFileId = dbMapModel.icon_file_id;
            // A map icon id of 0 falls back to the catalog's icon.
            if (logoFileId == 0) {
                logoFileId = this.catalog.icon_file_id;
            }

            ImageView ivLogo = customView.findViewById(R.id.logo);
            DBFileModel fileModel = DatabaseClient.getFile(mContext, this.catalogId, logoFileId);
            ImageUtils.setImage(mContext, ivLogo, fileModel);
            // getTabAt(i) matches page i because the tabs were just created from this adapter's
            // pages.
            tabLayout.getTabAt(i).setCustomView(customView);
        }
    }


    @Override
    public void setPointIndicatorText(ImageView colorIndicator, TextView pointTitle, boolean
            start, int pointId, int pointColor) {
        boolean isDark = ViewUtils.isDarkTheme(getScreenColor());
        // White text on dark screen colours and black on light, so the label stays readable.
        int textColor = isDark ? Color.WHITE : Color.BLACK;

        //set indicator color
        colorIndicator.setColorFilter(pointColor);

        //set indicator text color
        pointTitle.setTextColor(textColor);

        String startPointTitle = getIntermediatePointTitle(startPointId);
        String endPointTitle = DatabaseClient.getMapPoint(mContext, catalogId, endPointId).title;
        if (pointId == startPointId && start) {
            ViewUtils.setText(pointTitle, " Start From " + startPointTitle);
        } else if (pointId == endPointId && !start) {
            ViewUtils.setText(pointTitle, "Reach to " + endPointTitle);
        } else {
            String mapPointTitle = getIntermediatePointTitle(pointId);
            if (mapPointTitle.isEmpty()) {
                mapPointTitle = getConnectorTitle(pointId);
            }

            if (!TextUtils.isEmpty(mapPointTitle)){
                ViewUtils.setText(pointTitle, " To " + mapPointTitle);
            } else {
                DBMapPointPageModel model = this.productsByMapPointIds.get(pointId);
                if (model != null) {
                    DBPageModel pageModel = DatabaseClient.getPage(mContext, catalogId, model.page_id);
                    ViewUtils.setText(pointTitle, pageModel.title);
                }
            }
        }
    }

    /**
     * Returns "" for point id 0, which the fragment passes for an empty section, and for an id
     * with no stored point.
     */
    private String getIntermediatePointTitle(int mapPointId) {
        if (mapPointId != 0) {
            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(mContext, catalogId, mapPointId);
            if (mapPoint != null) {
                return mapPoint.title;
            }
        }

        return "";
    }

    /**
     * Finds which connector a map point belongs to and returns its title, or "" when there is no
     * connector data or no match.
     */
    private String getConnectorTitle(int mapPointId) {
        if (this.mapConnectorPoints == null || this.mapConnectorPoints.isEmpty()) {
            return "";
        }
        if (this.mapConnectors == null || this.mapConnectors.isEmpty()) {
            return "";
        }

        DBMapConnectorPointModel _connectorPoint = null;
        for (int connectorId : this.mapConnectorPoints.keySet()) {
            ArrayList<DBMapConnectorPointModel> connectorPoints = this.mapConnectorPoints.get(connectorId);
            if (connectorPoints == null || this.mapConnectorPoints.isEmpty()) {
                continue;
            }

            // The break only leaves the inner loop, so if several connectors list the same point,
            // the last one scanned wins.
            for (DBMapConnectorPointModel model : connectorPoints) {
                if (model.map_point_id == mapPointId) {
                    _connectorPoint = model;
                    break;
                }
            }
        }

        if (_connectorPoint == null) {
            return "";
        }

        DBMapConnectorModel connector = this.mapConnectors.get(_connectorPoint.map_connector_id);
        if (connector != null) {
            return connector.title;
        }

        return "";
    }
}
