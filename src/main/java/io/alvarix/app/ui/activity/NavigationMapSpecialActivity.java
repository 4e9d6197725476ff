/*
 * Shows one map's layout image with a single highlighted point, plus a horizontal strip of the
 * pages linked to that map's points. loadFromStorage fills the project, map, page list and map
 * style fields from DatabaseClient, and configView paints the screen from those fields. The
 * selection state (selectedPageId, selectedPointId, selectedModel) is shared by configView,
 * getSelectedPointIdPosition and the click listeners, which change it when a strip item is tapped.
 * The info label opens the selected page, and the "take me there" label starts
 * NavigationMapTrackSecondActivity with that page as the end of the route.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationMapPointsAdapter;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionMapPointStyle;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationMapSpecialActivity extends BaseActivity {

    /**
     * Tag handed to setupActivity together with the layout id.
     */
    public static final String LOG_CLASS = "NavigationMapSpecialActivity";

    /**
     * Ids read from the launching intent; a missing extra becomes 0, and only a projectId of 0
     * makes the activity invalid.
     */
    private int projectId;
    private int mapId;
    private int pageSectionId;
    private int pageId;
    private DBMapModel map;
    private DBProjectModel project;
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private ArrayList<DBMapTrackModel> mapTracks;
    private DBPageModel page;

    private LinearLayout llSpecialMap;
    private MapPointView mpv;
    private ProgressBar progressBar;
    private FrameLayout pointLayout;
    private CardView cv;
    private TextView tvInfo;
    private TextView tvTakeMeThere;

    private RecyclerView rvPages;

    /**
     * Current selection: -1 means nothing is selected. loadFromStorage sets it to the first linked
     * page, and a tap on a strip item replaces it.
     */
    private int selectedPageId = -1;
    private int selectedPointId = -1;
    private ExpandableGridModel selectedModel;
    private PageSectionStyleMap styleMap;
    /**
     * Backing list for the strip adapter; the same list object is passed to
     * NavigationMapPointsAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ExpandableGridModel> listPointsUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = R.layout.activity_nav_map_special;
        setupActivity(LOG_CLASS, layout);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("project_id", 0);
        mapId = intent.getIntExtra("map_id", 0);
        pageId = intent.getIntExtra("page_id", 0);
        pageSectionId = intent.getIntExtra("page_section_id", 0);
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
        map = DatabaseClient.getMap(mContext, projectId, mapId);
        mapPoints = DatabaseClient.getMapPoints(mContext, projectId, mapId);
        page = DatabaseClient.getPage(mContext, projectId, pageId);
        // Clearing first keeps a repeated load from appending the same pages twice.
        listPointsUI.clear();
        ArrayList<DBMapPointPageModel> listPoints = DatabaseClient.getPagesByMapId(mContext, projectId, mapId);
        if (listPoints != null && !listPoints.isEmpty()) {
            listPointsUI.addAll(listPoints);
        }
        // The first row becomes the default selection. listPointsUI was filled from the same query
        // just above, so index 0 of both lists is the same entry; with rows (page 7, point 3) and
        // (page 9, point 4), page 7 and point 3 are selected.
        ArrayList<DBMapPointPageModel> pages = DatabaseClient.getPagesByMapId(mContext, project.id, mapId);
        if (pages != null && pages.size() > 0) {
            selectedPageId = pages.get(0).page_id;
            selectedPointId = pages.get(0).map_point_id;
            selectedModel = listPointsUI.get(0);
        }

        if (page != null) {
            // Parses the page content and takes the style of the section whose id is
            // pageSectionId; styleMap is only assigned when that style is a map style.
            BasePageSectionStyle style = ComponentParser.parseSection(mContext, project, page.content, pageSectionId).section.style;
            if (style instanceof PageSectionStyleMap) {
                styleMap = (PageSectionStyleMap) style;
            }
        } else {
            // Without a page, the map style is built from the default section style.
            styleMap = PageSectionStyleMap.parse(PageSection.getDefaultStyle(mContext));
        }
    }

    @Override
    public boolean isValidActivity() {
        return projectId != 0;
    }

    @Override
    public void configData() {
        if (map != null) {
            // The screen title comes from the map only when the map was found.
            mPageTitle = map.title;
        }
    }

    @Override
    public void findView() {
        llSpecialMap = findViewById(R.id.ll_special_map);
        mpv = findViewById(R.id.map_point_view);
        progressBar = findViewById(R.id.progress_bar);
        pointLayout = findViewById(R.id.point_layout);
        cv = findViewById(R.id.card_view);
        tvInfo = findViewById(R.id.info);
        tvTakeMeThere = findViewById(R.id.take_me_there);
        rvPages = findViewById(R.id.recycler_view);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void configView() {

        // The root and the strip share the section background colour, falling back to white.
        llSpecialMap.setBackgroundColor(ColorUtils.getColor(mContext, styleMap.section.bg_color.color, R.color.vp_white));
        rvPages.setBackgroundColor(ColorUtils.getColor(mContext, styleMap.section.bg_color.color, R.color.vp_white));

        // The point area is hidden when the map has no linked pages.
        pointLayout.setVisibility(listPointsUI != null && !listPointsUI.isEmpty() ? View.VISIBLE : View.GONE);

        // The info label stays hidden unless the selection is a point page; its text is set only
        // when that page exists.
        tvInfo.setVisibility(View.GONE);
        DBMapPointPageModel pointPageModel = null;
        if (selectedModel != null && selectedModel instanceof DBMapPointPageModel) {
            pointPageModel = (DBMapPointPageModel) selectedModel;
            DBPageModel pageModel = DatabaseClient.getPage(mContext, projectId, pointPageModel.page_id);
            tvInfo.setVisibility(View.VISIBLE);
            if (pageModel != null) {
                tvInfo.setText(pageModel.title);
            }
        }

        mpv.setAllowZoom(true);
        // The view is reset before a new image and point set are loaded into it.
        mpv.reset();
        if (map.hasMapLayout()) {
            DBFileModel layoutFile = DatabaseClient.getFile(mContext, projectId, map.layout_file_id);
            ImageUtils.setImage(mContext, mpv, layoutFile, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    toast(LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong));
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Once the view is measured, the image height is scaled to keep the file's aspect
            // ratio: a 1080 px wide view showing a 2000×1000 image gets a height of 1080 × 1000 /
            // 2000 = 540.
            ViewUtils.getViewSize(mpv, new ViewUtils.ViewSizeCallback() {
                @Override
                public void size(int width, int height) {
                    int w = layoutFile.getProperties().width;
                    int h = layoutFile.getProperties().height;
                    mpv.setImageWidth(width);
                    mpv.setImageHeight(width * h / w);
                }
            });
        } else {
            // No layout image is loaded, so the spinner is hidden at once.
            progressBar.setVisibility(View.GONE);
        }
        // Only the selected point is handed to the map view, keyed by selectedPointId, so the
        // other points of the map are not drawn.
        if (pointPageModel != null) {
            DBMapPointModel pointModel = DatabaseClient.getMapPoint(mContext, projectId, pointPageModel.map_point_id);
            if (pointModel != null) {
                HashMap<Integer, DBMapPointModel> selectedMapPoints = new HashMap<>();
                selectedMapPoints.put(selectedPointId, pointModel);
                mpv.setMapPoints(selectedMapPoints);
            }
        }
        // Asks for a redraw so the new points and size take effect.
        mpv.postInvalidate();

        int black = getResources().getColor(R.color.vp_black);
        int white = getResources().getColor(R.color.vp_white);
        // Both labels get localized text with the black and white theme colours.
        ViewUtils.setThemeProperty(tvInfo, LocalizeStringUtils.getString(mContext, R.string.txt_info), black, white, null);
        ViewUtils.setThemeProperty(tvTakeMeThere, LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there), black, white, null);

        // The first call creates the adapter and a horizontal LinearLayoutManager; later calls
        // reuse the adapter and push the current list and selection into it before refreshing.
        RecyclerView.Adapter adapter = rvPages.getAdapter();
        if (adapter == null) {
            NavigationMapPointsAdapter pointsAdapter = new NavigationMapPointsAdapter(this, project, listPointsUI, getThemeBGColor());
            pointsAdapter.setSelectedPointId(selectedPageId, selectedPointId);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            rvPages.setLayoutManager(manager);
            rvPages.setAdapter(pointsAdapter);
        } else if (adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter navigationMapAdapter = (NavigationMapPointsAdapter) adapter;
            navigationMapAdapter.setData(this, project, listPointsUI, getThemeBGColor());
            navigationMapAdapter.setSelectedPointId(selectedPageId, selectedPointId);
            navigationMapAdapter.notifyDataSetChanged();
        }
        // Scrolls the strip so the selected entry is in view; -1 means no match and no scroll.
        int selectedPage = getSelectedPointIdPosition();
        if (selectedPage >= 0) {
            rvPages.smoothScrollToPosition(selectedPage);
        }
    }

    /**
     * Finds the strip index of the current selection, or -1 when the list is empty or nothing
     * matches. On a match it also stores the entry in selectedModel and shows its page title.
     * Because mapPointId is taken from selectedPointId, the point test only needs selectedPointId
     * > 0, and the match is decided by the entry's page id. For example, with selectedPageId 12
     * and entries for pages 7 and 12, it returns 1.
     */
    private int getSelectedPointIdPosition() {
        if (listPointsUI == null || listPointsUI.isEmpty()) {
            return -1;
        }
        int size = listPointsUI.size();
        for (int i = 0; i < size; i++) {
            ExpandableGridModel model = listPointsUI.get(i);
            int mapPointId = 0;
            DBMapPointPageModel pointPageModel = null;
            DBPageModel pageModel = null;
            int pId = 0;
            if (model instanceof DBMapPointPageModel) {
                pointPageModel = (DBMapPointPageModel) model;
                pageModel = DatabaseClient.getPage(mContext, projectId, pointPageModel.page_id);
                pId = pageModel.id;
                mapPointId = selectedPointId;
            }
            if (mapPointId > 0 &&
                    mapPointId == selectedPointId && pId > 0 && pId == selectedPageId) {
                if (pointPageModel != null) {
                    selectedModel = pointPageModel;
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(pageModel.title);
                }
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setListener() {
        // Opens the selected page by selectedPageId; when the selection is not a point page, an
        // error toast is shown instead.
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModel != null && selectedModel instanceof DBMapPointPageModel) {
                    ArrayList<Integer> selectedPages = new ArrayList<>();
                    if (listPointsUI != null && !listPointsUI.isEmpty()) {
                        int size = listPointsUI.size();
                        for (int i = 0; i < size; i++) {
                            ExpandableGridModel model = listPointsUI.get(i);
                            if (model instanceof DBMapPointPageModel) {
                                DBMapPointPageModel pp = (DBMapPointPageModel) model;
                                selectedPages.add(pp.page_id);
                            }
                        }
                    }
                    IntentUtils.launchPageActivity(mContext, projectId, selectedPageId);
                } else {
                    toast(R.string.err_something_went_wrong);
                }

            }
        });

        tvTakeMeThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts route navigation with the selected page as the destination; with no
                // point-page selection, the tap does nothing.
                if (selectedModel instanceof DBMapPointPageModel) {
                    DBMapPointPageModel pp = (DBMapPointPageModel) selectedModel;
                    Intent intent = new Intent(mContext, NavigationMapTrackSecondActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("end_page_id", pp.page_id);
                    mContext.startActivity(intent);
                }
            }
        });
        // The strip callback is attached only when an adapter is already on rvPages, which
        // configView installs.
        RecyclerView.Adapter adapter = rvPages.getAdapter();
        if (adapter != null && adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter navigationAdapter = (NavigationMapPointsAdapter) adapter;
            navigationAdapter.setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(int position, ExpandableGridModel model) {
                    // A tap makes the tapped entry the selection, shows its page title, and
                    // redraws the map with only that entry's point.
                    if (model instanceof DBMapPointPageModel) {
                        DBMapPointPageModel pointPage = (DBMapPointPageModel) model;
                        selectedPageId = pointPage.page_id;
                        selectedPointId = pointPage.map_point_id;
                        selectedModel = pointPage;

                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(DatabaseClient.getPage(mContext, projectId, selectedPageId).title);
                        HashMap<Integer, DBMapPointModel> selectedMapPoints = new HashMap<>();
                        selectedMapPoints.put(selectedPointId, DatabaseClient.getMapPoint(mContext, projectId, selectedPointId));
                        mpv.setMapPoints(selectedMapPoints);

                    }
                    // Whenever a point is selected, the zoom is reset and that point becomes the
                    // destination. A tap on an entry that is not a point page leaves the previous
                    // point selected.
                    if (selectedPointId != -1) {
                        mpv.resetZoom();
                        mpv.setDestinationPointId(selectedPointId);
                        mpv.postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Styles the given label from the section's save_button style and does nothing when that style
     * is absent. Missing colours fall back to black, the background is a rounded rectangle with a
     * border, and the style's margins are applied as inner padding.
     */
    private void setUpExploreButtonsStyle(TextView tvExploreByDiscipline, PageSectionMapPointStyle styleMapPoint) {
        if (styleMapPoint.save_button != null) {
            ButtonStyle buttonStyleExplore = styleMapPoint.save_button;
            int bgColor = ColorUtils.getColor(mContext, buttonStyleExplore.bg_color, buttonStyleExplore.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, buttonStyleExplore.border_color, buttonStyleExplore.border_color_alpha, R.color.vp_black);
            // The border width is rounded to whole pixels, so 1.5 becomes 2.
            int borderWidth = Math.round(buttonStyleExplore.border_width);
            int radius = buttonStyleExplore.radius;
            int padH = buttonStyleExplore.margin_horizontal_in_px;
            int padV = buttonStyleExplore.margin_vertical_in_px;

            // Text colour, style, font and size are applied through PageNormalTextStyle before the
            // background is set.
            PageNormalTextStyle textViewStyle = new PageNormalTextStyle(buttonStyleExplore.color, buttonStyleExplore.style, buttonStyleExplore.font, buttonStyleExplore.size);
            textViewStyle.apply(mContext, tvExploreByDiscipline);

            GradientDrawable drawableExploreByTopic = new GradientDrawable();
            drawableExploreByTopic.setColor(bgColor);
            drawableExploreByTopic.setCornerRadius(radius);
            drawableExploreByTopic.setStroke(borderWidth, borderColor);
            tvExploreByDiscipline.setPadding(padH, padV, padH, padV);
            tvExploreByDiscipline.setBackground(drawableExploreByTopic);
        }
    }


    /**
     * Same styling as setUpExploreButtonsStyle, but driven by the navigation_button style; a
     * missing style leaves the label untouched.
     */
    private void setUpNavButtonsStyle(TextView button, PageSectionMapPointStyle styleMapPoint) {
        if (styleMapPoint.navigation_button != null) {
            ButtonStyle buttonStyle = styleMapPoint.navigation_button;
            int bgColor = ColorUtils.getColor(mContext, buttonStyle.bg_color, buttonStyle.bg_color_alpha, R.color.vp_black);
            int borderColor = ColorUtils.getColor(mContext, buttonStyle.border_color, buttonStyle.border_color_alpha, R.color.vp_black);
            int borderWidth = Math.round(buttonStyle.border_width);
            int radius = buttonStyle.radius;
            int padH = buttonStyle.margin_horizontal_in_px;
            int padV = buttonStyle.margin_vertical_in_px;

            // Applies the button's text appearance to the label first.
            PageNormalTextStyle textViewStyle = new PageNormalTextStyle(buttonStyle.color, buttonStyle.style, buttonStyle.font, buttonStyle.size);
            textViewStyle.apply(mContext, button);

            // Builds the rounded, bordered background and applies the horizontal and vertical
            // margins as padding on both sides.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgColor);
            drawable.setCornerRadius(radius);
            drawable.setStroke(borderWidth, borderColor);
            button.setPadding(padH, padV, padH, padV);
            button.setBackground(drawable);
        }
    }
}
