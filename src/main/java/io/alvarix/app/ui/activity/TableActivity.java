/*
 * Turns a page section's two-dimensional string table into a horizontally scrolling grid.
 * configView flattens the table into TableCellData items and applies the section background and
 * padding. It then takes the left and right margins off the device width and gives that width and
 * the table style to TableAdapter. setGridRecycleAdapter installs a GridLayoutManager whose span
 * count equals the outer array length and replaces any old item decorations with an optional
 * border.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.ui.adapter.TableAdapter;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionLayoutStyle;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.view.GridItemDecoration;

import java.util.ArrayList;

public class TableActivity extends BasePageSectionActivity {

    private final static String LOG_CLASS = "TableActivity";

    private RecyclerView rv;
    /**
     * Device width from DeviceUtils, read once in onCreate; the margin calculations in configView
     * and applySectionStyle are both made against it.
     */
    private int phoneWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_table);

        phoneWidth = DeviceUtils.getPhoneWidth(mContext);
    }

    @Override
    public void findView() {
        rv = findViewById(R.id.recycler_view);
    }

    @Override
    public void configView() {
        applySectionStyle();

        // Stays 1 when the content is not a table or the table is empty; the cell list then stays
        // empty and the grid is hidden.
        int tableColumnCount = 1;
        int phoneWidth;
        PageSectionStyleTable style = null;
        ArrayList<TableAdapter.TableCellData> tableDataList = new ArrayList<>();
        BasePageSectionContent sectionContent = pageSection.content;

        if (sectionContent instanceof PageSectionContentTable) {
            PageSectionContentTable content = (PageSectionContentTable) sectionContent;
            String[][] twoD = content.table;
            if (twoD != null && twoD.length > 0) {
                // The outer array length becomes the span count, and the first inner array's
                // length sets how many cells are read from every inner array.
                tableColumnCount = twoD.length;
                int rowCount = twoD[0].length;
                // cells are added in order of the inner index first, for the horizontal grid
                for (int j=0; j < rowCount; j++) {
                    for (int i=0; i < tableColumnCount; i++) {
                        // In a horizontal GridLayoutManager item k lands in span k % spanCount and
                        // strip k / spanCount, so twoD[i][j] sits in span i, strip j. Example: a 2
                        // by 3 table gives the order (0,0),(1,0),(0,1),(1,1),(0,2),(1,2), filling
                        // strips of two cells from left to right.
                        TableAdapter.TableCellData data = new TableAdapter.TableCellData(i, j, twoD[i][j]);
                        tableDataList.add(data);
                    }
                }
            }
        }

        if (tableDataList.isEmpty()) {
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);

            phoneWidth = this.phoneWidth;

            // Zero margins are used when the style is not a table style or has no section margin.
            int[] margins = {0, 0, 0, 0};
            if (pageSection.style instanceof PageSectionStyleTable) {

                style = (PageSectionStyleTable) pageSection.style;

                if (style.section != null && style.section.margin != null) {
                    margins = style.section.margin.getMarginArr(this.phoneWidth);
                }
            }
            // The margin array is ordered left, right, top, bottom, as applySectionStyle's
            // setPadding call shows. Example: a width of 1080 with margins {40, 40, 16, 16} gives
            // the adapter 1000.
            phoneWidth = phoneWidth - (margins[0] + margins[1]);

            TableAdapter adapter = new TableAdapter(mContext, project, tableDataList, phoneWidth, style);

            RecyclerView.ItemDecoration itemDecoration = null;
            // With no table style or a border of 0 the decoration stays null, which still clears
            // any decoration already on the view.
            if (style != null && style.border > 0) {
                itemDecoration = new GridItemDecoration(0, style.border, 0, tableColumnCount);
            }

            setGridRecycleAdapter(rv, adapter, tableColumnCount, RecyclerView.HORIZONTAL, false, true, itemDecoration);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {

    }

    private void applySectionStyle() {
        BasePageSectionStyle bStyle = pageSection.style;
        // Without a section margin the method returns early, so neither background nor padding is
        // applied.
        if (bStyle == null || bStyle.section == null || bStyle.section.margin == null) {
            return;
        }

        PageSectionLayoutStyle style = bStyle.section;
        rv.setBackgroundColor(ColorUtils.getColor(mContext, style.bg_color, R.color.vp_theme_screen));

        int[] margins = style.margin.getMarginArr(phoneWidth);
        rv.setPadding(margins[0], margins[2], margins[1], margins[3]);
    }

    private void addItemDecoration(RecyclerView rec, RecyclerView.ItemDecoration decoration) {
        // Old decorations are removed first so that repeated configuration does not stack borders.
        while (rec.getItemDecorationCount() > 0) {
            rec.removeItemDecorationAt(0);
        }
        if (decoration != null) {
            rec.addItemDecoration(decoration);
        }
    }

    private void setGridRecycleAdapter(RecyclerView rec, RecyclerView.Adapter adapter, int column, int orientation,
                                       final boolean scrollVertically, final boolean scrollHorizontally,
                                       RecyclerView.ItemDecoration decoration) {

        // The anonymous subclass fixes the scroll directions to the given flags; the last
        // constructor argument keeps the layout unreversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, column, orientation, false) {

            @Override
            public boolean canScrollVertically() {
                return scrollVertically;
            }

            @Override
            public boolean canScrollHorizontally() {
                return scrollHorizontally;
            }
        };

        addItemDecoration(rec, decoration);
        rec.setLayoutManager(gridLayoutManager);
        rec.setAdapter(adapter);
    }
}
