package io.alvarix.app.ui.adapter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentFAQ;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.helper.AutoScrollImageCallback;
import io.alvarix.app.ui.helper.BannerLayoutHelper;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.GridItemDecoration;
import io.alvarix.app.ui.view.RectWLayout;
import java.util.ArrayList;

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private ArrayList<AutoScrollImageCallback> listCallback = new ArrayList<>();
    private final int phoneWidth;
    private BaseActivity activity;
    private ArrayList<PageSection> sections;
    private DBProjectModel project;
    private PageComponentData pageComponentData;
    private PageComponentCallback callback;
    private PageScreenStyle screenStyle;
    private Handler disconnectHandler;
    private Runnable disconnectCallback;
    private boolean isUserScrolling;

    private void bindELVViewType(PageSection section, ELVViewHolder holder) {
        // The holder is reset before binding because holders are recycled and may still carry
        // views from another section.
        resetELVView(holder);
        switch (section.pageSectionLayout) {

            case FAQ: {
                bindFAQ(section, holder);
                break;
            }
            default:
                break;
        }
    }

    private void bindFAQ(final PageSection pageSection, final ELVViewHolder vh) {
        if (pageSection == null || !(pageSection.content instanceof PageSectionContentFAQ))
            return;

        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.elvSection.setLayoutParams(mlp);

        PageSectionContentFAQ section = (PageSectionContentFAQ) pageSection.content;
        if (section.listFAQ != null && !section.listFAQ.isEmpty()) {
            vh.elvSection.setVisibility(View.VISIBLE);

            PageSectionStyleFAQ style = (pageSection.style instanceof PageSectionStyleFAQ) ?
                    (PageSectionStyleFAQ) pageSection.style : null;
            final FAQAdapter adapter = new FAQAdapter(activity, project, section.listFAQ, style);
            vh.elvSection.setAdapter(adapter);

            // Expanding or collapsing changes the section height, so the background is re-applied
            // to match; with no background id the clip view stays hidden.
            vh.elvSection.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    if (pageSection.bgId != 0) {
                        setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false),
                                vh, pageSection.style);
                    } else {
                        vh.clipViewGroup.setVisibility(View.GONE);
                    }
                }
            });
            vh.elvSection.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {
                    if (pageSection.bgId != 0) {
                        setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false),
                                vh, pageSection.style);
                    } else {
                        vh.clipViewGroup.setVisibility(View.GONE);
                    }
                }
            });

            if (style != null) {
                final PageSectionStyleFAQ finalStyle = style;
                // The expand is posted 100 ms later, presumably so the list has its adapter laid
                // out before groups are opened; the group count is read inside the runnable, at
                // run time.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExpandableListView elvSection = vh.elvSection;
                        int groupCount = adapter.getGroupCount();
                        // Any open mode other than FIRST or ALL leaves every group collapsed.
                        switch (finalStyle.open) {
                            case FIRST:
                                if (groupCount > 0) {
                                    elvSection.expandGroup(0);
                                }
                                break;
                            case ALL:
                                for (int i = 0; i < groupCount; i++) {
                                    elvSection.expandGroup(i);
                                }
                                break;
                        }
                    }
                }, 100);
            }
        } else {
            vh.elvSection.setVisibility(View.GONE);
        }
        // The background is applied whether or not the FAQ list is shown, so an empty FAQ section
        // can still show its image.
        if (pageSection.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh,
                    pageSection.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The notify is posted to the UI thread so it can be called from a background thread; a null
     * adapter is ignored.
     */
    private void notifyAdapter(final VideoAdapter adapter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindTable(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(mlp);

        // section.style and its header are dereferenced without null checks, so a table section
        // must always carry a style with a header.
        if (!section.style.header.titleVisibility) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        ArrayList<TableAdapter.TableCellData> list = new ArrayList<>();
        int columns = 1;
        if (section.content instanceof PageSectionContentTable) {
            PageSectionContentTable table = (PageSectionContentTable) section.content;
            if (table.table != null && table.table.length > 0) {
                // Column count comes from the outer array length; it stays 1 when there is no
                // table so the grid still gets a valid span count.
                columns = table.table.length;
                int rows = table.table[0].length;

                // Cells are emitted row by row so the grid, with one span per column, fills left
                // to right; for a 3x2 table the order is (0,0),(1,0),(2,0),(0,1),(1,1),(2,1).
                for (int j = 0; j < rows; j++) {
                    for (int i = 0; i < columns; i++) {
                        // The outer array is indexed by column and the inner by row, so
                        // table[i][j] is column i, row j; every column is assumed to have at least
                        // as many rows as column 0, or this throws ArrayIndexOutOfBoundsException.
                        String str = table.table[i][j];
                        TableAdapter.TableCellData item = new TableAdapter.TableCellData(i, j, str);
                        list.add(item);
                    }
                }
            }
        }

        if (list.isEmpty()) {     // hide section when the table has no cells
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            int[] margin = new int[]{0, 0, 0, 0};
            PageSectionStyleTable style = (section.style instanceof PageSectionStyleTable) ?
                    (PageSectionStyleTable) section.style : null;
            if (style != null && style.section != null && style.section.margin != null) {
                margin = style.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMargin = new int[]{0, 0, 0, 0};
            // Both operands test the same field, so screenStyle.margin itself is not checked here
            // and a null margin would throw.
            if (screenStyle != null && screenStyle != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }
            // Width left for the table is the phone width minus the left and right margins of both
            // the section and the screen; for example 1080 - (20+20) - (16+16) = 1008.
            float tableWidth = phoneWidth - (margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            TableAdapter tableAdapter = new TableAdapter(activity, project, list, (int) tableWidth, style);
            GridItemDecoration decoration = null;
            // A grid decoration is added only for a positive border width; otherwise the call
            // below clears any decoration left from a recycled holder.
            if (style != null && style.border > 0) {
                decoration = new GridItemDecoration(0, style.border, 0, columns);
            }
            setGridRecycleAdapter(holder.rvSection, tableAdapter, columns, 0, false,
                    true, decoration);

        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder,
                    section.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when there is no file map, the id is not positive or no file matches; with the
     * flag set, the project icon file is used as a fallback when its id is positive.
     */
    private DBFileModel getFileFromMap(int id, boolean replaceWithDefaultImageIfFileNull) {
        DBFileModel file = null;
        if (pageComponentData != null && pageComponentData.mapFiles != null) {
            if (id > 0) {
                file = pageComponentData.mapFiles.get(id);
            }
            if (replaceWithDefaultImageIfFileNull && file == null &&
                    project != null && project.icon_file_id > 0) {
                file = pageComponentData.mapFiles.get(project.icon_file_id);
            }
        }
        return file;
    }

    /**
     * Returns null for a non-positive id or when no form map is loaded.
     */
    private DBProjectFormModel getProjectForm(int id) {
        DBProjectFormModel form = null;
        if (pageComponentData != null && pageComponentData.mapProjectForms != null &&
                id > 0) {
            form = pageComponentData.mapProjectForms.get(Integer.valueOf(id));
        }
        return form;
    }

    /**
     * SRC_ATOP tints only the drawn pixels of the existing background; views without a background
     * are left untouched.
     */
    private void setShadow(View focusedView, int color) {
        Drawable d = focusedView.getBackground();
        if (d != null) {
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setLinearRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int direction,
                                         boolean canScrollVertical, boolean canScrollHorizontal) {
        DividerItemDecoration decoration = new DividerItemDecoration(activity, direction);
        setLinearRecycleAdapter(rv, adapter, direction, canScrollVertical, canScrollHorizontal, decoration);
    }

    private void setLinearRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int direction,
                                         final boolean canScrollVertical, final boolean canScrollHorizontal,
                                         RecyclerView.ItemDecoration decoration) {
        // The layout manager is subclassed so scrolling can be locked per axis, letting nested
        // lists defer scrolling to the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, direction, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontal;
            }
        };
        addItemDecoration(rv, decoration);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
    }

    private void addItemDecoration(RecyclerView rv, RecyclerView.ItemDecoration decoration) {
        // All existing decorations are removed first because a recycled RecyclerView would
        // otherwise stack a new decoration on each bind.
        while (rv.getItemDecorationCount() > 0) {
            rv.removeItemDecorationAt(0);
        }
        if (decoration != null) {
            rv.addItemDecoration(decoration);
        }
    }

    private void setGridRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter,
                                       int spanCount, int orientation,
                                       boolean canScrollVertical, boolean canScrollHorizontal) {
        setGridRecycleAdapter(rv, adapter, spanCount, orientation, canScrollVertical, canScrollHorizontal, null);
    }

    private void setGridRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter,
                                       int spanCount, int orientation,
                                       final boolean canScrollVertical, final boolean canScrollHorizontal,
                                       RecyclerView.ItemDecoration decoration) {
        // Same scroll locking as the linear variant, with spanCount giving the number of columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount,
                orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontal;
            }
        };
        addItemDecoration(rv, decoration);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return (sections == null) ? 0 : sections.size();
    }

    /**
     * View types: 1 default, 2 RecyclerView list or grid, 3 banners, 4 FAQ, 5 search, 6 data
     * table, 7 map track; the create and bind code relies on these numbers.
     */
    @Override
    public int getItemViewType(int position) {
        // Null sections or layouts map to view type 1, the default section view.
        PageSection section = sections.get(position);
        if (section == null || section.pageSectionLayout == null) {
            return 1;
        }
        int viewType;
        switch (section.pageSectionLayout) {
            case TABLE:
                viewType = getTableViewType(section);
                break;
            case SKUS:
            case BOOKMARKS:
            case ADDRESSES:
            case GALLERY:
            case FILES:
            case PAGES:
            case BUTTONS:
            case SERVICES:
            case TAG_PAGES:
            case TAGS:
            case TABLE2:
            case MAP_PAGE:
            case MAP_POINT:
                viewType = 2;
                break;
            case BANNERS:
                viewType = 3;
                break;
            case FAQ:
                viewType = 4;
                break;
            case SEARCH:
                viewType = 5;
                break;
            case DATA_TABLE:
                viewType = 6;
                break;
            case MAP_TRACK:
                viewType = 7;
                break;
            default:
                viewType = 1;
                break;
        }
        return viewType;
    }

    /**
     * Only a SYSTEM view with at most 250 cells, or an IN view, is rendered as a grid (type 2);
     * anything else, including a missing style, uses type 1.
     */
    private int getTableViewType(PageSection section) {
        int viewType;
        PageSectionStyleTable style = (section.style instanceof PageSectionStyleTable) ?
                (PageSectionStyleTable) section.style : null;
        if (style != null && style.view != null) {
            switch (style.view) {
                case SYSTEM:
                    // large tables fall back to the default view
                    if (!(section.content instanceof PageSectionContentTable) ||
                            ((PageSectionContentTable) section.content).table == null ||
                            ((PageSectionContentTable) section.content).getCellCount() > 250) {
                        viewType = 1;
                    } else {
                        viewType = 2;
                    }
                    break;
                case IN:
                    viewType = 2;
                    break;
                default:
                    viewType = 1;
                    break;
            }
        } else {
            viewType = 1;
        }
        return viewType;
    }

    /**
     * The runnable runs on the main looper; it does nothing while the activity is hidden, and it
     * reschedules itself only while at least one callback is registered, so an empty list ends the
     * cycle.
     */
    private void initAutoScrollHandler() {
        disconnectHandler = new Handler(Looper.getMainLooper());
        disconnectCallback = new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isActivityVisible())
                    return;
                if (!listCallback.isEmpty()) {
                    for (AutoScrollImageCallback callback : listCallback) {
                        callback.autoScroll();
                    }
                    // The timer is rearmed before the flag is cleared, so the next delay is still
                    // the longer one if the user had scrolled.
                    resetDisconnectTimer();
                    isUserScrolling = false;
                }

            }
        };
    }

    /**
     * Duplicates are ignored so one banner is never advanced twice per tick.
     */
    private void addAutoScrollImageCallback(AutoScrollImageCallback callback) {
        if (!listCallback.contains(callback)) {
            listCallback.add(callback);
        }
    }

    private void removeAutoScrollImageCallback(AutoScrollImageCallback callback) {
        if (listCallback.contains(callback)) {
            listCallback.remove(callback);
        }
    }


    /**
     * The delay is 4000 ms, or 8000 ms when the user has scrolled since the last tick; any pending
     * tick is removed first so only one is ever queued.
     */
    public void resetDisconnectTimer() {
        if (disconnectCallback != null && disconnectHandler != null) {
            disconnectHandler.removeCallbacks(disconnectCallback);
            // wait twice as long after the user has scrolled
            disconnectHandler.postDelayed(disconnectCallback, 4 * 1000 * (isUserScrolling ? 2 : 1));
        }
    }

    /**
     * Only removes a pending tick; listeners stay registered, so resetDisconnectTimer resumes the
     * cycle.
     */
    public void stopDisconnectTimer() {
        if (disconnectCallback != null && disconnectHandler != null) {
            disconnectHandler.removeCallbacks(disconnectCallback);
        }
    }

    /**
     * Only sets the flag; the longer delay takes effect at the next resetDisconnectTimer call.
     */
    public void onUserInteraction() {
        isUserScrolling = true;
    }

    class VPViewHolder extends BaseViewHolder {
        RelativeLayout rlBanner;
        RectWLayout rectWLayout;
        private BannerLayoutHelper bannerLayoutHelper;

        public VPViewHolder(View view) {
            super(view);
            rlBanner = (RelativeLayout) view.findViewById(R.id.banner_layout);
            rectWLayout = (RectWLayout) view.findViewById(R.id.rect_layout);
            // Each banner holder registers its helper for auto-scroll at creation; callback must
            // already be set, or this throws.
            bannerLayoutHelper = new BannerLayoutHelper(activity, project, callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);
            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    class ELVViewHolder extends BaseViewHolder {
        ExpandableListView elvSection;

        public ELVViewHolder(View itemView) {
            super(itemView);
            elvSection = (ExpandableListView) itemView.findViewById(R.id.elv_section);
        }
    }

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View view) {
            super(view);
            rvSection = (RecyclerView) view.findViewById(R.id.rv_section);
            tvListBtn = (CustomFontTextView) view.findViewById(R.id.empty_msg);
        }
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        ImageView sectionBgImage;
        ClipViewGroup clipViewGroup;
        RelativeLayout rlSection;
        LinearLayout llSection, llHeaderContainer, llHeaderTitle;
        TextView tvHeadSectionTitle, tvHeadSectionDescription;
        View vHeadSectionShadow;

        /**
         * The header title, shadow and description are looked up inside the header container, so
         * every section layout must include that container with a title layout, or the lookups
         * throw.
         */
        public BaseViewHolder(View view) {
            super(view);
            sectionBgImage = (ImageView) view.findViewById(R.id.background_image);
            clipViewGroup = (ClipViewGroup) view.findViewById(R.id.clip_image_view);
            rlSection = (RelativeLayout) view.findViewById(R.id.rl_section);
            llSection = (LinearLayout) view.findViewById(R.id.section);
            llHeaderContainer = (LinearLayout) view.findViewById(R.id.layout_header_container);
            llHeaderTitle = (LinearLayout) llHeaderContainer.findViewById(R.id.layout_header_title);
            tvHeadSectionTitle = (TextView) llHeaderTitle.findViewById(R.id.title);
            vHeadSectionShadow = (View) llHeaderTitle.findViewById(R.id.shadow);
            tvHeadSectionDescription = (TextView) llHeaderContainer.findViewById(R.id.description);
        }
    }

    class TextViewHolder extends BaseViewHolder {
        LinearLayout llTextSection;
        TextView tvTextSection, tvDescriptionSection, tvNext;

        public TextViewHolder(View view) {
            super(view);
            llTextSection = (LinearLayout) view.findViewById(R.id.layout_text_section);
            tvTextSection = (TextView) view.findViewById(R.id.text_section);
            tvDescriptionSection = (TextView) view.findViewById(R.id.description_section);
            tvNext = view.findViewById(R.id.next);
        }
    }

    class MapTrackViewHolder extends BaseViewHolder {
        private FrameLayout layoutStart;
        private LinearLayout llLocationStart;
        private TextView startLocationTitle;
        private TextView startLocationSelect;
        private LinearLayout llPointStart;
        private TextView startPointTitle;
        private TextView startPointSelect;
        private FrameLayout layoutEnd;
        private LinearLayout llLocationEnd;
        private TextView endLocationTitle;
        private TextView endLocationSelect;
        private LinearLayout llEndPoint;
        private TextView endPointTitle;
        private TextView endPointSelect;
        private TextView tvFindShortestPath;

        /**
         * Start and end blocks share child ids, so each lookup is scoped to its own container to
         * avoid matching the other block.
         */
        public MapTrackViewHolder(View view) {
            super(view);
            layoutStart = view.findViewById(R.id.layout_start);
            llLocationStart = layoutStart.findViewById(R.id.location);
            startLocationTitle = layoutStart.findViewById(R.id.title_location);
            startLocationSelect = layoutStart.findViewById(R.id.select_location);
            llPointStart = layoutStart.findViewById(R.id.point);
            startPointTitle = layoutStart.findViewById(R.id.title_point);
            startPointSelect = layoutStart.findViewById(R.id.select_point);
            layoutEnd = view.findViewById(R.id.layout_end);
            llLocationEnd = layoutEnd.findViewById(R.id.location);
            endLocationTitle = layoutEnd.findViewById(R.id.title_location);
            endLocationSelect = layoutEnd.findViewById(R.id.select_location);
            llEndPoint = layoutEnd.findViewById(R.id.point);
            endPointTitle = layoutEnd.findViewById(R.id.title_point);
            endPointSelect = layoutEnd.findViewById(R.id.select_point);
            tvFindShortestPath = view.findViewById(R.id.tv_find_shortest_path);
        }
    }

    class SearchViewHolder extends BaseViewHolder {

        private EditText searchView;
        private EditText filter;
        private TextView button;
        private TextView filterSearch;
        private LinearLayout llSearchContainer;
        private LinearLayout llFilterContainer;
        private LinearLayout llCheckBoxContainer;
        private RecyclerView rvCheckBoxes;
        private RecyclerView rvTagsLevelTwo;
        private LinearLayout llTagLevelContainer;
        private LinearLayout llSearchContentContainer;
        private RecyclerView rvSearchContent;
        private TextView tvEmptyMsg;
        private Button btnLoadMore;

        public SearchViewHolder(View view) {
            super(view);
            searchView = (EditText) view.findViewById(R.id.search_field);
            filter = (EditText) view.findViewById(R.id.filter_field);
            button = (TextView) view.findViewById(R.id.btn);
            filterSearch = (TextView) view.findViewById(R.id.search_filter);
            llSearchContainer = (LinearLayout) view.findViewById(R.id.search_container);
            llFilterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
            llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.checkbox_container);
            rvCheckBoxes = (RecyclerView) view.findViewById(R.id.rv_checkbox);
            rvTagsLevelTwo = (RecyclerView) view.findViewById(R.id.rv_parent_tag);
            llTagLevelContainer = (LinearLayout) view.findViewById(R.id.ll_tag_level_container);
            llSearchContentContainer = (LinearLayout) view.findViewById(R.id.ll_search_content);
            rvSearchContent = (RecyclerView) view.findViewById(R.id.rv_search_content);
            tvEmptyMsg = (TextView) view.findViewById(R.id.empty_msg);
            btnLoadMore = (Button) view.findViewById(R.id.load_more);

        }
    }

    class DataTableViewHolder extends BaseViewHolder {
        private LinearLayout llSearchContainer;
        private LinearLayout llFilterContainer;
        private LinearLayout llDataTableContainer;
        private EditText searchView;
        private RecyclerView rvFilter;
        private RecyclerView rvTable;
        private LinearLayout llPaginationContainer;
        private Button nextBtn;
        private Button prevBtn;
        private Button currPage;

        public DataTableViewHolder(View view) {
            super(view);
            llSearchContainer = view.findViewById(R.id.search_container);
            llFilterContainer = view.findViewById(R.id.filter_container);
            llDataTableContainer = view.findViewById(R.id.ll_table_container);
            searchView = view.findViewById(R.id.search_field);
            rvFilter = view.findViewById(R.id.rv_filter_column);
            rvTable = view.findViewById(R.id.rv_data_table);
            llPaginationContainer = view.findViewById(R.id.pagination);
            nextBtn = view.findViewById(R.id.next_btn);
            prevBtn = view.findViewById(R.id.prev_btn);
            currPage = view.findViewById(R.id.curr_page);
        }
    }
}
