/*
 * Shows one saved map point: the project, page, map and point are read from the database by the
 * ids in the fragment arguments, and a section style is resolved for the point. The screen then
 * styles two buttons, draws the map image with only this point, and lists the pages linked to the
 * point in a horizontal row. onViewCreated runs findView, loadFromStorage, configView and
 * setListener in that order, and they share state through the fields. Each step needs the fields
 * set by the one before it, and setListener can only attach its row callback if configView has
 * already installed the adapter.
 */
package io.alvarix.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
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
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.NavigationMapPointsAdapter;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionMapPointStyle;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationSavedPointContentFragment extends Fragment {
    /**
     * Argument keys. newInstance writes only the point and project ids, so unless a caller
     * supplies the others, Bundle.getInt gives 0 for the page and section ids and getString gives
     * null for the title.
     */
    private static final String ARG_POINT_ID = "point_id";
    private static final String ARG_PROJECT_ID = "project_id";
    private static final String ARG_PAGE_ID = "page_id";
    private static final String ARG_PAGE_SECTION_ID = "page_section_id";
    private static final String ARG_CONNECTED_PAGE_TITLE = "connected_page_title";
    private int pointId;
    private int pageId;
    private int pageSectionId;
    private int projectId;
    private String connectedPageTitle;
    private TextView btnExploreMap, btnNavigate;
    private CardView cv;
    private MapPointView mpv;
    private ProgressBar progressBar;
    private RecyclerView rvConnectedPages;
    private TextView tvConnectedPagesTitle;
    private FrameLayout flPointPages;
    private Context mContext;
    private DBMapModel map;
    private DBMapPointModel mapPoint;
    private DBProjectModel project;
    private DBPageModel page;
    private PageSectionStyleMapPoint style;
    private BaseActivity baseActivity;

    public NavigationSavedPointContentFragment() {

    }

    /**
     * Builds the fragment with point and project ids stored in its arguments, so the framework can
     * restore them when it recreates the fragment.
     */
    public static NavigationSavedPointContentFragment newInstance(int projectId, int pointId) {
        NavigationSavedPointContentFragment fragment = new NavigationSavedPointContentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POINT_ID, pointId);
        args.putInt(ARG_PROJECT_ID, projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onAttach's context is used. It only copies ids here, and the database
        // lookups wait until the view exists.
        if (getArguments() != null) {
            pointId = getArguments().getInt(ARG_POINT_ID);
            projectId = getArguments().getInt(ARG_PROJECT_ID);
            pageId = getArguments().getInt(ARG_PAGE_ID);
            pageSectionId = getArguments().getInt(ARG_PAGE_SECTION_ID);
            connectedPageTitle = getArguments().getString(ARG_CONNECTED_PAGE_TITLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast requires the host activity to be a BaseActivity. Any other host throws
        // ClassCastException here, before the view is created.
        this.baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_point_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views must be bound before configView writes to them, and configView must
        // create the adapter before setListener looks for it.
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        loadFromStorage();
        configView();
        setListener();
        updateUI();
    }

    /**
     * Fills project, page, map and mapPoint from DatabaseClient, all scoped by projectId, then
     * resolves the style field that configView reads.
     */
    private void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
        page = DatabaseClient.getPage(mContext, projectId, pageId);
        map = DatabaseClient.getMapByPointId(mContext, projectId, pointId);
        mapPoint = DatabaseClient.getMapPoint(mContext, projectId, pointId);
        if (page != null) {
            // When the page exists, its stored content is parsed for the section with
            // pageSectionId. The result is kept only if it is a map point style, so any other
            // section type leaves the field null.
            BasePageSectionStyle style = ComponentParser.parseSection(
                    mContext,
                    project,
                    page.content,
                    pageSectionId).section.style;
            if (style instanceof PageSectionStyleMapPoint) {
                this.style = (PageSectionStyleMapPoint) style;
            }
        } else {
            // With no page, the style comes from getMapPointStyle instead, and it receives the
            // null page together with the section id.
            style = ComponentParser.getMapPointStyle(
                    mContext,
                    project,
                    page,
                    pageSectionId);
        }
    }

    private void setListener() {
        btnExploreMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen for the map that contains this point, passing the project
                // id and map.id. The map is the one loaded by point id in loadFromStorage.
                Intent intent = new Intent(mContext, NavigationMapSpecialActivity.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("map_id", map.id);
                startActivity(intent);
            }
        });

        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The linked pages are read again from the database on every tap, so the result
                // reflects the current data rather than the list built in configView.
                ArrayList<DBMapPointPageModel> pages = DatabaseClient.getPagesByMapPointId(
                        mContext,
                        project.id,
                        pointId);
                // Navigation targets the first linked page as end_page_id. With a null or empty
                // list the tap does nothing.
                if (pages != null && !pages.isEmpty()) {
                    DBMapPointPageModel pageMapPoint = pages.get(0);
                    Intent intent = new Intent(mContext, NavigationMapTrackSecondActivity.class);
                    intent.putExtra("project_id", project.id);
                    intent.putExtra("end_page_id", pageMapPoint.page_id);
                    mContext.startActivity(intent);
                }
            }
        });

        // The adapter exists only if configView found linked pages. When there were none, no row
        // callback is registered.
        RecyclerView.Adapter adapter = rvConnectedPages.getAdapter();
        if (adapter != null && adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter mapPointsAdapter = (NavigationMapPointsAdapter) adapter;
            mapPointsAdapter.setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(int position, ExpandableGridModel model) {
                    // Rows are typed as ExpandableGridModel, so only entries that are
                    // DBMapPointPageModel open a page, using their page_id.
                    if (model instanceof DBMapPointPageModel) {
                        DBMapPointPageModel pointPage = (DBMapPointPageModel) model;
                        if (pointPage != null) {
                            IntentUtils.launchPageActivity(baseActivity, projectId, pointPage.page_id);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires style to be non-null, because map_point_style is read straight away. Without a map
     * point style, both buttons fall back to black background, white text and localized labels.
     */
    private void configView() {
        if (style.map_point_style != null) {
            setUpExploreButtonsStyle(btnExploreMap, style.map_point_style);
            setUpNavButtonsStyle(btnNavigate, style.map_point_style);
        } else {
            int bgColor = getResources().getColor(R.color.vp_black);
            int fontColor = getResources().getColor(R.color.vp_white);
            String text = LocalizeStringUtils.getString(mContext, R.string.txt_explore);
            ViewUtils.setThemeProperty(btnExploreMap, text, bgColor, fontColor, null);
            text = LocalizeStringUtils.getString(mContext, R.string.txt_navigate);
            ViewUtils.setThemeProperty(btnNavigate, text, bgColor, fontColor, null);
        }

        // Loads the map's layout image file. The progress bar is hidden only when the image
        // succeeds, so on error it stays visible behind the toast.
        DBFileModel mapFile = DatabaseClient.getFile(mContext, projectId, map.layout_file_id);
        ImageUtils.setImage(mContext, mpv, mapFile, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(mContext, "An error occurred :", Toast.LENGTH_SHORT).show();
            }
        });
        // Passes the source image's width and height from the file properties to the map view
        // alongside the image itself.
        mpv.setImageWidth(mapFile.getProperties().width);
        mpv.setImageHeight(mapFile.getProperties().height);

        // The map view receives a map holding just this one point, keyed by its id.
        HashMap<Integer, DBMapPointModel> mapPoints = new HashMap<>();
        mapPoints.put(pointId, mapPoint);
        mpv.setMapPoints(mapPoints);
        // The title is replaced only by a non-empty argument. Otherwise the text from the layout
        // stays.
        if (connectedPageTitle != null && !connectedPageTitle.isEmpty()) {
            tvConnectedPagesTitle.setText(connectedPageTitle);
        }
        ArrayList<DBMapPointPageModel> pageMapPoints = DatabaseClient.getPagesByMapPointId(
                mContext,
                projectId,
                pointId);
        // Entries are copied into an ArrayList<ExpandableGridModel> because the adapter takes that
        // type. Java generics do not accept ArrayList<DBMapPointPageModel> in its place.
        ArrayList<ExpandableGridModel> pointPages = new ArrayList<>();
        for (DBMapPointPageModel model : pageMapPoints) {
            pointPages.add(model);
        }
        if (pointPages.isEmpty()) {
            rvConnectedPages.setVisibility(View.GONE);
        } else {
            rvConnectedPages.setVisibility(View.VISIBLE);
            RecyclerView.Adapter adapter = rvConnectedPages.getAdapter();
            // On the first pass the adapter and a horizontal LinearLayoutManager are created. On a
            // later pass the existing adapter is reused and refilled with setData, followed by
            // notifyDataSetChanged so the rows redraw.
            if (adapter == null) {
                NavigationMapPointsAdapter mpa = new NavigationMapPointsAdapter(
                        baseActivity,
                        project,
                        pointPages,
                        R.color.fui_transparent);
                LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                rvConnectedPages.setLayoutManager(llm);
                rvConnectedPages.setAdapter(mpa);
            } else {
                if (adapter instanceof NavigationMapPointsAdapter) {
                    NavigationMapPointsAdapter mpa = (NavigationMapPointsAdapter) adapter;
                    mpa.setData(baseActivity, project, pointPages, R.color.fui_transparent);
                    mpa.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Styles the explore button from the save_button entry. If that entry is null, the button
     * keeps its layout appearance and no text style is applied.
     */
    private void setUpExploreButtonsStyle(
            TextView textView,
            PageSectionMapPointStyle style
    ) {
        ButtonStyle buttonStyle = style.save_button;
        if (buttonStyle != null) {
            // Colors are resolved from the hex value and alpha, with vp_black as the fallback
            // resource.
            int backgroundColor = ColorUtils.getColor(
                    mContext,
                    buttonStyle.bg_color,
                    buttonStyle.bg_color_alpha,
                    R.color.vp_black);
            int borderColor = ColorUtils.getColor(
                    mContext,
                    buttonStyle.border_color,
                    buttonStyle.border_color_alpha,
                    R.color.vp_black);
            // The stroke width must be whole pixels, so border_width is rounded: 1.5 becomes 2 and
            // 1.4 becomes 1.
            int borderSize = Math.round(buttonStyle.border_width);
            int radius = buttonStyle.radius;
            int paddingHorizontal = buttonStyle.margin_horizontal_in_px;
            int paddingVertical = buttonStyle.margin_vertical_in_px;

            int buttonTextSize = buttonStyle.size;
            String buttonTextFont = buttonStyle.font;
            PageTextStyle buttonTextStyle = buttonStyle.style;
            String buttonTextColor = buttonStyle.color;

            // The text color, style, font and size are applied first. The rounded, bordered
            // background built next then replaces the view's background.
            PageNormalTextStyle textStyle = new PageNormalTextStyle(
                    buttonTextColor,
                    buttonTextStyle,
                    buttonTextFont,
                    buttonTextSize);
            textStyle.apply(mContext, textView);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(borderSize, borderColor);
            // The margin_*_in_px values are applied as inner padding, with the same value on left
            // and right and the same on top and bottom.
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            textView.setBackground(gradientDrawable);
        }
    }

    /**
     * Does the same styling as the explore setup, but reads navigation_button, so each button can
     * be styled on its own.
     */
    private void setUpNavButtonsStyle(
            TextView textView,
            PageSectionMapPointStyle style
    ) {
        ButtonStyle buttonStyle = style.navigation_button;
        if (buttonStyle != null) {
            int backgroundColor = ColorUtils.getColor(
                    mContext,
                    buttonStyle.bg_color,
                    buttonStyle.bg_color_alpha,
                    R.color.vp_black);
            int borderColor = ColorUtils.getColor(
                    mContext,
                    buttonStyle.border_color,
                    buttonStyle.border_color_alpha,
                    R.color.vp_black);
            // Rounded to an int pixel width for setStroke, as for the explore button.
            int borderSize = Math.round(buttonStyle.border_width);
            int radius = buttonStyle.radius;
            int paddingHorizontal = buttonStyle.margin_horizontal_in_px;
            int paddingVertical = buttonStyle.margin_vertical_in_px;

            int buttonTextSize = buttonStyle.size;
            String buttonTextFont = buttonStyle.font;
            PageTextStyle buttonTextStyle = buttonStyle.style;
            String buttonTextColor = buttonStyle.color;

            PageNormalTextStyle textStyle = new PageNormalTextStyle(
                    buttonTextColor,
                    buttonTextStyle,
                    buttonTextFont,
                    buttonTextSize);
            textStyle.apply(mContext, textView);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(borderSize, borderColor);
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            textView.setBackground(gradientDrawable);
        }
    }

    /**
     * Binds every view field from fragment_saved_point_content. This must run before any method
     * that touches the views.
     */
    private void findView(View view) {
        btnExploreMap = view.findViewById(R.id.explore_map);
        btnNavigate = view.findViewById(R.id.navigation);
        mpv = view.findViewById(R.id.map_point_view);
        progressBar = view.findViewById(R.id.progress_bar);
        tvConnectedPagesTitle = view.findViewById(R.id.connected_pages_title);
        flPointPages = view.findViewById(R.id.point_pages);
        cv = view.findViewById(R.id.card_view);
        rvConnectedPages = view.findViewById(R.id.recycler_view);
    }

    private void updateUI() {
    }

    /**
     * Uses a DividerItemDecoration along the same orientation as the list, so dividers follow the
     * scroll direction.
     */
    private void setLinearRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int orientation, boolean canScrollVertical, boolean canScrollHorizontal) {
        setLinearRecycleAdapter(rv, adapter, orientation, canScrollVertical, canScrollHorizontal, new DividerItemDecoration(mContext, orientation));
    }

    private void setLinearRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int orientation, boolean canScrollVertical, boolean canScrollHorizontal, RecyclerView.ItemDecoration itemDecoration) {
        // The anonymous layout manager returns the fixed flags, so each axis scrolls only if the
        // matching argument is true.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontal;
            }
        };
        addItemDecoration(rv, itemDecoration);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);
    }

    private void addItemDecoration(RecyclerView rv, RecyclerView.ItemDecoration itemDecoration) {
        // Removes every existing decoration first, so calling this again on the same RecyclerView
        // replaces the dividers instead of stacking them.
        while (rv.getItemDecorationCount() > 0) {
            rv.removeItemDecorationAt(0);
        }
        // A null decoration just leaves the list with no decoration at all.
        if (itemDecoration != null) {
            rv.addItemDecoration(itemDecoration);
        }
    }

    private void setGridRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int spanCount, int orientation, boolean canScrollVertical, boolean canScrollHorizontal) {
        // Passes a null decoration, so any decorations already on rv are removed and none are
        // added.
        setGridRecycleAdapter(rv, adapter, spanCount, orientation, canScrollVertical, canScrollHorizontal, null);
    }

    private void setGridRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int spanCount, int orientation, boolean canScrollVertical, boolean canScrollHorizontal, RecyclerView.ItemDecoration itemDecoration) {
        // A grid with spanCount rows or columns along the given orientation, with scrolling on
        // each axis fixed by the two flags.
        GridLayoutManager llm = new GridLayoutManager(mContext, spanCount, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontal;
            }
        };
        addItemDecoration(rv, itemDecoration);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);
    }
}
