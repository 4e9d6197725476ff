package io.alvarix.app.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionContentTable2;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.TableGridDecoration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ComponentSectionAdapter extends RecyclerView.Adapter
        implements AnalyticsConstants {

    private BaseActivity activity;

    private final int phoneWidth;

    private PageScreenStyle screenStyle;
    private DBProjectModel project;

    class RVViewHolder extends BaseViewHolder {

        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View v) {
            super(v);
            rvSection = v.findViewById(R.id.rv_section);
            tvListBtn = v.findViewById(R.id.empty_msg);
        }
    }


    private void createDataTableWithPagination(final DataTableViewHolder dataTableViewHolder, final PageSectionStyleDataTable styleDataTable, final String[][] dataTable) {

        dataTableViewHolder.llPaginationContainer.setVisibility(View.VISIBLE);
        PageSectionDataTableStyle.Pagination pagination = styleDataTable.dataTableStyle.pagination;
        final int itemPerPage = pagination.item_per_page;
        int colSize;
        final int finalRowSize;
        final int rowSize;
        // With a null or empty table, getList is still called below and reads dataTable[0], so
        // this method expects at least a header row.
        if (dataTable != null && dataTable.length > 0) {
            finalRowSize = dataTable.length;
            colSize = dataTable[0].length;

            // The column count is the widest row, not the header's width. Shorter rows are padded
            // later by createAdapterList with blank cells.
            for (String[] aDataTable : dataTable) {
                if (aDataTable.length > colSize) {
                    colSize = aDataTable.length;
                }
            }
            // The grid always reserves one header row plus a full page of data rows, regardless of
            // how many rows the current page holds.
            rowSize = itemPerPage + 1;
        } else {
            finalRowSize = 0;
            colSize = 0;
            rowSize = 1;
        }
        final int finalColSize = colSize;
        ArrayList<DataTableAdapter.TableCellData> subList = getList(dataTable, itemPerPage, finalColSize, styleDataTable.dataTable, 1);

        if (subList != null && !subList.isEmpty()) {
            dataTableViewHolder.rvTable.setVisibility(View.VISIBLE);

            int[] sectionMarginArr = {0, 0, 0, 0};
            int[] screenMarginArr = {0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle != null) {
                screenMarginArr = this.screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Horizontal margins are subtracted from the device width. Indices 0 and 1 of each
            // margin array are taken as the two side margins, and the section margins stay zero in
            // this method.
            float screenWidth = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (screenMarginArr[0] + screenMarginArr[1]);

            final DataTableAdapter adapter = new DataTableAdapter(activity, project, subList,
                    styleDataTable, (int) screenWidth, finalRowSize, finalColSize, rowSize, new DataTableAdapter.Callback() {
                @Override
                public void onItemClick(int columnPosition, String data) {

                }
            });

            // A one-element array holds the current page so both anonymous click listeners can
            // share and change it.
            final int[] pageNum = {1};
            dataTableViewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int numPages, end;
                    end = dataTable.length - 1;

                    // The page count is a ceiling division over data rows only, with the header
                    // excluded. For example, 24 rows in dataTable means 23 data rows, and with 10
                    // per page that gives 2 full pages plus 1, for 3 pages.
                    int remainder = end % itemPerPage;
                    numPages = end / itemPerPage;
                    if (remainder != 0) {
                        numPages = numPages + 1;
                    }

                    // The counter is advanced before the bounds check. Past the last page it is
                    // pinned back to numPages, so a later prev click lands on numPages - 1.
                    pageNum[0]++;
                    if (pageNum[0] <= numPages) {
                        ArrayList<DataTableAdapter.TableCellData> subList = getList(dataTable, itemPerPage,
                                finalColSize, styleDataTable.dataTable, pageNum[0]);

                        adapter.refreshList(subList);

                        setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                    } else {
                        pageNum[0] = numPages;
                    }
                }
            });

            dataTableViewHolder.prevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int numPages, start;
                    start = 1;

                    int remainder = (dataTable.length - 1) % itemPerPage;
                    numPages = (dataTable.length - 1) / itemPerPage;
                    if (remainder != 0) {
                        numPages = numPages + 1;
                    }

                    // The counter is decremented before the check. Below page 1 it is reset to 1,
                    // so repeated prev clicks on the first page leave the view unchanged.
                    pageNum[0]--;
                    if (pageNum[0] >= start && pageNum[0] <= numPages) {
                        ArrayList<DataTableAdapter.TableCellData> subList = getList(dataTable, itemPerPage,
                                finalColSize, styleDataTable.dataTable, pageNum[0]);

                        adapter.refreshList(subList);

                        setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                    } else {
                        pageNum[0] = 1;
                    }
                }
            });

            TableGridDecoration dividerItemDecoration = null;
            int border = styleDataTable.dataTableStyle.data_table.border;
            // A non-zero border draws the grid lines through the decoration. The RecyclerView
            // background is filled with the border colour, and it shows through the gaps between
            // cells.
            if (border != 0) {
                dividerItemDecoration = new TableGridDecoration(border, finalColSize);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ColorUtils.getColor(activity, styleDataTable.dataTableStyle.data_table.border_color, R.color.vp_black));
                dataTableViewHolder.rvTable.setBackground(gradientDrawable);
            }

            setGridRecycleAdapter(dataTableViewHolder.rvTable, adapter, rowSize, 0, false, true, dividerItemDecoration);

            // the first row is the header, so only the remaining rows are paged
            int remainder = (dataTable.length - 1) % itemPerPage;
            int numPages = (dataTable.length - 1) / itemPerPage;
            if (remainder != 0) {
                numPages = numPages + 1;
            }

            setUpPagination(dataTableViewHolder, 1, numPages, pagination);
        } else {
            dataTableViewHolder.rvTable.setVisibility(View.GONE);
        }
    }

    private void setUpPagination(DataTableViewHolder dataTableViewHolder, int pageNum, int lastPage, PageSectionDataTableStyle.Pagination pagination) {
        dataTableViewHolder.currPage.setText(pageNum + "/" + lastPage);

        String font = pagination.font;
        String style = pagination.style;
        String text_color = pagination.text_color;
        int text_color_alpha = pagination.text_color_alpha;
        int size = pagination.size;
        String bg_color = pagination.bg_color;
        int bg_color_alpha = pagination.bg_color_alpha;
        String border_color = pagination.border_color;
        int border_color_alpha = pagination.border_color_alpha;
        int border_width = pagination.border_width;

        int bg_color_hex = ColorUtils.getColor(activity, bg_color, bg_color_alpha, R.color.vp_white);
        int text_color_hex = ColorUtils.getColor(activity, text_color, text_color_alpha, R.color.vp_soft_black);
        int border_color_hex = ColorUtils.getColor(activity, border_color, border_color_alpha, R.color.vp_black);

        GradientDrawable gradientDrawable = new GradientDrawable();
        float cornerRadius = 4;
        gradientDrawable.setCornerRadius(cornerRadius);
        // The pagination border width is divided by 10 with integer division, so values below 10
        // give no stroke at all. For example, 25 gives a stroke of 2 px.
        gradientDrawable.setStroke(border_width / 10, border_color_hex);
        gradientDrawable.setColor(bg_color_hex);
        dataTableViewHolder.nextBtn.setBackground(gradientDrawable);
        dataTableViewHolder.prevBtn.setBackground(gradientDrawable);

        PageNormalTextStyle pageNormalTextStyle = new PageNormalTextStyle(text_color, PageTextStyle.getByName(style, PageTextStyle.REGULAR), font, size);
        pageNormalTextStyle.apply(activity, dataTableViewHolder.nextBtn);
        pageNormalTextStyle.apply(activity, dataTableViewHolder.prevBtn);

        String active_style = pagination.active_style;
        String active_color = pagination.active_color;
        int active_color_alpha = pagination.active_color_alpha;
        int active_size = pagination.active_size;
        String active_bg_color = pagination.active_bg_color;
        int active_bg_color_alpha = pagination.active_bg_color_alpha;

        int active_bg_color_hex = ColorUtils.getColor(activity, active_bg_color, active_bg_color_alpha, R.color.vp_white);

        int active_color_hex = ColorUtils.getColor(activity, active_color, active_color_alpha, R.color.vp_soft_black);

        GradientDrawable gradientDrawableActive = new GradientDrawable();
        float cornerRadiusActive = 4;
        gradientDrawableActive.setCornerRadius(cornerRadiusActive);
        gradientDrawableActive.setStroke(border_width / 10, border_color_hex);
        gradientDrawableActive.setColor(active_bg_color_hex);
        dataTableViewHolder.currPage.setBackground(gradientDrawableActive);
        // The page label takes the next button's layout params so all three controls share one
        // size.
        dataTableViewHolder.currPage.setLayoutParams(dataTableViewHolder.nextBtn.getLayoutParams());

        PageNormalTextStyle pageNormalTextStyleActive = new PageNormalTextStyle(active_color,
                PageTextStyle.getByName(active_style, PageTextStyle.REGULAR), font, active_size);
        pageNormalTextStyleActive.apply(activity, dataTableViewHolder.currPage);
    }

    private String[][] getColumnFilteredData(String[][] dataTable, HashMap<Integer, String> integerStringHashMap) {
        List<String[]> filteredList = new ArrayList<>();
        // Row 0 is treated as the header and is always kept, even when no data row matches.
        filteredList.add(dataTable[0]);
        ArrayList<Integer> columnList = new ArrayList<Integer>(integerStringHashMap.keySet());

        for (int i = 1; i < dataTable.length; i++) {
            boolean isMatch = true;
            for (Integer integer : columnList) {
                // A row is kept only when every filtered column matches exactly. Objects.equals
                // lets a null filter value match a null cell.
                if (!Objects.equals(dataTable[i][integer], integerStringHashMap.get(integer))) {
                    isMatch = false;
                }
            }
            if (isMatch) filteredList.add(dataTable[i]);
        }
        return filteredList.toArray(new String[0][0]);
    }

    private void createDataTable(DataTableViewHolder dataTableViewHolder, PageSectionStyleDataTable styleDataTable, String[][] dataTable) {
        ArrayList<DataTableAdapter.TableCellData> list = new ArrayList<>();
        int finalColSize;
        final int finalRowSize;
        final int rowSize;
        if (dataTable != null && dataTable.length > 0) {
            finalRowSize = dataTable.length;
            finalColSize = dataTable[0].length;

            int maxColSize = finalColSize;
            for (String[] aDataTable : dataTable) {
                if (aDataTable.length > maxColSize) {
                    maxColSize = aDataTable.length;
                }
            }
            finalColSize = maxColSize;
            list = createAdapterList(dataTable, finalRowSize, finalColSize, styleDataTable.dataTable);
            rowSize = finalRowSize;
        } else {
            finalRowSize = 0;
            finalColSize = 0;
            rowSize = 1;
        }

        if (list != null && !list.isEmpty()) {
            dataTableViewHolder.rvTable.setVisibility(View.VISIBLE);

            int[] sectionMarginArr = {0, 0, 0, 0};
            int[] screenMarginArr = {0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle != null) {
                screenMarginArr = this.screenStyle.margin.getMarginArr(phoneWidth);
            }

            float screenWidth = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (screenMarginArr[0] + screenMarginArr[1]);
            final DataTableAdapter adapter = new DataTableAdapter(activity, project, list,
                    styleDataTable, (int) screenWidth, finalRowSize, finalColSize, rowSize, new DataTableAdapter.Callback() {
                @Override
                public void onItemClick(int columnPosition, String data) {
                    // Clicking a column header sorts the backing array by that column.
                    sort2dArray(dataTable, columnPosition);
                }
            });

            TableGridDecoration dividerItemDecoration = getTableItemDecoration(dataTableViewHolder.rvTable, styleDataTable.dataTableStyle.data_table.border, styleDataTable.dataTableStyle.data_table.border_color, finalColSize);
            setGridRecycleAdapter(dataTableViewHolder.rvTable, adapter, rowSize, 0, false, true, dividerItemDecoration);
        } else {
            dataTableViewHolder.rvTable.setVisibility(View.GONE);
        }
    }

    private TableGridDecoration getTableItemDecoration(RecyclerView recyclerView, int border, String border_color, final int finalColSize) {
        TableGridDecoration dividerItemDecoration = null;
        if (border != 0) {
            dividerItemDecoration = new TableGridDecoration(border, finalColSize);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ColorUtils.getColor(activity, border_color, R.color.vp_black));
            recyclerView.setBackground(gradientDrawable);
        }
        return dividerItemDecoration;
    }

    // Builds the cells for the header row followed by the rows of the given page.
    private ArrayList<DataTableAdapter.TableCellData> getList(String[][] dataTable, int itemPerPage, int finalColSize, PageSectionTagTableStyle styleDataTable, int pageNum) {
        List<String[]> subList = new ArrayList<>();
        // The header row is copied into every page, so each page starts with the column titles at
        // row 0.
        subList.add(Arrays.copyOf(dataTable[0], dataTable[0].length));
        int end = (pageNum) * itemPerPage;
        int dataSize = dataTable.length - 1;
        // The end is clamped to the last data row, so the final page can be shorter than
        // itemPerPage. With 23 data rows and 10 per page, page 3 shows rows 21 to 23.
        if (end >= dataSize) {
            end = dataSize;
        }
        int start = (pageNum - 1) * itemPerPage;
        // Pre-increment turns the zero-based page start into the first data row index. For
        // example, page 2 with 10 per page covers dataTable[11] to dataTable[20]; row 0 stays
        // reserved for the header.
        while (++start <= end) {
            subList.add(Arrays.copyOf(dataTable[start], dataTable[start].length));
        }
        String[][] subListArray = subList.toArray(new String[0][0]);
        // The row count passed is always itemPerPage + 1, even for a short last page.
        // createAdapterList catches the out-of-range reads and fills those cells with a single
        // space, so every page keeps the same grid height.
        return createAdapterList(subListArray, itemPerPage + 1, finalColSize, styleDataTable);
    }

    private void createCardData(DataTableViewHolder dataTableViewHolder, PageSectionStyleDataTable styleDataTable, Map<String,
            ArrayList<String>> dataTable, PageSectionContentDataTable sectionContentDataTable, int maxCols) {
        DataTableCardViewAdapter adapter = new DataTableCardViewAdapter(activity, dataTable, styleDataTable.dataTableStyle, sectionContentDataTable.cardData, maxCols);
        dataTableViewHolder.rvTable.setAdapter(adapter);
        int grids = styleDataTable.dataTableStyle.card_grid.grid;
        // The card grid is capped at two columns whatever the style requests.
        int noOfGrid = grids > 2 ? 2 : grids;

        dataTableViewHolder.rvTable.setLayoutManager(new GridLayoutManager(activity, noOfGrid));
    }

    private void createCardDataPagination(DataTableViewHolder dataTableViewHolder,
                                          PageSectionStyleDataTable styleDataTable,
                                          Map<String,
            ArrayList<String>> dataTable,
                                          PageSectionContentDataTable sectionContentDataTable, final int itemPerPage, final int length) {
        dataTableViewHolder.llPaginationContainer.setVisibility(View.VISIBLE);

        PageSectionDataTableStyle.Pagination pagination = styleDataTable.dataTableStyle.pagination;

        // length counts the header row, so maxCols is the number of data records. The first page
        // shows at most that many cards.
        int maxCols = length - 1;

        int itemPerPage1 = itemPerPage > maxCols ? maxCols : itemPerPage;

        final DataTableCardViewAdapter adapter = new DataTableCardViewAdapter(activity, dataTable, styleDataTable.dataTableStyle, sectionContentDataTable.cardData, itemPerPage1);
        dataTableViewHolder.rvTable.setAdapter(adapter);

        final int[] pageNum = {1};
        dataTableViewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int numPages, end;
                end = length - 1;

                int remainder = end % itemPerPage;
                numPages = end / itemPerPage;
                if (remainder != 0) {
                    numPages = numPages + 1;
                }

                pageNum[0]++;
                if (pageNum[0] <= numPages) {
                    Map<String, ArrayList<String>> subList = getFilteredMap(dataTable, itemPerPage,
                            styleDataTable.dataTable, pageNum[0]);

                    adapter.refreshCardData(subList);

                    setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                } else {
                    pageNum[0] = numPages;
                }
            }
        });

        dataTableViewHolder.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int numPages, start;
                start = 1;

                int remainder = (length - 1) % itemPerPage;
                numPages = (length - 1) / itemPerPage;
                if (remainder != 0) {
                    numPages = numPages + 1;
                }

                pageNum[0]--;
                if (pageNum[0] >= start && pageNum[0] <= numPages) {
                    Map<String, ArrayList<String>> subList = getFilteredMap(dataTable, itemPerPage,
                            styleDataTable.dataTable, pageNum[0]);

                    adapter.refreshCardData(subList);

                    setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                } else {
                    pageNum[0] = 1;
                }
            }
        });

        int grids = styleDataTable.dataTableStyle.card_grid.grid;
        int noOfGrid = grids > 2 ? 2 : grids;

        dataTableViewHolder.rvTable.setLayoutManager(new GridLayoutManager(activity, noOfGrid));

        // The page count is a ceiling of (length - 1) / itemPerPage. For example, length 13 with 5
        // per page gives 12 records on 3 pages.
        int remainder = (length - 1) % itemPerPage;
        int numPages = (length - 1) / itemPerPage;
        if (remainder != 0) {
            numPages = numPages + 1;
        }

        setUpPagination(dataTableViewHolder, 1, numPages, pagination);
    }

    private Map<String, ArrayList<String>> getFilteredMap(Map<String, ArrayList<String>> map,
                                                          final int itemPerPage, PageSectionTagTableStyle dataTableStyle, int pageNum) {
        // A HashMap does not keep the column order that getMappedData's LinkedHashMap had.
        Map<String, ArrayList<String>> filteredMap = new HashMap<>();
        Set<String> cols = map.keySet();
        // Pages here are 1-based over the values of each column, with no header offset, since
        // getMappedData already removed the header. For example, page 3 with 5 per page starts at
        // index 10.
        int startIndex = (pageNum - 1) * itemPerPage;
        for (String col : cols) {
            ArrayList<String> strings = map.get(col);
            // subList throws if startIndex exceeds a column's size. The Math.min only shortens the
            // last page.
            List<String> rows = strings.subList(startIndex, Math.min(startIndex + itemPerPage, strings.size()));
            filteredMap.put(col, new ArrayList<>(rows));
        }
        return filteredMap;
    }

    private ArrayList<DataTableAdapter.TableCellData> createAdapterList(String[][] label, int finalRowSize, int finalColSize, PageSectionTagTableStyle tagTable) {
        ArrayList<DataTableAdapter.TableCellData> list = new ArrayList<>();
        // Cells are emitted column by column, with all rows of column 0 first and then all rows of
        // column 1. The adapter's cell order therefore runs down each column.
        for (int colIndex = 0; colIndex < finalColSize; colIndex++) {

            for (int rowIndex = 0; rowIndex < finalRowSize; rowIndex++) {

                ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                rowStyles.add(tagTable.rowStyle1);
                rowStyles.add(tagTable.rowStyle2);
                rowStyles.add(tagTable.rowStyle3);
                rowStyles.add(tagTable.rowStyle4);

                ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyles = new ArrayList<>();
                columnStyles.add(tagTable.columnStyle1);
                columnStyles.add(tagTable.columnStyle2);
                columnStyles.add(tagTable.columnStyle3);
                columnStyles.add(tagTable.columnStyle4);

                // Rows shorter than finalColSize, or row indices past the array, throw here. The
                // catch turns each such slot into a blank " " cell so the grid stays rectangular.
                try {

                    String title = label[rowIndex][colIndex];
                    // Empty and null cells become a single space so every slot still produces a
                    // cell.
                    if (title != null && !TextUtils.isEmpty(title)) {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, title, rowStyles, columnStyles));
                    } else {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, " ", rowStyles, columnStyles));

                    }
                } catch (Exception e) {
                    String title = "";
                    if (TextUtils.isEmpty("")) {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, " ", rowStyles, columnStyles));

                    } else {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, title, rowStyles, columnStyles));
                    }
                }
            }
        }
        return list;
    }

    private String[][] sort2dArray(String[][] dataTable, final int colIndex) {
        // The sort starts at index 1 so the header row stays first. It sorts the caller's array in
        // place, so the same array passed to the adapter is reordered, and a null cell in the
        // sorted column throws.
        Arrays.sort(dataTable, 1,
                dataTable.length, new Comparator<String[]>() {
                    @Override
                    public int compare(final String[] entry1, final String[] entry2) {
                        return entry1[colIndex].compareTo(entry2[colIndex]);
                    }
                });
        return dataTable;
    }

    private String[][] filterTableData(String[][] dataTable, String query) {
        List<String[]> filteredList = new ArrayList<>();
        // The header and matching rows are copied, so the result does not share row arrays with
        // the input.
        filteredList.add(Arrays.copyOf(dataTable[0], dataTable[0].length));
        for (int i = 1; i < dataTable.length; i++) {
            for (int j = 0; j < dataTable[i].length; j++) {
                // A row matches if any cell contains the query, ignoring case. The break stops a
                // row from being added once per matching cell.
                if (dataTable[i][j].toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(Arrays.copyOf(dataTable[i], dataTable[i].length));
                    break;
                }
            }
        }

        return filteredList.toArray(new String[0][0]);
    }

    private Map<String, ArrayList<String>> getMappedData(String[][] dataTable) {
        // LinkedHashMap keeps the columns in header order. Each header label maps to that column's
        // values from the data rows below it, and duplicate labels overwrite earlier columns.
        Map<String, ArrayList<String>> map = new LinkedHashMap<>();
        final String[] label = dataTable[0];
        for (int i = 0; i < label.length; i++) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int x = 1; x < dataTable.length; x++) {
                // Every data row must be at least as wide as the header, or this read throws.
                arrayList.add(dataTable[x][i]);
            }
            map.put(label[i], arrayList);
        }
        return map;
    }

    private void bindTable2(PageSection secObj, RVViewHolder holder) {
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(layoutParams1);

        if (!secObj.style.header.titleVisibility) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }
        final PageSectionStyleTable2 pageSectionStyleTable;
        if (secObj.style instanceof PageSectionStyleTable2) {
            pageSectionStyleTable = (PageSectionStyleTable2) secObj.style;
        } else {
            pageSectionStyleTable = null;
        }

        ArrayList<Table2Adapter.TableCellData> list = new ArrayList<>();
        int finalColSize;
        final int finalRowSize;
        final int rowSize;
        BasePageSectionContent content = secObj.content;
        // Content that is not a PageSectionContentTable2 is treated as an empty table.
        String[][] dataTable = content instanceof PageSectionContentTable2 ? ((PageSectionContentTable2) content).table : null;
        if (dataTable != null && dataTable.length > 0) {
            finalColSize = dataTable[0].length;
            finalRowSize = dataTable.length;

            int maxColSize = finalColSize;
            for (String[] aDataTable : dataTable) {
                if (aDataTable.length > maxColSize) {
                    maxColSize = aDataTable.length;
                }
            }
            // The columns are iterated up to the widest row, but dataTable[rowIndex][colIndex] has
            // no range guard here, so a row shorter than the widest one throws instead of being
            // padded.
            for (int colIndex = 0; colIndex < maxColSize; colIndex++) {
                for (int rowIndex = 0; rowIndex < finalRowSize; rowIndex++) {

                    ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                    // These lines dereference pageSectionStyleTable, which is null when the style
                    // is not PageSectionStyleTable2. A non-empty table therefore requires that
                    // style type.
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle1);
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle2);
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle3);
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle4);

                    ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyles = new ArrayList<>();
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle1);
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle2);
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle3);
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle4);
                    String title = dataTable[rowIndex][colIndex];
                    if (title != null && !TextUtils.isEmpty(title)) {
                        list.add(new Table2Adapter.TableCellData(rowIndex, colIndex, title, rowStyles, columnStyles));
                    } else {
                        list.add(new Table2Adapter.TableCellData(rowIndex, colIndex, " ", rowStyles, columnStyles));
                    }
                }
            }
            finalColSize = maxColSize;
            rowSize = finalRowSize;
        } else {
            finalRowSize = 0;
            finalColSize = 0;
            rowSize = 1;
        }

        // An empty or non-table content hides the list. tvListBtn is left in whatever state it was
        // in.
        if (list.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);

        } else {

            holder.rvSection.setVisibility(View.VISIBLE);
            holder.tvListBtn.setVisibility(View.GONE);

            int[] sectionMarginArr = {0, 0, 0, 0};
            if (pageSectionStyleTable != null && pageSectionStyleTable.section != null && pageSectionStyleTable.section.margin != null) {
                sectionMarginArr = pageSectionStyleTable.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMarginArr = {0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle != null) {
                screenMarginArr = this.screenStyle.margin.getMarginArr(phoneWidth);
            }

            float screenWidth = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (screenMarginArr[0] + screenMarginArr[1]);

            final Table2Adapter adapter = new Table2Adapter(activity, project, list, (int) screenWidth,
                    pageSectionStyleTable, finalRowSize, finalColSize);
            TableGridDecoration dividerItemDecoration = getTableItemDecoration(holder.rvSection, pageSectionStyleTable.styleTable2.table2.table_border, pageSectionStyleTable.styleTable2.table2.table_border_color, finalColSize);
            setGridRecycleAdapter(holder.rvSection, adapter, rowSize, 0, false, true, dividerItemDecoration);
        }

        // A background id of 0 means no section background, so the clip container is hidden.
        if (secObj.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(secObj.bgId, false), holder, secObj.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }


    }
}
