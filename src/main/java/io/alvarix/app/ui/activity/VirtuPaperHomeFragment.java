/*
 * Shows one kind of project list, dashboard or my projects, as a two-column grid whose adapter,
 * source list and search view come from the host activity through Callback. newInstance stores the
 * type id in the arguments, and onCreate maps it back to a ProjectType. onViewCreated binds the
 * views, gets the adapter from the host, registers the empty-message and scroll listeners, then
 * fills the list. populateProjects copies the host's list into projectsUI and passes it to the
 * adapter, and handleQuery forwards search text to the adapter's filter. The host must implement
 * Callback, because configView calls it without a null check.
 */
package io.alvarix.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.adapter.ProjectAdapter;

import java.util.ArrayList;

public class VirtuPaperHomeFragment extends Fragment {

    /*
     * ==============================================================================
     * Constants
     * ==============================================================================
     */
    private static final String PROJECT_TYPE_ID = "project_type_id";

    /*
     * ==============================================================================
     * Inner Class
     * ==============================================================================
     */
    public interface Callback {
        SearchView getSearchView();
        ProjectAdapter getProjectAdapter(ProjectType projectType, String from);
        ArrayList<DBProjectModel> getList(ProjectType projectType);
        void hideSearchKeyboard();
    }

    /**
     * The id is what travels in the fragment arguments, and from is passed to the host together
     * with the type when it builds the adapter.
     */
    public enum ProjectType {
        DASHBOARD(0, "dashboard"),
        MY_PROJECT(1, "my_project");

        private int id;
        private String from;

        ProjectType(int id, String from) {
            this.id = id;
            this.from = from;
        }

        /**
         * Scans the constants linearly. Any id that matches none of them falls back to DASHBOARD,
         * so an id of 7 yields DASHBOARD.
         */
        static ProjectType getById(int id) {
            ProjectType[] list = ProjectType.values();
            if (list != null) {
                for (ProjectType item : list) {
                    if (id == item.id) {
                        return item;
                    }
                }
            }
            return DASHBOARD;
        }
    }

    /*
     * ==============================================================================
     * Factory
     * ==============================================================================
     */
    public static VirtuPaperHomeFragment newInstance(ProjectType type){
        Bundle args = new Bundle();
        // Only the int id is stored, because a Bundle holds primitives; readArgs turns it back
        // into the enum through getById.
        args.putInt(PROJECT_TYPE_ID, type.id);
        VirtuPaperHomeFragment fragment = new VirtuPaperHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // callback stays null unless the attaching context implements Callback. In that case
        // populateProjects and handleQuery return early.
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArgs(getArguments());
    }

    private void readArgs(Bundle args) {
        if (args == null) return;
        // A missing key reads as 0, which maps to DASHBOARD.
        projectType = ProjectType.getById(args.getInt(PROJECT_TYPE_ID, 0));
    }

    /*
     * ==============================================================================
     * Variable
     * ==============================================================================
     */
    private Context mContext;
    private Callback callback;

    private RecyclerView rvProjects;
    private TextView tvEmptyMsg;

    private TextView tvFooter;

    private ProjectType projectType;
    private ProjectAdapter adapter;
    /**
     * Holds clones of the host's items. The data observer tests this list, not the adapter's
     * count, to decide whether the empty message shows.
     */
    private ArrayList<DBProjectModel> projectsUI = new ArrayList<>();

    /*
     * ==============================================================================
     * UI Override
     * ==============================================================================
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        // The order matters. configView needs rvProjects from findView, and setListener registers
        // on the adapter that configView creates. updateUI runs last so the observer is already in
        // place when the adapter first notifies.
        findView(view);
        configView();
        setListener();
        updateUI();
    }

    /*
     * ==============================================================================
     *  Init Helper Method
     * ==============================================================================
     */
    private void findView(@NonNull View view) {
        this.rvProjects = view.findViewById(R.id.rv_projects);
        this.tvEmptyMsg = view.findViewById(R.id.empty_msg);
    }

    private void configView() {
        if (tvFooter == null) {
            tvFooter = new TextView(mContext);
            tvFooter.setText(LocalizeStringUtils.getString(mContext, R.string.msg_empty_dashboard));
            tvFooter.setLineSpacing(0, 1.5f);
            tvFooter.setGravity(Gravity.CENTER);
            tvFooter.setPadding(40, 40, 40, 40);
        }
        // A recreated view brings a RecyclerView with no adapter while the fragment fields
        // survive. Either condition therefore builds a fresh adapter and attaches it with a
        // vertical two-span grid.
        if (rvProjects.getAdapter() == null || adapter == null) {
            adapter = callback.getProjectAdapter(projectType, projectType.from);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);

            rvProjects.setLayoutManager(layoutManager);
            rvProjects.setAdapter(adapter);
        }
    }

    private void setListener() {
        tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Reacts only to onChanged, which notifyDataSetChanged triggers. The message depends on
        // projectsUI, the full cloned list, so it reflects the host's data rather than the current
        // filter matches.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (projectsUI.isEmpty()) {
                    tvEmptyMsg.setVisibility(View.VISIBLE);
                    switch (projectType) {
                        case DASHBOARD:
                            tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_empty_dashboard));
                            break;
                        case MY_PROJECT:
                            tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_empty_my_projects));
                            break;
                    }
                } else {
                    tvEmptyMsg.setVisibility(View.GONE);
                }
            }
        });

        rvProjects.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Hides the keyboard once a scroll settles to idle, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    callback.hideSearchKeyboard();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /*
     * ============================================================================
     * Public Methods
     * ============================================================================
     */
    public void handleQuery(String value) {
        // Before attach to a Callback host the query is ignored. Without an adapter, meaning the
        // view is not yet built, only an error toast is shown.
        if (callback == null) return;
        if (adapter == null) {
            BaseActivity.toast(mContext, R.string.err_something_went_wrong);
            return;
        }
        // Filter runs its filtering off the main thread and publishes on the main thread, so the
        // adapter's contents change after this call returns.
        adapter.getFilter().filter(value);
        if (adapter.getItemCount() > 0) {
            rvProjects.getLayoutManager().scrollToPosition(0);
        }
    }

    private void updateUI() {
        populateProjects();
    }

    public void populateProjects() {
        if (callback == null) return;

        // Each item is cloned so the adapter never holds the host's own objects. Clones that come
        // back null are dropped, and a null source list leaves projectsUI empty.
        ArrayList<DBProjectModel> sourceList = callback.getList(projectType);
        SearchView searchView = callback.getSearchView();
        String query = searchView == null ? "" : searchView.getQuery().toString();
        // With an empty query the adapter shows the new list directly, otherwise only its filter
        // source is replaced.
        boolean isQueryEmpty = TextUtils.isEmpty(query);
        projectsUI.clear();
        if (sourceList != null) {
            for (DBProjectModel item : sourceList) {
                DBProjectModel clone = item.clone();
                if (clone != null) {
                    projectsUI.add(clone);
                }
            }
        }
        adapter.update(projectsUI, isQueryEmpty);

        // Visibility is only adjusted while no query is typed, so a search in progress never hides
        // its own box. With 5 items or fewer the search view is hidden, and with 6 it shows.
        if (isQueryEmpty && searchView != null) {
            if (adapter.getItemCount() <= 5) searchView.setVisibility(View.GONE);
            else searchView.setVisibility(View.VISIBLE);
        }
    }
}
