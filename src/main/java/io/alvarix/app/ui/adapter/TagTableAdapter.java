/*
 * Renders a table of tag cells in a RecyclerView, one view per TableCellData holding zero-based
 * row and column indices, the cell text and the row and column styles that may apply to it. The
 * constructor derives a width factor once, and onBindViewHolder uses it to size each cell before
 * picking a style. Following the table's style_priority, matching styles of one kind are tried
 * first, then the other kind, and the table-wide style only when none match. setConfig writes
 * alignment, typeface style, colors and a border onto the recycled views, and cells whose text is
 * a single space then get their backgrounds overwritten.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ConfigAlignment;
import io.alvarix.app.model.ui.ConfigStyle;
import io.alvarix.app.model.ui.ConfigType;
import io.alvarix.app.model.ui.DataSetParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagTableAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TableCellData> list;
    private DBProjectModel project;
    /**
     * Pixel width that every cell's width is derived from; the result is written straight into
     * each item's layout params.
     */
    private int availableWidth;
    /**
     * onBindViewHolder and setConfig read style.tagTableStyle without a null check, so binding
     * needs a non-null style even though the constructor tolerates null.
     */
    private PageSectionStyleTagTable style;

    private int rowSize;
    private int colSize;
    /**
     * Multiplier on the 40% cell width; it starts at 1.0 and stays there when style is null or
     * colSize is 0.
     */
    private float widthFactor;

    public TagTableAdapter(Context context, DBProjectModel project, ArrayList<TableCellData> data, int availableWidth, PageSectionStyleTagTable style, int rowSize, int colSize)
    {
        this.project = project;
        this.context = context;
        this.list = data;
        this.availableWidth = availableWidth;
        this.style = style;
        inflater = LayoutInflater.from(context);

        this.rowSize = rowSize;
        this.colSize = colSize;


        widthFactor =1.0f;

        if (style != null && colSize != 0)
        {

            // Sums widthInPercentage over colSize passes. Every pass builds its config from
            // columnStyle1, so whenever a config comes back the total is colSize times that one
            // value: 4 columns at 20 give 80.
            float totalWidthInPercentage=0;
            for (int i = 0; i< colSize; i++)
            {
                DataSetParser.DataSetConfig config = DataSetParser.DataSetConfig.getPriorityDataSetConfig(null,
                        getColConfig(style.tagTableStyle.columnStyle1));

                if (config!= null)
                    totalWidthInPercentage += config.widthInPercentage;
            }



             // Stretches the columns to fill 100%: a total of 80 gives 100 / 80 = 1.25, so every
             // cell grows by a quarter.
             widthFactor = (100.0f/totalWidthInPercentage);
            // The factor never shrinks cells: a total of 125 gives 0.8, which is raised back to
            // 1.0, so columns summing past 100% keep the plain 40% width.
            widthFactor = (widthFactor > 1) ? widthFactor : 1.0f;

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // One layout serves all cells, so viewType is not consulted.
        View view = inflater.inflate(R.layout.layout_table_cell, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        if (holder instanceof TableViewHolder)
        {

            TableViewHolder tableViewHolder = (TableViewHolder) holder;

            // cell width is 40% of the available width, scaled by the column width factor
            int width = Math.round(availableWidth * (widthFactor * 40.0f) / 100.0f);

            // With availableWidth 1000 and widthFactor 1.25 the width is round(1000 * 50 / 100) =
            // 500. The inflated params are changed in place on each bind, so a recycled view is
            // resized for its new position.
            tableViewHolder.itemView.getLayoutParams().width = width;

            String text = this.list.get(position).text;
            tableViewHolder.tvText.setText(text);

            // A null priority behaves like "row", and "column" swaps the order. Any other value
            // matches neither branch, so no row, column or table style is applied to the cell.
            String stylePriority = this.style.tagTableStyle.tags.style_priority;
            // flag becomes 1 as soon as any style of the kind tried first matches. The loop keeps
            // running, so when several styles match, the last one's setConfig wins. Only a flag
            // still at 0 lets the other kind, or the table style, run.
            int flag = 0;
            if (stylePriority == null || stylePriority.equals("row")) {
                for (PageSectionTagTableStyle.RowStyle rowStyle : list.get(position).rowStyleArrayList) {
                    List<String> rowLines = getStringArrayFromLines(rowStyle.lines);
                    DataSetParser.DataSetConfig rowConfig = getRowConfig(rowStyle);

                    //Table config applied for row style.
                    if (rowLines.contains("even")) {
                        // "even" and "odd" refer to 1-based row numbers while rowIndex is 0-based,
                        // so rowIndex 1 (row 2) counts as even.
                        if (list.get(position).rowIndex % 2 != 0) {
                            setConfig(rowConfig, tableViewHolder);
                            flag = 1;
                        }
                    }

                    if (rowLines.contains("odd")) {
                        // rowIndex 0, 2 and 4 are rows 1, 3 and 5, hence odd.
                        if (list.get(position).rowIndex % 2 == 0) {
                            setConfig(rowConfig, tableViewHolder);
                            flag = 1;
                        }

                    }

                    // Lines can also list explicit 1-based row numbers, so rowIndex 2 matches an
                    // entry "3". A style listing both "even" and "4" calls setConfig twice for
                    // rowIndex 3, with the same config.
                    if (rowLines.contains(String.valueOf(list.get(position).rowIndex + 1))) {
                        int index = rowLines.indexOf(String.valueOf(list.get(position).rowIndex + 1));


                        // parseInt cannot throw here, because the entry at index is the exact
                        // decimal string just searched for, so the comparison holds whenever
                        // contains did.
                        if ((list.get(position).rowIndex + 1) == Integer.parseInt(rowLines.get(index))) {
                            setConfig(rowConfig, tableViewHolder);
                            flag = 1;
                        }
                    }
                }
                // Column styles are consulted only when no row style matched this cell.
                if (flag == 0) {
                    for (PageSectionTagTableStyle.ColumnStyle colStyle : list.get(position).columnStyleArrayList) {
                        List<String> colLines = getStringArrayFromLines(colStyle.lines);
                        DataSetParser.DataSetConfig colConfig = getColConfig(colStyle);

                        //Table config applied for column style.
                        if (colLines.contains("even")) {
                            // The same 1-based rule as for rows: colIndex 1 is column 2, hence
                            // even.
                            if (list.get(position).colIndex % 2 != 0) {
                                setConfig(colConfig, tableViewHolder);
                                flag = 1;
                            }
                        }

                        if (colLines.contains("odd")) {
                            if (list.get(position).colIndex % 2 == 0) {
                                setConfig(colConfig, tableViewHolder);
                                flag = 1;
                            }

                        }

                        // An explicit column number is 1-based, so colIndex 0 matches an entry
                        // "1".
                        if (colLines.contains(String.valueOf(list.get(position).colIndex + 1))) {
                            int index = colLines.indexOf(String.valueOf(list.get(position).colIndex + 1));


                            if ((list.get(position).colIndex + 1) == Integer.parseInt(colLines.get(index))) {
                                setConfig(colConfig, tableViewHolder);
                                flag = 1;
                            }
                        }
                    }
                    // The table-wide style is the last resort, used when neither rows nor columns
                    // matched.
                    if (flag == 0) {
                        setTableConfiguration(tableViewHolder);
                    }
                }
            } else if (stylePriority.equals("column")) {
                // This mirrors the branch above: column styles decide first, row styles only when
                // none matched, then the table style.
                for (PageSectionTagTableStyle.ColumnStyle colStyle : list.get(position).columnStyleArrayList) {
                    List<String> colLines = getStringArrayFromLines(colStyle.lines);
                    DataSetParser.DataSetConfig colConfig = getColConfig(colStyle);

                    //Table config applied for column style.

                    if (colLines.contains("even")) {

                        if (list.get(position).colIndex % 2 != 0) {
                            setConfig(colConfig, tableViewHolder);
                            flag = 1;
                        }
                    }

                    if (colLines.contains("odd")) {

                        if (list.get(position).colIndex % 2 == 0) {
                            setConfig(colConfig, tableViewHolder);
                            flag = 1;
                        }

                    }

                    if (colLines.contains(String.valueOf(list.get(position).colIndex + 1))) {
                        int index = colLines.indexOf(String.valueOf(list.get(position).colIndex + 1));


                        if ((list.get(position).colIndex + 1) == Integer.parseInt(colLines.get(index))) {
                            setConfig(colConfig, tableViewHolder);
                            flag = 1;
                        }
                    }
                }
                // Row styles serve as the fallback here.
                if (flag == 0) {
                    for (PageSectionTagTableStyle.RowStyle rowStyle : list.get(position).rowStyleArrayList) {
                        List<String> rowLines = getStringArrayFromLines(rowStyle.lines);
                        DataSetParser.DataSetConfig rowConfig = getRowConfig(rowStyle);

                        //Table config applied for row style.
                        if (rowLines.contains("even")) {
                            if (list.get(position).rowIndex % 2 != 0) {
                                setConfig(rowConfig, tableViewHolder);
                                flag = 1;

                            }
                        }

                        if (rowLines.contains("odd")) {
                            if (list.get(position).rowIndex % 2 == 0) {
                                setConfig(rowConfig, tableViewHolder);
                                flag = 1;
                            }

                        }

                        if (rowLines.contains(String.valueOf(list.get(position).rowIndex + 1))) {
                            int index = rowLines.indexOf(String.valueOf(list.get(position).rowIndex + 1));


                            if ((list.get(position).rowIndex + 1) == Integer.parseInt(rowLines.get(index))) {
                                setConfig(rowConfig, tableViewHolder);
                                flag = 1;
                            }
                        }
                    }
                    if (flag == 0) {
                        setTableConfiguration(tableViewHolder);
                    }
                }
            }


            // Exactly one space marks an empty cell. This runs after the style pass, so the fixed
            // colors of the empty configs replace the ivColor, item and text backgrounds chosen
            // above.
            if (list.get(position).text.equals(" ")) {
                // Every row and column style is applied regardless of its lines. All of them yield
                // the same fixed colors, so the final colors do not depend on which style comes
                // last.
                for (PageSectionTagTableStyle.RowStyle rowStyle : list.get(position).rowStyleArrayList) {
                    DataSetParser.DataSetConfig rowConfig = getEmptyRowConfig(rowStyle);
                    setEmptyTableConfig(rowConfig, tableViewHolder);
                }

                for (PageSectionTagTableStyle.ColumnStyle colStyle : list.get(position).columnStyleArrayList) {
                    DataSetParser.DataSetConfig colConfig = getEmptyColConfig(colStyle);
                    setEmptyTableConfig(colConfig, tableViewHolder);
                }


            }

        }

    }


    private void setTextStyle(TextView tv, PageNormalTextStyle textStyle)
    {
        if (textStyle == null) return;
        tv.setTextSize(textStyle.size);
        tv.setTypeface(FontCache.getTypefaceByName(context,
                                        textStyle.font, PageTextStyle.REGULAR));
    }

    /**
     * Builds a config from the table-wide style's style, alignment, colors and background alpha,
     * with the same trailing 40.0f as the row and column builders. It is applied through setConfig
     * like any matched style.
     */
    private void setTableConfiguration(TableViewHolder viewHolder)
    {
        PageSectionTagTableStyle.TableStyle tableStyle =
                this.style.tagTableStyle.tableStyle;

        String style = tableStyle.style;
        String halign = tableStyle.align;
        String bg_color = tableStyle.bg_color;
        String color = tableStyle.color;
        int bg_color_alpha = tableStyle.bg_color_alpha;

        DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(
                ConfigStyle.getConfigStyle(style),
                ConfigAlignment.getConfigAlignment(halign),
                color, bg_color, bg_color_alpha, 40.0f);

        setConfig(config, viewHolder);
    }

    /**
     * Writes only colors, leaving gravity, typeface and visibility as the style pass set them. A
     * null config, which the builders return when the table style is missing, leaves the cell
     * untouched.
     */
    private void setEmptyTableConfig(DataSetParser.DataSetConfig
                                             config, TableViewHolder viewHolder)
    {
        if (config == null) return;

        viewHolder.ivColor.setBackgroundColor(ViewUtils.getColorInt(config.background,
                ContextCompat.getColor(context, R.color.vp_white)));
        viewHolder.ivColor.setColorFilter(
                ViewUtils.getColorInt(config.color,
                        ContextCompat.getColor(context, R.color.vp_soft_black)));
        viewHolder.itemView.setBackgroundColor(
                ViewUtils.getColorInt(config.background,
                        ContextCompat.getColor(context, R.color.vp_white)));
        viewHolder.tvText.setBackgroundColor(
                ViewUtils.getColorInt(config.background,
                        ContextCompat.getColor(context, R.color.vp_white)));
    }

    /**
     * Keeps the column's alignment and typeface style but substitutes fixed color and background
     * strings and a zero alpha. It returns null when style or its tagTableStyle is missing.
     */
    private DataSetParser.DataSetConfig getEmptyColConfig(PageSectionTagTableStyle.
                                                                  ColumnStyle colStyle)
    {
        if (this.style == null || this.style.tagTableStyle == null) return null;

        String halign = colStyle.halign;

        ConfigAlignment alignment = ConfigAlignment.getConfigAlignment(halign);
        ConfigStyle configStyle = ConfigStyle.getConfigStyle(colStyle.style);

        DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(
                configStyle, alignment, "#0000ffff", "#0000ffff", 0, 40.0f);

        return config;
    }

    /**
     * Row counterpart of getEmptyColConfig, with the same fixed colors.
     */
    private DataSetParser.DataSetConfig getEmptyRowConfig(PageSectionTagTableStyle.
                                                                  RowStyle rowStyle)
    {
        if (this.style == null || this.style.tagTableStyle == null) return null;

        String halign = rowStyle.halign;

        ConfigAlignment alignment = ConfigAlignment.getConfigAlignment(halign);
        ConfigStyle configStyle = ConfigStyle.getConfigStyle(rowStyle.style);

        DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(
                configStyle, alignment, "#0000ffff", "#0000ffff", 0, 40.0f);

        return config;
    }

    /**
     * Copies a row style's text color, background color and alpha, alignment and typeface style
     * into a config. It returns null when the table style tree is missing.
     */
    private DataSetParser.DataSetConfig getRowConfig(PageSectionTagTableStyle.
                                                             RowStyle rowStyle)
    {
        if (this.style == null || this.style.tagTableStyle == null) return null;

        String color = rowStyle.color;
        String bg_color = rowStyle.bg_color;
        int bg_alpha = rowStyle.bg_color_alpha;

        String halign = rowStyle.halign;

        ConfigAlignment alignment = ConfigAlignment.getConfigAlignment(halign);
        ConfigStyle configStyle = ConfigStyle.getConfigStyle(rowStyle.style);

        DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(
                configStyle, alignment, color, bg_color, bg_alpha, 40.0f);

        return config;
    }

    /**
     * Column counterpart of getRowConfig; the constructor's width sum also goes through it.
     */
    private DataSetParser.DataSetConfig getColConfig(PageSectionTagTableStyle.
                                                             ColumnStyle colStyle)
    {
        if (this.style == null || this.style.tagTableStyle == null) return null;

        String color = colStyle.color;
        String bg_color = colStyle.bg_color;
        int bg_alpha = colStyle.bg_color_alpha;

        String halign = colStyle.halign;

        ConfigAlignment alignment = ConfigAlignment.getConfigAlignment(halign);
        ConfigStyle configStyle = ConfigStyle.getConfigStyle(colStyle.style);

        DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(
                configStyle, alignment, color, bg_color, bg_alpha, 40.0f);

        return config;
    }


    private void setConfig(DataSetParser.DataSetConfig config, TableViewHolder viewHolder)
    {
        // Each call resets the views to text shown and ivColor gone, so a recycled view's
        // visibility always starts from the same state.
        viewHolder.tvText.setVisibility(View.VISIBLE);
        viewHolder.ivColor.setVisibility(View.GONE);

        // Alignment
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.ivColor.getLayoutParams();
        // The cast above requires ivColor's parent to be a FrameLayout. An alignment outside these
        // three cases leaves whatever gravity the recycled view already had.
        switch (config.align)
        {
            case LEFT:
                viewHolder.tvText.setGravity(Gravity.LEFT);
                params.gravity = Gravity.LEFT;
                break;
            case RIGHT:
                viewHolder.tvText.setGravity(Gravity.RIGHT);
                params.gravity = Gravity.RIGHT;
                break;
            case CENTER:
                viewHolder.tvText.setGravity(Gravity.CENTER_HORIZONTAL);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }

        // Style
        Typeface tf = viewHolder.tvText.getTypeface();
        // The current typeface is reused, so only its style changes and the font family set
        // elsewhere is kept.
        switch (config.style)
        {
            case NORMAL:
                viewHolder.tvText.setTypeface(tf, Typeface.NORMAL);
                break;
            case BOLD:
                viewHolder.tvText.setTypeface(tf, Typeface.BOLD);
                break;
            case ITALIC:
                viewHolder.tvText.setTypeface(tf, Typeface.ITALIC);
                break;
            case BOLD_ITALIC:
                viewHolder.tvText.setTypeface(tf, Typeface.BOLD_ITALIC);
                break;
        }



        // Color
        viewHolder.tvText.setTextColor(ViewUtils.getColorInt(config.color,
                ContextCompat.getColor(context, R.color.vp_soft_black)));


        // ivColor gets its fill and tint only for types other than COLOR and NONE. It was hidden
        // at the start of this method, so these values show only if something makes it visible
        // again.
        if (config.type != ConfigType.COLOR &&
                config.type != ConfigType.NONE)
        {
            viewHolder.ivColor.setBackgroundColor(
                    ViewUtils.getColorInt(config.background,
                            ContextCompat.getColor(context, R.color.vp_white)));
            viewHolder.ivColor.setColorFilter(
                    ViewUtils.getColorInt(config.color,
                            ContextCompat.getColor(context, R.color.vp_soft_black)));
        }

        viewHolder.itemView.setBackgroundColor(
                ViewUtils.getColorInt(config.background,
                        ContextCompat.getColor(context, R.color.vp_white)));

        viewHolder.tvText.setBackgroundColor(
                ViewUtils.getColorInt(config.background,
                        ContextCompat.getColor(context, R.color.vp_white)));


        // This stroke-only drawable replaces the color background set on tvText just above, so
        // tvText ends up showing the border while the configured fill remains only on itemView.
        // The stroke width is table_border in pixels, and its color comes from table_border_color
        // with vp_black as the fallback.
        GradientDrawable border = new GradientDrawable();
        border.setStroke(this.style.tagTableStyle.tags.table_border,ColorUtils.getColor(context,this.style.tagTableStyle.tags.table_border_color,R.color.vp_black)); //border width and color
         viewHolder.tvText.setBackground(border);


    }

    /**
     * Turns a lines string into its values. It splits on commas, strips braces from the first and
     * last pieces, then keeps the trimmed text after each piece's first '='. For "{a=even, b=3}"
     * the pieces "{a=even" and " b=3}" become "even" and "3". A piece without '=' is kept whole,
     * because indexOf returns -1 and substring(0) copies it. Null or empty input gives an empty
     * list.
     */
    private List<String> getStringArrayFromLines(String lines)
    {
        if (lines == null || lines.isEmpty()) return new ArrayList<>();

        String[] strArray = lines.split(",");
        String[] lineArray = new String[strArray.length];
        for (int i = 0; i < strArray.length; i++)
        {
            String str = strArray[i];

            String line = "";
            if (i == 0 || i == strArray.length-1)
            {
                str = str.replace("{","");
                str = str.replace("}"," ");
                line = str.substring(str.indexOf('=')+1).trim();
            } else
                line = str.substring(str.indexOf('=')+1).trim();

            lineArray[i] = line;
        }

        // Arrays.asList gives a fixed-size list backed by the array, so callers may read it but
        // not add or remove entries.
        return Arrays.asList(lineArray);
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Plain per-cell record. Both style lists must be non-null, because onBindViewHolder iterates
     * them without a check. rowIndex and colIndex are 0-based, while style lines use 1-based
     * numbers.
     */
    public static class TableCellData
    {
        public int rowIndex = 0;
        public int colIndex = 0;
        public String text = "";

        public ArrayList<PageSectionTagTableStyle.RowStyle> rowStyleArrayList;
        public ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyleArrayList;

        public TableCellData(int row, int col, String text,
                             ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles,
                             ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyles)
        {
            this.rowIndex = row;
            this.colIndex = col;
            this.text = text;
            this.rowStyleArrayList = rowStyles;
            this.columnStyleArrayList = columnStyles;
        }
    }

    private class TableViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivColor;
        private TextView tvText;

        public TableViewHolder(@NonNull View itemView)
        {
            super(itemView);

            this.ivColor = (ImageView) itemView.findViewById(R.id.iv_color);
            this.tvText = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
