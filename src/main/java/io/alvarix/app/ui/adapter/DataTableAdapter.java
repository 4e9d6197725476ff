/*
 * Binds a flat list of table cells to RecyclerView items, giving each cell a fixed share of the
 * available width and styling it from the data table's row, column and table rules. The list runs
 * column by column in groups of spanCount, so the first cell of each group is a header that shows
 * an arrow icon and reports its column to the Callback. On each bind the cell first gets its text
 * font. onBindViewHolder then uses style_priority to choose whether row or column rules are tried
 * first, matching them by parity or by 1-based numbers that getStringArrayFromLines pulls from
 * each rule's lines string. A match becomes a DataSetConfig that setConfig applies, with the table
 * style used when no rule matched, and refreshList swaps in a new list and rebinds every item.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ConfigAlignment;
import io.alvarix.app.model.ui.ConfigStyle;
import io.alvarix.app.model.ui.ConfigType;
import io.alvarix.app.model.ui.DataSetParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataTableAdapter extends RecyclerView.Adapter {
    /**
     * Cells in adapter order, so position p binds cell p; getItemCount and onBindViewHolder
     * dereference it, so it must not be null.
     */
    private ArrayList<TableCellData> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Width that each cell takes a percentage of; the result is written straight into the item's
     * layout width, so it is in pixels.
     */
    private int availableWidth;
    private DBProjectModel project;
    private PageSectionStyleDataTable styleDataTable;
    /**
     * spanCount is the number of cells in one column group; header detection and the column
     * reported to the callback both divide by it, so it must be above zero.
     */
    private int rowSize, colSize, spanCount;
    private Callback callback;
    /**
     * Multiplies the 40 percent share that each cell takes of availableWidth.
     */
    private float widthFactor = 1;
    /**
     * Read by the constructor and by the empty-config builders, which return null while it is
     * null.
     */
    private PageSectionStyleTable2 style;

    /**
     * Stores the arguments as given; the inflater is created once here and reused for every view
     * holder.
     */
    public DataTableAdapter(Context context, DBProjectModel project, ArrayList<TableCellData> list,
                            PageSectionStyleDataTable styleDataTable, int availableWidth,
                            int rowSize, int colSize, int spanCount, Callback callback) {
        this.project = project;
        this.context = context;
        this.list = list;
        this.availableWidth = availableWidth;
        this.styleDataTable = styleDataTable;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        this.rowSize = rowSize;
        this.colSize = colSize;
        this.spanCount = spanCount;

        if (style != null && colSize != 0) {
            widthFactor = 0.5f;
            widthFactor = widthFactor > 1 ? widthFactor : 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view the parent's LayoutParams,
        // which onBindViewHolder then resizes.
        View view = inflater.inflate(R.layout.layout_data_table_cell, parent, false);
        TableViewHolder tableViewHolder = new TableViewHolder(view);
        return tableViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders made by onCreateViewHolder are bound; any other holder is left unchanged.
        if (!(holder instanceof TableViewHolder)) {
            return;
        }

        TableViewHolder viewHolder = (TableViewHolder) holder;
        TableCellData tableCellData = list.get(position);
        // With widthFactor 1 and availableWidth 1080, the share is 40 and the cell width is
        // round(40 * 1080 / 100) = 432 pixels.
        float cellWidthPercentage = (40.0f) * widthFactor;
        int cellWidth = Math.round((cellWidthPercentage * (float) availableWidth) / 100.0f);
        // The width is reset on every bind, so a recycled view takes the size for its new
        // position.
        viewHolder.itemView.getLayoutParams().width = cellWidth;
        boolean apply = false;
        String text = tableCellData.text;

        // Positions 0, spanCount, 2 * spanCount and so on open a column group and become headers;
        // with spanCount 4, positions 0, 4 and 8 show the arrow.
        if (position == 0 || position % spanCount == 0) {

            viewHolder.tvText.setText(text);
            // Visibility is set in both branches because a recycled header view may be reused for
            // a plain cell, and the reverse.
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_upward_24));
            viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets the column, not the adapter position: the grid fills one
                    // column of spanCount cells at a time, so with spanCount 4, position 8 reports
                    // column 2. The cell's text is captured at bind time.
                    callback.onItemClick(position / spanCount, text);
                }
            });
        } else {
            viewHolder.ivIcon.setVisibility(View.GONE);
            viewHolder.tvText.setText(text);
        }

        // A null text keeps whatever font the recycled view already had; otherwise dataTable must
        // be present because its text style is read here.
        if (text != null) {
            setTextStyle(viewHolder.tvText, styleDataTable.dataTable.textStyle);
        }

        // Column priority: column styles first, then row styles, then table style.
        if (styleDataTable.dataTableStyle.data_table.style_priority != null && !styleDataTable.dataTableStyle.data_table.style_priority.equals("row")) {

            // If the Column style defines then apply column config.
            if (styleDataTable.dataTableStyle.data_table.style_priority.equals("column")) {
                // Only the value column reaches this block; a non-null value other than row or
                // column applies no row, column or table style at all. The flag records whether
                // any column rule matched and decides the fallback to row rules.
                apply = false;
                // Rules are tried in list order and each match calls setConfig again, so when
                // several rules match, the last one in the list decides the look.
                for (PageSectionTagTableStyle.ColumnStyle columnStyle : tableCellData.columnStyleArrayList) {
                    List<String> styledColumnString = getStringArrayFromLines(columnStyle.lines);
                    DataSetParser.DataSetConfig dataSetConfig = getColConfig(columnStyle);
                    // colIndex is zero-based, so even means the 2nd, 4th and later columns:
                    // colIndex 1 gives 1 % 2 = 1 and matches even, while colIndex 2 matches odd.
                    if (styledColumnString.contains("even") && tableCellData.colIndex % 2 != 0) {
                        setConfig(dataSetConfig, viewHolder);
                        apply = true;
                    }
                    if (styledColumnString.contains("odd") && tableCellData.colIndex % 2 == 0) {
                        setConfig(dataSetConfig, viewHolder);
                        apply = true;
                    }

                    // Rule numbers are 1-based: a lines value of "{a=1,b=3}" yields the tokens "1"
                    // and "3", so colIndex 0 and colIndex 2 are styled.
                    if (styledColumnString.contains(String.valueOf(tableCellData.colIndex + 1))) {
                        if ((tableCellData.colIndex + 1) == Integer.parseInt(styledColumnString.get(styledColumnString.indexOf(String.valueOf(tableCellData.colIndex + 1))))) {
                            setConfig(dataSetConfig, viewHolder);
                            apply = true;
                        }
                    }
                }

                // If the Column style does't define then apply Row config.
                if (!apply) {
                    apply = false;
                    // The row pass mirrors the column pass using rowIndex, and runs only when no
                    // column rule matched this cell.
                    for (PageSectionTagTableStyle.RowStyle rowStyle : tableCellData.rowStyleArrayList) {
                        List<String> styledRowString = getStringArrayFromLines(rowStyle.lines);
                        DataSetParser.DataSetConfig dataSetConfig = getRowConfig(rowStyle);
                        if (styledRowString.contains("even") && tableCellData.rowIndex % 2 != 0) {
                            setConfig(dataSetConfig, viewHolder);
                            apply = true;
                        }
                        if (styledRowString.contains("odd") && tableCellData.rowIndex % 2 == 0) {
                            setConfig(dataSetConfig, viewHolder);
                            apply = true;
                        }

                        if (styledRowString.contains(String.valueOf(tableCellData.rowIndex + 1))) {
                            if ((tableCellData.rowIndex + 1) == Integer.parseInt(styledRowString.get(styledRowString.indexOf(String.valueOf(tableCellData.rowIndex + 1))))) {
                                setConfig(dataSetConfig, viewHolder);
                                apply = true;
                            }
                        }
                    }

                    // If table Style is not apply then apply table style.
                    if (!apply) {
                        // Each cell that gets here has a config applied, which also replaces
                        // colours left on a recycled view.
                        setTableConfiguration(viewHolder);
                    }
                }
            }
        }
        // No priority or row priority: row styles first, then column styles, then table style.
        else {
            apply = false;

            // If the Row style defines then apply row config.
            for (PageSectionTagTableStyle.RowStyle rowStyle : tableCellData.rowStyleArrayList) {
                List<String> styledRowString = getStringArrayFromLines(rowStyle.lines);
                DataSetParser.DataSetConfig dataSetConfig = getRowConfig(rowStyle);
                // Same parity rule as for columns: rowIndex 0 is the first row and matches odd.
                if (styledRowString.contains("even") && tableCellData.rowIndex % 2 != 0) {
                    setConfig(dataSetConfig, viewHolder);
                    apply = true;
                }
                if (styledRowString.contains("odd") && tableCellData.rowIndex % 2 == 0) {
                    setConfig(dataSetConfig, viewHolder);
                    apply = true;
                }

                // 1-based row number; rowIndex 4 needs the token "5" in the rule's lines.
                int i = tableCellData.rowIndex + 1;
                if (styledRowString.contains(String.valueOf(i))) {
                    if ((i) == Integer.parseInt(styledRowString.get(styledRowString.indexOf(String.valueOf(i))))) {
                        setConfig(dataSetConfig, viewHolder);
                        apply = true;
                    }
                }
            }

            // If the Row style does't define then apply column config.
            if (!apply) {
                // Column rules are tried only when no row rule matched; the table style comes
                // last.
                apply = false;
                for (PageSectionTagTableStyle.ColumnStyle columnStyle : tableCellData.columnStyleArrayList) {
                    List<String> styledColumnString = getStringArrayFromLines(columnStyle.lines);
                    DataSetParser.DataSetConfig dataSetConfig = getColConfig(columnStyle);
                    if (styledColumnString.contains("even") && tableCellData.colIndex % 2 != 0) {
                        setConfig(dataSetConfig, viewHolder);
                        apply = true;
                    }
                    if (styledColumnString.contains("odd") && tableCellData.colIndex % 2 == 0) {
                        setConfig(dataSetConfig, viewHolder);
                        apply = true;
                    }

                    if (styledColumnString.contains(String.valueOf(tableCellData.colIndex + 1))) {
                        if ((tableCellData.colIndex + 1) == Integer.parseInt(styledColumnString.get(styledColumnString.indexOf(String.valueOf(tableCellData.colIndex + 1))))) {
                            setConfig(dataSetConfig, viewHolder);
                            apply = true;
                        }
                    }
                }

                // If table Style is not apply then apply table style.
                if (!apply) {
                    setTableConfiguration(viewHolder);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Headers count as items too; the count is the number of cells in the list.
        return list.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to it show on the
     * next bind; notifyDataSetChanged rebinds all items.
     */
    public void refreshList(ArrayList<TableCellData> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Sets size and font family by name at regular weight; setConfig later reads this typeface and
     * changes only its style, so this call must come first.
     */
    private void setTextStyle(TextView textView, PageNormalTextStyle textStyle) {
        if (textStyle == null) {
            return;
        }
        // The one-argument setTextSize takes the value in scaled pixels.
        textView.setTextSize(textStyle.size);
        Typeface face = FontCache.getTypefaceByName(context, textStyle.font, PageTextStyle.REGULAR);
        textView.setTypeface(face);
    }

    /**
     * Caches the child views, looked up once per inflated item.
     */
    private class TableViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvText;
        private RelativeLayout tableItem;

        public TableViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_color);
            tvText = itemView.findViewById(R.id.text);
            tableItem = itemView.findViewById(R.id.table_item);
        }
    }

    /**
     * Builds a config from the table-wide style, without a mode, and applies it as the cell's
     * fallback look; the size is fixed at 40.
     */
    private void setTableConfiguration(TableViewHolder table2Holder) {
        PageSectionTagTableStyle.TableStyle style = styleDataTable.dataTable.tableStyle;
        String fontStyle = style.style;
        String fontAlignment = style.align;
        String background = style.bg_color;
        String color = style.color;
        int background_alpha = style.bg_color_alpha;
        float size = 40.0f;
        DataSetParser.DataSetConfig tableStyle = new DataSetParser.DataSetConfig(ConfigStyle.getConfigStyle(fontStyle), ConfigAlignment.getConfigAlignment(fontAlignment), color, background, background_alpha, size);
        setConfig(tableStyle, table2Holder);
    }

    /**
     * Paints the icon, item and text backgrounds with the config's background and tints the icon
     * with its colour, using the white and soft black resources as fallbacks; a null config does
     * nothing.
     */
    private void setEmptyTableConfig(DataSetParser.DataSetConfig dataSetConfig, TableViewHolder holder) {
        if (dataSetConfig == null) {
            return;
        }
        holder.ivIcon.setBackgroundColor(ViewUtils.getColorInt(dataSetConfig.background, ContextCompat.getColor(context, R.color.vp_white)));
        holder.ivIcon.setColorFilter(ViewUtils.getColorInt(dataSetConfig.color, ContextCompat.getColor(context, R.color.vp_soft_black)));
        holder.itemView.setBackgroundColor(ViewUtils.getColorInt(dataSetConfig.background, ContextCompat.getColor(context, R.color.vp_white)));
        holder.tvText.setBackgroundColor(ViewUtils.getColorInt(dataSetConfig.background, ContextCompat.getColor(context, R.color.vp_white)));
    }

    /**
     * Takes only alignment and font style from the column rule; both colours are fixed strings
     * with zero background alpha.
     */
    private DataSetParser.DataSetConfig getEmptyColConfig(PageSectionTagTableStyle.ColumnStyle columnStyle) {
        if (style == null || style.styleTable2 == null) {
            return null;
        }
        String halign = columnStyle.halign;
        ConfigAlignment alignment = ConfigAlignment.getConfigAlignment(halign);

        String styleFont = columnStyle.style;
        ConfigStyle fontStyle = ConfigStyle.getConfigStyle(styleFont);

        String color = "#0000ffff";
        String background = "#0000ffff";
        int backAlpha = 0;

        return new DataSetParser.DataSetConfig(fontStyle, alignment, color, background, backAlpha, 40.0f);
    }

    /**
     * Row counterpart of getEmptyColConfig, reading the same two fields from the row rule.
     */
    private DataSetParser.DataSetConfig getEmptyRowConfig(PageSectionTagTableStyle.RowStyle rowStyle) {
        if (style == null || style.styleTable2 == null) {
            return null;
        }
        String halign = rowStyle.halign;
        ConfigAlignment alignment = ConfigAlignment.getConfigAlignment(halign);

        String styleFont = rowStyle.style;
        ConfigStyle fontStyle = ConfigStyle.getConfigStyle(styleFont);

        String color = "#0000ffff";
        String background = "#0000ffff";
        int backAlpha = 0;

        return new DataSetParser.DataSetConfig(fontStyle, alignment, color, background, backAlpha, 40.0f);
    }

    /**
     * Copies colour, background and background alpha from the row rule and maps mode, style and
     * halign to their enums; returns null when no data table style is set.
     */
    private DataSetParser.DataSetConfig getRowConfig(PageSectionTagTableStyle.RowStyle rowStyle) {
        if (styleDataTable == null || styleDataTable.dataTable == null) {
            return null;
        }
        String color = rowStyle.color;
        String background = rowStyle.bg_color;
        int opacity = rowStyle.bg_color_alpha;

        ConfigType configType = ConfigType.getConfigType(rowStyle.mode);
        ConfigStyle style = ConfigStyle.getConfigStyle(rowStyle.style);
        ConfigAlignment align = ConfigAlignment.getConfigAlignment(rowStyle.halign);

        return new DataSetParser.DataSetConfig(configType, style, align, color, background, opacity, 40.0f);
    }

    /**
     * Column counterpart of getRowConfig, reading the same fields from the column rule.
     */
    private DataSetParser.DataSetConfig getColConfig(PageSectionTagTableStyle.ColumnStyle columnStyle) {
        if (styleDataTable == null || styleDataTable.dataTable == null) {
            return null;
        }
        String color = columnStyle.color;
        String background = columnStyle.bg_color;
        int opacity = columnStyle.bg_color_alpha;

        ConfigType configType = ConfigType.getConfigType(columnStyle.mode);
        ConfigStyle style = ConfigStyle.getConfigStyle(columnStyle.style);
        ConfigAlignment align = ConfigAlignment.getConfigAlignment(columnStyle.halign);

        return new DataSetParser.DataSetConfig(configType, style, align, color, background, opacity, 40.0f);
    }

    /**
     * Applies alignment, font style, text colour and background; the background goes on both the
     * item and the text view so the two cannot show different colours.
     */
    private void setConfig(DataSetParser.DataSetConfig style, TableViewHolder holder) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivIcon.getLayoutParams();

        // Alignments other than the three handled leave the gravity set by an earlier bind.
        switch (style.align) {
            case CENTER: {
                holder.tvText.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            }
            case LEFT: {
                holder.tvText.setGravity(Gravity.LEFT);
                break;
            }
            case RIGHT: {
                holder.tvText.setGravity(Gravity.RIGHT);
                break;
            }
        }


        // The current typeface keeps the family set by setTextStyle; only bold and italic change.
        Typeface tf = holder.tvText.getTypeface();
        switch (style.style) {
            case NORMAL:
                holder.tvText.setTypeface(tf, Typeface.NORMAL);
                break;
            case BOLD: {
                holder.tvText.setTypeface(tf, Typeface.BOLD);
                break;
            }
            case ITALIC: {
                holder.tvText.setTypeface(tf, Typeface.ITALIC);
                break;
            }
            case BOLD_ITALIC:
                holder.tvText.setTypeface(tf, Typeface.BOLD_ITALIC);
                break;
        }
        // Colour strings go through ViewUtils.getColorInt with a resource colour as fallback: soft
        // black for text, white for backgrounds.
        holder.tvText.setTextColor(ViewUtils.getColorInt(style.color, ContextCompat.getColor(context, R.color.vp_soft_black)));
        holder.itemView.setBackgroundColor(ViewUtils.getColorInt(style.background, ContextCompat.getColor(context, R.color.vp_white)));
        holder.tvText.setBackgroundColor(ViewUtils.getColorInt(style.background, ContextCompat.getColor(context, R.color.vp_white)));
    }

    /**
     * Turns a rule's lines string into values: it splits on commas, strips braces from the first
     * and last pieces and keeps the trimmed text after each piece's first '='. For "{a=1,b=even}"
     * the result is ["1", "even"]; a piece without '=' is kept whole, since indexOf returns -1 and
     * substring(0) is the whole piece.
     */
    private List<String> getStringArrayFromLines(String styledLine) {
        if (styledLine == null || styledLine.isEmpty()) {
            // Null or empty input gives an empty list, so no rule matches.
            return new ArrayList<>();
        }
        String splitBy = ",";
        String[] strings = styledLine.split(splitBy);
        String[] styledString = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            // A single piece is both first and last, so both of its braces are handled; the
            // closing brace becomes a space that trim then removes.
            if (i == 0 || (i == strings.length - 1)) {
                s = s.replace("{", "").replace("}", " ");
                styledString[i] = s.substring(s.indexOf('=') + 1).trim();
            } else
                styledString[i] = s.substring(s.indexOf('=') + 1).trim();
        }
        // Arrays.asList gives a fixed-size list backed by the array; callers only read it.
        List<String> strings1 = Arrays.asList(styledString);
        return strings1;
    }

    /**
     * One cell: zero-based row and column indexes, its text, and the row and column rules tested
     * against it on bind; both rule lists are iterated, so neither may be null.
     */
    public static class TableCellData {
        public int rowIndex, colIndex;
        public String text;
        public ArrayList<PageSectionTagTableStyle.RowStyle> rowStyleArrayList;
        public ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyleArrayList;

        public TableCellData(int row, int col, String text, ArrayList<PageSectionTagTableStyle.RowStyle> rowStyleArrayList,
                             ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyleArrayList) {
            this.rowIndex = row;
            this.colIndex = col;
            this.text = text;
            this.rowStyleArrayList = rowStyleArrayList;
            this.columnStyleArrayList = columnStyleArrayList;
        }
    }

    /**
     * This receives a header-cell arrow tap, with the cell's column and its text.
     */
    public interface Callback {
        /**
         * Called from the header icon's click listener, so it runs on the UI thread.
         */
        void onItemClick(int column, String text);
    }
}
