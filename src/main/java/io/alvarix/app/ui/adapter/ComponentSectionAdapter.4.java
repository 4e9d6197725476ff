package io.alvarix.app.ui.adapter;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private ArrayList<DisplayModel> newList = new ArrayList<>();
    private BaseActivity activity;
    private DBProjectModel project;
    private final int phoneWidth;
    private PageScreenStyle screenStyle;
    private int tagPageCounter = 1;

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View itemView) {
            super(itemView);
            rvSection = (RecyclerView) itemView.findViewById(R.id.rv_section);
            tvListBtn = (CustomFontTextView) itemView.findViewById(R.id.empty_msg);
        }
    }


    private void bindTagPages(final PageSection pageSection, final RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        ArrayList<Integer> tagIdList = null;
        ArrayList<DisplayModel> displayListByTag = null;
        final int grid;
        if (pageSection.content instanceof PageSectionContentTagPages){
            PageSectionContentTagPages contentTagPages = (PageSectionContentTagPages)pageSection.content;
            tagIdList = contentTagPages.tagIdList;
            int count = contentTagPages.count;
            OrderBy order = OrderBy.getByName(contentTagPages.order, OrderBy.CREATED);
            String orderBy = contentTagPages.orderBy;
            if(tagIdList != null && !tagIdList.isEmpty()){
                displayListByTag = DatabaseClient.getSearchDisplayListByTags(activity, project.id, project.app_page_id, tagIdList, order, count, orderBy);
            }
        }

        final PageScrollDirection direction;
        // Both grid and direction fall back to 2 columns and vertical scrolling when the style is
        // not a pages style or has no pages block. The grid sub-object itself is dereferenced
        // without a null check.
        grid = (pageSection.style instanceof PageSectionStylePages) && ((PageSectionStylePages)pageSection.style).pages != null ? ((PageSectionStylePages) pageSection.style).pages.grid.grid : 2;
        direction = (pageSection.style instanceof PageSectionStylePages) && ((PageSectionStylePages) pageSection.style).pages != null ? ((PageSectionStylePages) pageSection.style).pages.grid.direction : PageScrollDirection.VERTICAL;
        if (direction == PageScrollDirection.VERTICAL) {

            // With vertical scrolling and no tag results, the whole list and its button are
            // hidden.
            if (displayListByTag != null && !displayListByTag.isEmpty()) {
                // vertical lists show ten rows at a time, with a "load more" button for the rest
                int itemPerPage = grid * 10;
                final int dataSize = displayListByTag.size();
                // Paging applies only when the result exceeds one page; otherwise every item is
                // shown at once and no load-more button is wired. With grid 2 a page is 20 items,
                // so 45 results give pages of 20, 40 and 45.
                if (dataSize > itemPerPage) {
                    // The button is shown while the loaded list is still shorter than the full
                    // result. Once a rebind finds newList already at dataSize, the button is left
                    // in whatever visibility it had.
                    if (dataSize > newList.size()) {
                        holder.tvListBtn.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder.tvListBtn.setLayoutParams(params1);
                        holder.tvListBtn.setBackground(null);
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(activity.getThemeBGColor());
                        holder.tvListBtn.setTextColor(activity.getThemeTextColor());
                        holder.tvListBtn.setBackground(shape);
                        holder.tvListBtn.setText(LocalizeStringUtils.getString(activity, R.string.txt_load_more));
                    }
                    // newList is an adapter-level field shared by every tag-pages section this
                    // adapter binds. It is seeded with the first page only while empty, so a
                    // rebind keeps the items already loaded instead of resetting to the first
                    // page.
                    if (newList.isEmpty()) {
                        // subList(0, itemPerPage) is in range here because dataSize > itemPerPage
                        // was checked above.
                        newList.addAll(displayListByTag.subList(0, itemPerPage));
                    }
                    setUpTagPages(holder, pageSection, newList);
                    final ArrayList<Integer> finalTagIdList = tagIdList;
                    final ArrayList<DisplayModel> finalDisplayModels = displayListByTag;
                    final int finalItemPerPage = itemPerPage;
                    holder.tvListBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalTagIdList != null && !finalTagIdList.isEmpty()) {
                                // tagPageCounter is also adapter-level and starts at 1, so the
                                // first click loads two pages. It is never reset here, so it keeps
                                // counting across rebinds.
                                tagPageCounter++;
                                int endIndex = finalItemPerPage * tagPageCounter;
                                // endIndex is clamped to dataSize so the last page can be partial.
                                // With 20 per page and 45 items, the third click would ask for 60
                                // and get 45.
                                endIndex = dataSize < endIndex ? dataSize : endIndex;
                                // A new list is built on each click rather than appending to the
                                // old one. The adapter is then rebuilt with the full prefix of the
                                // result.
                                newList = new ArrayList<>(finalDisplayModels.subList(0, endIndex > finalDisplayModels.size() ? finalDisplayModels.size() : endIndex));
                                setUpTagPages(holder, pageSection, newList);
                            }

                            // The button hides once the pages requested cover the whole result,
                            // including when the last page was partial.
                            if (finalItemPerPage * tagPageCounter >= dataSize) {
                                holder.tvListBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    newList = new ArrayList<>(displayListByTag.subList(0, dataSize));
                    setUpTagPages(holder, pageSection, newList);
                }
            } else {
                holder.rvSection.setVisibility(View.GONE);
                holder.tvListBtn.setVisibility(View.GONE);
            }
        } else {
            // Horizontal sections are never paged; the full result goes straight to the horizontal
            // setup, which also handles a null list.
            setUpHorizontalTagPages(holder, pageSection, displayListByTag);
        }
        // Section background is applied for both scroll directions. The clip view is hidden when
        // no background file id is set.
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Horizontal scrolling always hides the load-more button, since all items are shown in one
     * scrolling row.
     */
    private void setUpHorizontalTagPages(RVViewHolder holder, PageSection pageSection, ArrayList<DisplayModel> displayListByTag) {
        holder.tvListBtn.setVisibility(View.GONE);
        if (displayListByTag != null && !displayListByTag.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction;
            int grid;
            float padding_horizontal = 0;
            PageSectionStylePages pageSectionStylePages = null;
            direction = PageScrollDirection.VERTICAL;
            grid = 2;
            if (pageSection.style instanceof PageSectionStylePages) {
                pageSectionStylePages = (PageSectionStylePages) pageSection.style;
                if (pageSectionStylePages.pages != null) {
                    direction = pageSectionStylePages.pages.grid.direction;
                    grid = pageSectionStylePages.pages.grid.grid;
                    // Cell margins are percentages of the phone width, split half per side. With a
                    // width of 1080 and margin_horizontal of 4, the padding is round(1080 * 2 /
                    // 100) = 22 px on each side.
                    padding_horizontal = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal / 2.0F) / 100.0F);
                    float padding_vertical = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical / 2.0F) / 100.0F);
                    holder.rvSection.setPadding(Math.round(padding_horizontal), Math.round(padding_vertical), Math.round(padding_horizontal), Math.round(padding_vertical));
                }
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (pageSectionStylePages != null) {
                if (pageSectionStylePages.section != null) {
                    if (pageSectionStylePages.section.margin != null) {
                        sectionMargin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
                    }
                }
            }
            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null) {
                if (screenStyle.margin != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }
            // Column width is the phone width minus left and right cell padding, section margins
            // and screen margins. Margin arrays are read as left at index 0 and right at index 1.
            // For example, 1080 - 44 - (10+10) - (16+16) = 984.
            float colWidth = phoneWidth - 2 * padding_horizontal - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            DisplayPageAdapter displayPageAdapter = new DisplayPageAdapter(activity, project, displayListByTag, pageSectionStylePages, colWidth, new DisplayPageAdapter.Callback() {
                @Override
                public void onViewClick(DisplayModel displayModel, int pos) {
                    IntentUtils.launchPageActivity(activity, project.id, displayModel.id);
                }

                @Override
                public DBFileModel getIconFile(int id) {
                    return getFileFromMap(id, true);
                }
            });

            // One column uses a linear layout; more than one uses a grid. A grid value of 0 or
            // less falls back to a two-column vertical grid, whatever direction was configured.
            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, displayPageAdapter, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, grid, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, 2, RecyclerView.VERTICAL, false, false);
            }
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * This repeats the layout logic of setUpHorizontalTagPages, but it leaves the load-more button
     * alone so the vertical paging in bindTagPages keeps control of it.
     */
    private void setUpTagPages(RVViewHolder holder, PageSection pageSection, ArrayList<DisplayModel> displayListByTag) {
        if (displayListByTag != null && !displayListByTag.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction;
            int grid;
            float padding_horizontal = 0;
            PageSectionStylePages pageSectionStylePages = null;
            direction = PageScrollDirection.VERTICAL;
            grid = 2;
            if (pageSection.style instanceof PageSectionStylePages) {
                pageSectionStylePages = (PageSectionStylePages) pageSection.style;
                if (pageSectionStylePages.pages != null) {
                    direction = pageSectionStylePages.pages.grid.direction;
                    grid = pageSectionStylePages.pages.grid.grid;
                    padding_horizontal = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal / 2.0F) / 100.0F);
                    float padding_vertical = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical / 2.0F) / 100.0F);
                    holder.rvSection.setPadding(Math.round(padding_horizontal), Math.round(padding_vertical), Math.round(padding_horizontal), Math.round(padding_vertical));
                }
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (pageSectionStylePages != null) {
                if (pageSectionStylePages.section != null) {
                    if (pageSectionStylePages.section.margin != null) {
                        sectionMargin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
                    }
                }
            }
            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null) {
                if (screenStyle.margin != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }
            float colWidth = phoneWidth - 2 * padding_horizontal - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            DisplayPageAdapter displayPageAdapter = new DisplayPageAdapter(activity, project, displayListByTag, pageSectionStylePages, colWidth, new DisplayPageAdapter.Callback() {
                @Override
                public void onViewClick(DisplayModel displayModel, int pos) {
                    IntentUtils.launchPageActivity(activity, project.id, displayModel.id);
                }

                @Override
                public DBFileModel getIconFile(int id) {
                    return getFileFromMap(id, true);
                }
            });

            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, displayPageAdapter, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, grid, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, 2, RecyclerView.VERTICAL, false, false);
            }
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Row 0 of dataTable is treated as the column headers. Filtering, mapping and both render
     * modes all start from the full table.
     */
    private void bindDataTable(final PageSection pageSection, final DataTableViewHolder holder) {
        String dataTable[][] = null;
        PageSectionContentDataTable pageSectionContentDataTable = null;
        PageSectionStyleDataTable pageSectionStyleDataTable = null;
        if (pageSection.content instanceof PageSectionContentDataTable) {
            pageSectionContentDataTable = (PageSectionContentDataTable) pageSection.content;
            dataTable = pageSectionContentDataTable.dataTable;
        }
        if(pageSection.style instanceof PageSectionStyleDataTable) {
            pageSectionStyleDataTable = (PageSectionStyleDataTable) pageSection.style;
        }
        // A null or empty table hides the whole section. After that, only the background is
        // handled.
        if (dataTable == null || dataTable.length == 0) {
            holder.llSection.setVisibility(View.GONE);
        } else {
            holder.llSection.setVisibility(View.VISIBLE);
            ArrayList<String> filterColumns = pageSectionContentDataTable.filterColumns;
            // In this branch the style is assumed to be a data-table style; if the section style
            // is any other type, these reads fail.
            String search_visibility = pageSectionStyleDataTable.dataTableStyle.search_visibility;
            final String mode = pageSectionStyleDataTable.dataTableStyle.data_table.mode;
            // Both search visibility and pagination visibility treat a missing value the same as
            // "show".
            if (search_visibility == null || search_visibility.equals("show")) {
                holder.searchView.setVisibility(View.VISIBLE);
                holder.searchView.setHint("Search....");
                String placeHolderColor = pageSectionStyleDataTable.dataTableStyle.search_bar.inputPlaceHolderColor;
                holder.searchView.setHintTextColor(ColorUtils.getColor(activity, placeHolderColor, R.color.vp_grey));
                setSearchStringStyle(holder.searchView, pageSectionStyleDataTable.dataTableStyle.search_bar);
                searchBarStyleSetUp(pageSectionStyleDataTable.dataTableStyle.search_bar, holder.searchView, holder.llSearchContainer);
                final String[][] finalDataTable = dataTable;
                final PageSectionStyleDataTable finalPageSectionStyleTable = pageSectionStyleDataTable;
                final PageSectionContentDataTable fianlPageSectionContentDataTable = pageSectionContentDataTable;
                // The search listener filters the original table, not the current view. Each
                // keystroke re-renders from scratch, and any active column filter is not combined
                // with it. A listener is added on every bind, so rebinding the same holder adds
                // more listeners.
                holder.searchView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A missing mode means table mode. Any other value renders the data as
                        // cards.
                        if (mode == null || mode.equals("table")) {
                            String[][] filteredDataTable = filterTableData(finalDataTable, s.toString());
                            String showPagination = finalPageSectionStyleTable.dataTableStyle.pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createDataTableWithPagination(holder, finalPageSectionStyleTable, filteredDataTable);
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createDataTable(holder, finalPageSectionStyleTable, filteredDataTable);
                            }
                        } else {
                            String[][] filteredDataTable = filterTableData(finalDataTable, s.toString());
                            // In card mode the row count passed on is the filtered array length,
                            // so it includes the header row.
                            Map<String, ArrayList<String>> dataTable = getMappedData(filteredDataTable);
                            PageSectionDataTableStyle.Pagination pagination = finalPageSectionStyleTable.dataTableStyle.pagination;
                            String showPagination = pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createCardDataPagination(holder, finalPageSectionStyleTable, dataTable, fianlPageSectionContentDataTable, pagination.item_per_page, filteredDataTable.length);
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createCardData(holder, finalPageSectionStyleTable, dataTable, fianlPageSectionContentDataTable, filteredDataTable.length);
                            }
                        }
                    }
                });
            } else holder.searchView.setVisibility(View.GONE);
            ArrayList<String> columns = new ArrayList<String>(Arrays.asList(dataTable[0]));
            if (filterColumns == null || filterColumns.isEmpty()) {
                holder.llFilterContainer.setVisibility(View.GONE);
            } else {
                holder.llFilterContainer.setVisibility(View.VISIBLE);
                final String[][] finalDataTable1 = dataTable;
                final PageSectionStyleDataTable finalPageSectionStyleTable1 = pageSectionStyleDataTable;
                final PageSectionContentDataTable fianlPageSectionContentDataTable1 = pageSectionContentDataTable;
                TableColumnFilterAdapter tableColumnFilterAdapter = new TableColumnFilterAdapter(activity, filterColumns, getMappedData(dataTable), pageSectionStyleDataTable, new TableColumnFilterAdapter.Callback() {
                    @Override
                    public void getSearchFilterColumn(HashMap<Integer, String> filterModelList) {
                        // Column filters also start from the full table, so they replace rather
                        // than narrow the current search result.
                        if (mode == null || mode.equals("table")) {
                            String showPagination = finalPageSectionStyleTable1.dataTableStyle.pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createDataTableWithPagination(holder, finalPageSectionStyleTable1, getColumnFilteredData(finalDataTable1, filterModelList));
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createDataTable(holder, finalPageSectionStyleTable1, getColumnFilteredData(finalDataTable1, filterModelList));
                            }
                        } else {
                            String[][] filteredDataTable = getColumnFilteredData(finalDataTable1, filterModelList);
                            Map<String, ArrayList<String>> dataTable = getMappedData(filteredDataTable);
                            PageSectionDataTableStyle.Pagination pagination = finalPageSectionStyleTable1.dataTableStyle.pagination;
                            String showPagination = pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createCardDataPagination(holder, finalPageSectionStyleTable1, dataTable, fianlPageSectionContentDataTable1, pagination.item_per_page, filteredDataTable.length);
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createCardData(holder, finalPageSectionStyleTable1, dataTable, fianlPageSectionContentDataTable1, filteredDataTable.length);
                            }
                        }
                    }
                });
                int grid = pageSectionStyleDataTable.dataTableStyle.filter_grid.grid;
                holder.rvFilter.setAdapter(tableColumnFilterAdapter);
                // The filter chip grid uses the configured filter_grid column count directly, with
                // no fallback.
                GridLayoutManager manager = new GridLayoutManager(activity, grid);
                holder.rvFilter.setLayoutManager(manager);
            }
            // This is the initial render, done after the listeners are set up. It uses the
            // unfiltered table, so the first display shows all rows.
            PageSectionDataTableStyle.Pagination pagination = pageSectionStyleDataTable.dataTableStyle.pagination;
            String showPagination = pagination.visibility;
            if (mode == null || mode.equals("table")) {
                if (showPagination == null || showPagination.equals("show")) {
                    createDataTableWithPagination(holder, pageSectionStyleDataTable, dataTable);
                } else {
                    holder.llPaginationContainer.setVisibility(View.GONE);
                    createDataTable(holder, pageSectionStyleDataTable, dataTable);
                }
            } else {
                Map<String, ArrayList<String>> dataTableMap = getMappedData(dataTable);
                if (showPagination == null || showPagination.equals("show")) {
                    createCardDataPagination(holder, pageSectionStyleDataTable, dataTableMap, pageSectionContentDataTable, pagination.item_per_page, dataTable.length);
                } else {
                    holder.llPaginationContainer.setVisibility(View.GONE);
                    createCardData(holder, pageSectionStyleDataTable, dataTableMap, pageSectionContentDataTable, dataTable.length);
                }
            }
        }
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

}
