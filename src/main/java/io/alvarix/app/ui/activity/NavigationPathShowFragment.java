/*
 * Draws one map page of a route. Each fragment is created with a map id and a project id, and it
 * gets everything else from its host activity through NavigationPathCallback. When the host has a
 * route, the fragment draws that map's section and labels its first and last points. Otherwise it
 * shows a no-path message and draws the map with only the overall start and end points. The map
 * image loads asynchronously: a loading view is shown first, and the route overlay is set up only
 * after the image loads.
 */
package io.alvarix.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.ui.UIFloorDirection;
import io.alvarix.app.navigation.MapConfigs;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expects a host that is both a BaseActivity, for the theme colour, and a NavigationPathCallback,
 * for the data; without a callback it draws nothing.
 */
public class NavigationPathShowFragment extends Fragment {

    private static final String KEY_MAP_ID = "key_map_id";
    private static final String KEY_PROJECT_ID = "key_project_id";

    private int mapId;
    private int projectId;
    private BaseActivity activity;
    private NavigationPathCallback callback;

    private MapPointView mpvImage;
    private FrameLayout flLoading;
    private ProgressBar progressBar;
    private TextView tvErrorMsg;
    private LinearLayout llStart;
    private LinearLayout llEnd;
    private ImageView ivStartColorIndicator;
    private TextView tvStartPointTitle;
    private ImageView ivEndColorIndicator;
    private TextView tvEndPointTitle;
    private TextView tvErrorNoPathFound;

    /**
     * Keeps the ids in the argument bundle rather than in fields, so they are restored when the
     * system recreates the fragment.
     */
    public static NavigationPathShowFragment newInstance(int mapId, int projectId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAP_ID, mapId);
        args.putInt(KEY_PROJECT_ID, projectId);

        NavigationPathShowFragment fragment = new NavigationPathShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may not be attached yet here, so onAttach runs setContext again.
        setContext();

        Bundle args = getArguments();
        if (args != null) {
            this.mapId = args.getInt(KEY_MAP_ID);
            this.projectId = args.getInt(KEY_PROJECT_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext();

        if (context instanceof NavigationPathCallback) {
            this.callback = (NavigationPathCallback) context;
        }
    }

    private void setContext() {
        FragmentActivity act = getActivity();
        if (act != null && act instanceof BaseActivity) {
            this.activity = (BaseActivity) act;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_navigation_show_path, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mpvImage = view.findViewById(R.id.map_point_view);
        this.flLoading = view.findViewById(R.id.layout_loading);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.tvErrorMsg = view.findViewById(R.id.error_msg);
        // Dereferences activity, so the host must be a BaseActivity by the time the view is
        // created.
        ViewUtils.setColorFilterOnDrawable(this.progressBar.getProgressDrawable(), activity.getThemeBGColor());

        this.llStart = view.findViewById(R.id.layout_start_point);
        // The start and end rows share child ids, so each lookup is scoped to its own row.
        this.ivStartColorIndicator = this.llStart.findViewById(R.id.color_indicator);
        this.tvStartPointTitle = this.llStart.findViewById(R.id.point_title);

        this.llEnd = view.findViewById(R.id.layout_end_point);
        this.ivEndColorIndicator = this.llEnd.findViewById(R.id.color_indicator);
        this.tvEndPointTitle = this.llEnd.findViewById(R.id.point_title);
        this.tvErrorNoPathFound = view.findViewById(R.id.error_no_path_found);

        tvErrorMsg.setText(LocalizeStringUtils.getString(this.activity, R.string.err_image_loading));
        tvErrorNoPathFound.setText(LocalizeStringUtils.getString(this.activity, R.string.err_no_path_found));

        if (this.callback != null) {
            if (this.callback.hasMapDirection()) {
                this.tvErrorNoPathFound.setVisibility(View.GONE);
                changeMapImage();
            } else {
                this.tvErrorNoPathFound.setVisibility(View.VISIBLE);

                DBMapModel map = this.callback.getMap(mapId);
                changeMapViewContent(map);
                this.callback.setPointIndicatorText(this.ivStartColorIndicator, this.tvStartPointTitle, true, this.callback.getSourcePointId(), this.mpvImage.getColorSrc());
                this.callback.setPointIndicatorText(this.ivEndColorIndicator, this.tvEndPointTitle, false, this.callback.getDestinationPointId(), this.mpvImage.getColorDest());
            }
        }
    }

    /**
     * Labels this page by its own section: the first point is the start row and the last point the
     * end row. An empty section passes 0 for both, which ends up as an empty title lookup.
     */
    private void changeMapImage() {
        if (this.callback == null)
            return;

        UIFloorDirection floorDirection = this.callback.getMapFloorDirection(mapId);
        if (floorDirection != null) {
            DBMapModel map = this.callback.getMap(mapId);
            if (map != null) {
                changeMapViewContent(map);

                ArrayList<Integer> dirPoints = floorDirection.points;
                int startPointId = dirPoints.isEmpty() ? 0 : dirPoints.get(0);
                int endPointId = dirPoints.isEmpty() ? 0 : dirPoints.get(dirPoints.size() - 1);
                this.callback.setPointIndicatorText(this.ivStartColorIndicator, this.tvStartPointTitle, true, startPointId, this.mpvImage.getColorSrc());
                this.callback.setPointIndicatorText(this.ivEndColorIndicator, this.tvEndPointTitle, false, endPointId, this.mpvImage.getColorDest());
            }
        }
    }

    /**
     * Only maps with a layout file are drawn; otherwise the page stays in its initial state. The
     * view is hidden and reset while the image loads.
     */
    private void changeMapViewContent(final DBMapModel map) {
        if (this.callback == null)
            return;
        if (map == null)
            return;


        if (map.hasMapLayout()) {
            final DBFileModel image = DatabaseClient.getFile(
                    activity, this.projectId, map.layout_file_id);
            mpvImage.setVisibility(View.GONE);
            flLoading.setVisibility(View.VISIBLE);
            mpvImage.setAllowZoom(true);
            mpvImage.reset();
            mpvImage.setMapConfigs(this.callback.getMapConfigs());

            ImageUtils.setImage(activity, mpvImage, image, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    mpvImage.setVisibility(View.VISIBLE);
                    flLoading.setVisibility(View.GONE);

                    // With a route, the overlay comes from the floor direction below, so explicit
                    // source and destination ids are set only in the no-route case.
                    if (!callback.hasMapDirection()) {
                        mpvImage.setSourcePointId(NavigationPathShowFragment.this.callback.getSourcePointId());
                        mpvImage.setDestinationPointId(NavigationPathShowFragment.this.callback.getDestinationPointId());
                    }

                    //Set image width, height
                    mpvImage.setImageWidth(image.getProperties().width);
                    mpvImage.setImageHeight(image.getProperties().height);
                    mpvImage.setPathVisibility(true);
                    mpvImage.setMapFloorDirection(NavigationPathShowFragment.this.callback.getMapFloorDirection(map.id));
                    mpvImage.setMapPoints(NavigationPathShowFragment.this.callback.getMapPoints(map.id));
                    mpvImage.setMapTracks(NavigationPathShowFragment.this.callback.getMapTracks(map.id));
                    // postInvalidate asks for a redraw of the view with the new overlay data.
                    mpvImage.postInvalidate();
                }

                @Override
                public void onError(Exception exception) {
                    // Shows the image-loading error text and hides the progress bar; the map view
                    // stays hidden.
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Contract between a route page and its host: the host answers lookups by map id from its
     * loaded data, and formats the start and end labels, including colours, for each page.
     */
    public interface NavigationPathCallback {
        DBMapModel getMap(int mapId);
        MapConfigs getMapConfigs();
        boolean hasMapDirection();
        int getSourcePointId();
        int getDestinationPointId();
        UIFloorDirection getMapFloorDirection(int mapId);
        HashMap<Integer, DBMapPointModel> getMapPoints(int mapId);
        ArrayList<DBMapTrackModel> getMapTracks(int mapId);
        void setPointIndicatorText(ImageView colorIndicator, TextView pointTitle, boolean start, int pointId, int pointColor);
    }
}
