/*
 * Robolectric tests that drive the app through AppRun from launch to the indoor-map screens of the
 * seeded "Venue map" page. They check the map list and its point pages, routes across floors and
 * the case with no route, the start-point check, and saved points being added, listed, opened and
 * deleted. The last test builds a MapInfo by hand and calls ShortestPathAlgorithm directly. Each
 * test gets a new AppRun in setUp, which is closed in tearDown. openVenueMap returns the
 * PageActivity that the other helpers work on, and pickRoute fills its route section through list
 * dialogs before tapping the find button.
 */
package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.navigation.MapInfo;
import io.alvarix.app.navigation.ShortestPathAlgorithm;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.NavigationMapActivity;
import io.alvarix.app.ui.activity.NavigationMapSpecialActivity;
import io.alvarix.app.ui.activity.NavigationPathShowActivity;
import io.alvarix.app.ui.activity.NavigationSavedPointView2Activity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.PhoneAuthActivity;
import io.alvarix.app.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Indoor maps from the app's start: the sample project's page 12 "Venue map" (map, map_track,
 * map_page and map_point sections) over maps 401 (4011 Entrance, 4012 Cafe, 4013 Lift; tracks
 * 4101, 4102) and 402 (4021 Lift, 4022 Exhibition; track 4103), joined by lift 4511 (4013-4021).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MapsTest {
    /**
     * Replaced before each test and closed after it, so each test begins from its own harness.
     */
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when the test fails, so the harness is closed either way.
        app.close();
    }

    /** The home page's "Venue map" entry of its pages section. */
    private PageActivity openVenueMap() {
        // The first settle lets the home page draw its sections before the tap. The second lets
        // the venue page lay out its sections before callers look up views. The top activity is
        // cast because waitFor has just seen a PageActivity.
        app.settle(300);
        app.clickText("Venue map");
        app.waitFor(PageActivity.class);
        app.settle(300);
        return (PageActivity) app.top();
    }

    /** Brings the page's last section (saved points) into the window. */
    private void scrollToEnd(PageActivity page) {
        RecyclerView sections = page.findViewById(R.id.rv_sections);
        // The last adapter position, item count minus one, is the saved points section. The settle
        // gives the RecyclerView time to lay that row out.
        sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
        app.settle(100);
    }

    /** In the list dialog the screen has just opened, taps the row whose map link matches. */
    private void pick(Predicate<DBMapPointPageModel> which) {
        // The instanceof check lets rows of other types fail the match, so the caller's predicate
        // only ever sees DBMapPointPageModel rows.
        app.clickListDialogItem(item -> item instanceof DBMapPointPageModel && which.test((DBMapPointPageModel) item));
    }

    /** In the page's route section: a location (page), then a point when the page has several. */
    private void pickRoute(PageActivity page, int startPage, int startPoint, int endPage, int endPoint) {
        View start = page.findViewById(R.id.layout_start), end = page.findViewById(R.id.layout_end);
        start.findViewById(R.id.select_location).performClick();
        pick(m -> m.page_id == startPage);
        // The point row is shown only when the chosen page has several points. Otherwise the
        // location fixes the point, and the point argument is ignored, as with the 0 passed for
        // the Cafe.
        if (start.findViewById(R.id.point).getVisibility() == View.VISIBLE) {
            start.findViewById(R.id.select_point).performClick();
            pick(m -> m.map_point_id == startPoint);
        }
        end.findViewById(R.id.select_location).performClick();
        pick(m -> m.page_id == endPage);
        if (end.findViewById(R.id.point).getVisibility() == View.VISIBLE) {
            end.findViewById(R.id.select_point).performClick();
            pick(m -> m.map_point_id == endPoint);
        }
        // The route is requested only after both ends are set, because the screen checks the start
        // point on this tap.
        app.click(R.id.tv_find_shortest_path);
    }

    /**
     * Reads each pager fragment's "key_map_id" argument in adapter order, so the result lists
     * floors in the order the path screen shows them, for example {401, 402}.
     */
    private static int[] pagerMapIds(NavigationPathShowActivity path) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) path.findViewById(R.id.view_pager)).getAdapter();
        int[] ids = new int[adapter.getCount()];
        // Bundle.getInt returns 0 when the key is absent, so a page with no map id would show up
        // as 0.
        for (int i = 0; i < ids.length; i++) ids[i] = adapter.getItem(i).getArguments().getInt("key_map_id");
        return ids;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The map list holds maps 401 and 402. Tapping the first opens its own view, whose list holds
     * only the points that have pages. Choosing a row changes the info line, and tapping the info
     * line opens that row's page.
     */
    @Test
    public void mapShowsItsPointsAndAPointOpensItsPage() {
        app.startWithoutSignIn();
        openVenueMap();
        app.clickText("Open the venue map");
        NavigationMapActivity maps = app.waitFor(NavigationMapActivity.class);
        RecyclerView rvMaps = maps.findViewById(R.id.rv_maps);
        assertEquals(2, rvMaps.getAdapter().getItemCount());
        assertEquals("Ground floor", text(rvMaps.getChildAt(0).findViewById(R.id.map_title)));

        rvMaps.getChildAt(0).findViewById(R.id.map).performClick();
        NavigationMapSpecialActivity special = app.waitFor(NavigationMapSpecialActivity.class);
        assertEquals("Ground floor", special.mPageTitle);
        // The ground floor's points with pages: Entrance (page 12) and Cafe (page 13).
        RecyclerView rvPages = special.findViewById(R.id.recycler_view);
        assertEquals(2, rvPages.getAdapter().getItemCount());
        assertEquals("Venue map", text(rvPages.getChildAt(0).findViewById(R.id.title)));
        assertEquals("Cafe menu", text(rvPages.getChildAt(1).findViewById(R.id.title)));
        // Before any row is tapped, the info line already shows the first row's page.
        assertEquals("Venue map", text(special.findViewById(R.id.info)));

        rvPages.getChildAt(1).performClick();
        app.settle(100);
        assertEquals("Cafe menu", text(special.findViewById(R.id.info)));
        app.click(R.id.info);
        PageActivity cafe = app.waitFor(PageActivity.class);
        // The page opened from the info line is the Cafe's page, 13, not the page the map was
        // reached from.
        assertEquals(13, cafe.getIntent().getIntExtra("page_id", 0));
    }

    /**
     * First a route from Entrance to Exhibition, which crosses floors by lift 4511. Then a route
     * from the Cafe to itself, which has no path, so the screen falls back to the end point's map.
     */
    @Test
    public void pathCrossesFloorsByTheLiftAndWithNoRouteShowsTheEndMap() {
        app.startWithoutSignIn();
        PageActivity page = openVenueMap();
        // Entrance (page 12 has two points) to Exhibition (page 11).
        pickRoute(page, 12, 4011, 11, 0);
        NavigationPathShowActivity path = app.waitFor(NavigationPathShowActivity.class);
        app.settle(300);
        assertTrue(path.hasMapDirection());
        // One pager page for each floor the route uses, in travel order: ground floor 401, then
        // first floor 402.
        assertTrue(Arrays.equals(new int[]{401, 402}, pagerMapIds(path)));
        // Tracks 4101 and 4102 to the lift, the lift to the first floor, track 4103.
        assertEquals(Arrays.asList(4011, 4012, 4013), path.getMapFloorDirection(401).points);
        assertEquals(Arrays.asList(4021, 4022), path.getMapFloorDirection(402).points);
        View floor = path.findViewById(R.id.view_pager);
        // The leading space is part of the text the screen builds for these titles.
        assertEquals(" Start From Entrance", text(floor.findViewById(R.id.layout_start_point).findViewById(R.id.point_title)));
        assertEquals(" To Lift (ground floor)", text(floor.findViewById(R.id.layout_end_point).findViewById(R.id.point_title)));
        assertEquals(View.GONE, floor.findViewById(R.id.error_no_path_found).getVisibility());
        // The floor's map, with the route drawn on it, once its image has loaded.
        assertEquals(View.VISIBLE, floor.findViewById(R.id.map_point_view).getVisibility());

        // Going back reuses the same page's route section for the second route.
        path.onBackPressed();
        page = app.waitFor(PageActivity.class);
        app.settle(300);
        // From the Cafe to the Cafe there is no route: one page, the end point's map.
        pickRoute(page, 13, 0, 13, 0);
        path = app.waitFor(NavigationPathShowActivity.class);
        app.settle(300);
        assertFalse(path.hasMapDirection());
        assertTrue(Arrays.equals(new int[]{401}, pagerMapIds(path)));
        assertEquals(View.VISIBLE, path.findViewById(R.id.error_no_path_found).getVisibility());
        assertEquals(View.VISIBLE, path.findViewById(R.id.map_point_view).getVisibility());
        // Map 401 holds Entrance, Cafe and Lift, so all 3 of its points are drawn.
        assertEquals(3, path.getMapPoints(401).size());
    }

    /**
     * Choosing the Cafe fills the start point by itself, because it has only one. Switching to the
     * Entrance, which has two, must clear that point. The find tap then stops with a toast and
     * never opens the path screen.
     */
    @Test
    public void routeAsksForTheStartPointWhenTheNewStartPlaceHasSeveral() {
        app.startWithoutSignIn();
        PageActivity page = openVenueMap();
        View start = page.findViewById(R.id.layout_start), end = page.findViewById(R.id.layout_end);
        // The Cafe (page 13) has one point; the Entrance (page 12), picked instead, has two.
        start.findViewById(R.id.select_location).performClick();
        pick(m -> m.page_id == 13);
        start.findViewById(R.id.select_location).performClick();
        pick(m -> m.page_id == 12);
        end.findViewById(R.id.select_location).performClick();
        pick(m -> m.page_id == 11);
        app.click(R.id.tv_find_shortest_path);
        // Compared with the string resource, so the check does not depend on the locale's wording.
        assertEquals(app.context.getString(R.string.err_select_start_point), ShadowToast.getTextOfLatestToast());
        assertFalse(app.started().contains("NavigationPathShowActivity"));
    }

    /**
     * Signed out, saving first goes through phone sign-in and back to the page. The save is then
     * stored against the server's project-user row, and reopening the page lists the point, which
     * opens its linked pages.
     */
    @Test
    public void savedPointAsksASignedOutUserToSignInThenIsListedAndOpens() throws Exception {
        app.startWithoutSignIn();

        PageActivity page = openVenueMap();
        scrollToEnd(page);
        // The empty state of the saved points section before anything is saved.
        assertNotNull(AppRun.findText(page.getWindow().getDecorView(), "No points"));
        // Signed out, saving takes the sign-in detour back to the page.
        app.clickText("Save my location");
        app.waitFor(AuthActivity.class);
        app.click(R.id.auth_button);
        app.waitFor(PhoneAuthActivity.class);
        app.enterPhone(AppRun.SEEDED_USER_NATIONAL_NUMBER);
        app.waitFor(PageActivity.class);
        // Back signed in, the page's own sync brings the user's project membership.
        app.until(() -> DatabaseClient.getProjectUser(app.context, 1, 42) != null, 20000);
        assertTrue(DatabaseClient.getSavedMapPoints(app.context, 1).isEmpty());
        // The first map showing this page is the first floor, with the Exhibition point.
        app.clickText("Save my location");
        // The saved points map is keyed by map point id, so the save on the first floor appears
        // under 4022, Exhibition.
        HashMap<Integer, DBSavedPointModel> saved = DatabaseClient.getSavedMapPoints(app.context, 1);
        assertEquals(1, saved.size());
        // The backend's first project-user record belongs to the signed-in user, and its server id
        // is the one stored on the saved point.
        JSONObject projectUser = app.backend.projectUsers().get(0);
        assertEquals(SettingHelper.getUserId(app.context), projectUser.getInt("user_id"));
        assertEquals(projectUser.getInt("id"), saved.get(4022).project_user_id);

        // Back to the page later: the saved point is listed and opens.
        page.onBackPressed();
        app.waitFor(HomePageActivity.class);
        scrollToEnd(openVenueMap());
        // Saved rows are labelled as the map title, " | ", then the point title.
        app.clickText("First floor | Exhibition");
        NavigationSavedPointView2Activity savedPoints = app.waitFor(NavigationSavedPointView2Activity.class);
        app.settle(300);
        assertEquals("Saved points", savedPoints.mPageTitle);
        RecyclerView connected = savedPoints.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view);
        // Exhibition's point links to two pages, Information (page 11) and Venue map (page 12).
        // The second row opens page 12.
        assertEquals(2, connected.getAdapter().getItemCount());
        // Its pages: Information (page 11) and Venue map (page 12).
        connected.getChildAt(1).performClick();
        PageActivity venueMap = app.waitFor(PageActivity.class);
        assertEquals(12, venueMap.getIntent().getIntExtra("page_id", 0));
    }

    /**
     * Page 12 shows on two maps, Ground floor (Entrance) and First floor (Exhibition). Saving
     * twice stores one point on each. Deleting the Entrance row removes only that item from
     * storage and from the list.
     */
    @Test
    public void deletingOneOfTwoSavedPointsKeepsTheOtherListed() throws Exception {
        app.signInSeededUser();
        PageActivity page = openVenueMap();
        app.until(() -> DatabaseClient.getProjectUser(app.context, 1, 42) != null, 20000);
        // The page shows on two maps: save the point on each.
        app.clickText("Save my location");
        app.clickText("Save my location");
        assertEquals(2, DatabaseClient.getSavedMapPoints(app.context, 1).size());

        page.onBackPressed();
        app.waitFor(HomePageActivity.class);
        page = openVenueMap();
        scrollToEnd(page);
        // The text view's parent is the row, and the row's parent is the saved points
        // RecyclerView.
        View exhibition = (View) app.scrollToText("First floor | Exhibition").getParent();
        View entrance = (View) app.scrollToText("Ground floor | Entrance").getParent();
        RecyclerView points = (RecyclerView) entrance.getParent();
        entrance.findViewById(R.id.delete_saved_point).performClick();
        app.settle(300);
        assertEquals(1, DatabaseClient.getSavedMapPoints(app.context, 1).size());
        assertEquals(1, points.getAdapter().getItemCount());
        // The other row stays where it is, neither removed nor drawn again.
        assertSame(exhibition, points.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(null, AppRun.findText(page.getWindow().getDecorView(), "Ground floor | Entrance"));
    }

    /**
     * Adds a point to the map keyed by its id and returns it, so a test can place a point and
     * register it in one call.
     */
    private static DBMapPointModel point(MapInfo info, int mapId, int id, float x, float y) {
        DBMapPointModel point = new DBMapPointModel();
        point.id = id;
        point.project_map_id = mapId;
        point.map_x = x;
        point.map_y = y;
        info.mapPoints.put(id, point);
        return point;
    }

    /**
     * a2b allows travel from point a to point b, and b2a the reverse. A track with one flag is
     * one-way.
     */
    private static void track(MapInfo info, int a, int b, boolean a2b, boolean b2a) {
        DBMapTrackModel track = new DBMapTrackModel();
        track.a_point_id = a;
        track.b_point_id = b;
        track.is_a2b = a2b;
        track.is_b2a = b2a;
        info.mapTracks.add(track);
    }

    /**
     * Every connector point belongs to connector 71. The first flag lets a walker enter the
     * connector from this point; the second lets a walker leave the connector here.
     */
    private static DBMapConnectorPointModel connectorPoint(int pointId, boolean mapToConnector, boolean connectorToMap) {
        DBMapConnectorPointModel point = new DBMapConnectorPointModel();
        point.map_connector_id = 71;
        point.map_point_id = pointId;
        point.is_map_to_connector_track = mapToConnector;
        point.is_connector_to_map_track = connectorToMap;
        return point;
    }

    /**
     * A hand-built two-map graph with one-way tracks and an up-only lift. It checks that the
     * shorter branch wins, that one-way tracks and the lift are obeyed, and that going against
     * them, or targeting the start itself, gives an empty route.
     */
    @Test
    public void routeTakesTheShorterWayAndKeepsToOneWayTracksAndConnectors() {
        // The maps, points, tracks and connectors are all set by hand below, and each map has
        // map_normalisation 1.
        MapInfo info = new MapInfo(app.context, 9);
        info.maps = new ArrayList<>();
        for (int id : new int[]{1, 2}) {
            DBMapModel map = new DBMapModel();
            map.id = id;
            map.map_normalisation = 1;
            info.maps.add(map);
        }
        info.mapPoints = new HashMap<>();
        point(info, 1, 11, 0, 0);
        point(info, 1, 12, 0, 100);
        point(info, 1, 13, 50, 10);
        point(info, 1, 14, 100, 0);
        point(info, 1, 15, 150, 0);
        point(info, 2, 21, 100, 0);
        info.mapTracks = new ArrayList<>();
        track(info, 11, 12, true, true);
        track(info, 12, 14, true, true);
        // Via 13: 11 (0,0) to 13 (50,10) is √2600 ≈ 50.99, and 13 to 14 (100,0) is the same, about
        // 102 in total. Via 12: 100 plus √20000 ≈ 141.42.
        track(info, 11, 13, true, true);
        track(info, 13, 14, true, true);
        // 14 to 15 only, and 15 to 16 only, as flagged from 16's end.
        track(info, 14, 15, true, false);
        point(info, 1, 16, 200, 0);
        track(info, 16, 15, false, true);
        // A lift one may only take from the ground floor (14) up to 21.
        DBMapConnectorGroupModel group = new DBMapConnectorGroupModel();
        group.id = 70;
        DBMapConnectorModel lift = new DBMapConnectorModel();
        lift.id = 71;
        lift.map_connector_group_id = 70;
        info.mapConnectorGrups = new HashMap<>();
        info.mapConnectorGrups.put(70, group);
        info.mapConnectors = new HashMap<>();
        info.mapConnectors.put(71, lift);
        info.mapConnectorPoints = new HashMap<>();
        info.mapConnectorPoints.put(71, new ArrayList<>(Arrays.asList(
                connectorPoint(14, true, false), connectorPoint(21, false, true))));

        // By 13 (about 102) rather than by 12 (about 241), then up the lift.
        LinkedHashMap<Integer, UIFloorDirection> route = ShortestPathAlgorithm.findShortestPath(app.context, info, 11, new int[]{21});
        // Route keys are map ids in travel order, and each value lists that map's points in order.
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(route.keySet()));
        assertEquals(Arrays.asList(11, 13, 14), route.get(1).points);
        assertEquals(Arrays.asList(21), route.get(2).points);
        // Each one-way track is usable in its allowed direction, whichever end it is flagged from.
        assertEquals(Arrays.asList(14, 15), ShortestPathAlgorithm.findShortestPath(app.context, info, 14, new int[]{15}).get(1).points);
        assertEquals(Arrays.asList(15, 16), ShortestPathAlgorithm.findShortestPath(app.context, info, 15, new int[]{16}).get(1).points);
        // Against the one-way tracks, down the up-only lift, and to the start itself: no route.
        assertTrue(ShortestPathAlgorithm.findShortestPath(app.context, info, 15, new int[]{14}).isEmpty());
        assertTrue(ShortestPathAlgorithm.findShortestPath(app.context, info, 16, new int[]{15}).isEmpty());
        assertTrue(ShortestPathAlgorithm.findShortestPath(app.context, info, 21, new int[]{11}).isEmpty());
        assertTrue(ShortestPathAlgorithm.findShortestPath(app.context, info, 11, new int[]{11}).isEmpty());
    }
}
