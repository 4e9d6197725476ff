/*
 * Renders one table cell per RecyclerView item from a flat list. Each cell's width comes from
 * per-column percentages, and its content is formatted by the type in the config resolved for its
 * row and column. The constructor counts rows and computes a stretch factor once from the column
 * configs. onBindViewHolder then merges the row and column config through
 * getPriorityDataSetConfig, sets the width, and picks plain text, a colour swatch or a tappable
 * icon. It then applies alignment, colours and font style. The list is read in column-major order,
 * with each column's first-row cell at colIndex * rowSize, and that cell's text is handed to the
 * mail intent.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.contact.ContactUtil;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ConfigType;
import io.alvarix.app.model.ui.DataSetParser;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class TableAdapter extends RecyclerView.Adapter {
    private DBProjectModel project;
    private ArrayList<TableCellData> list;
    private PageSectionStyleTable style;
    /**
     * Width in pixels that the cell percentages are taken of, since the result is written straight
     * into the item's layout params.
     */
    private int availableWidth;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Number of configured rows, or 1 when there are none; it is the stride between columns in the
     * column-major list.
     */
    private int rowSize;
    /**
     * Multiplier applied to every column percentage in onBindViewHolder; it is fixed at
     * construction and is at least 1.
     */
    private float widthFactor;

    /**
     * Holds one cell's text and its zero-based row and column position.
     */
    public static class TableCellData {
        public int rowIndex;
        public int colIndex;
        public String text;

        public TableCellData(int rowIndex, int colIndex, String text) {
            this.rowIndex = rowIndex;
            this.colIndex = colIndex;
            this.text = text;
        }
    }

    public TableAdapter(Context context, DBProjectModel project, ArrayList<TableCellData> list, int availableWidth, PageSectionStyleTable style) {
        this.project = project;
        this.context = context;
        this.list = list;
        this.availableWidth = availableWidth;
        this.style = style;
        this.inflater = LayoutInflater.from(context);
        // These defaults give a single-row stride and unscaled widths when style or its lists are
        // null.
        rowSize = 1;
        widthFactor = 1f;
        if (style != null) {
            if (style.rows != null) {
                rowSize = style.rows.size();
            }
            if (style.columns != null) {
                float totalWidth = 0;
                int colSize = style.columns.size();
                for (int i = 0; i < colSize; i++) {
                    // Only the column config is passed here, so the total ignores row overrides,
                    // and a column whose config resolves to null adds nothing.
                    DataSetParser.DataSetConfig config = DataSetParser.DataSetConfig.getPriorityDataSetConfig(null, getColConfig(i));
                    if (config != null) {
                        totalWidth += config.widthInPercentage;
                    }
                }
                // Stretch columns to fill the width when they add up to less than 100%
                widthFactor = (totalWidth > 0) ? 100 / totalWidth : 1.0f;
                // Clamping at 1 means columns are only ever stretched, never shrunk. With columns
                // of 30 and 20 percent the factor is 2, so each doubles; with a total of 120 it
                // stays 1 and the row overflows. If the total is 0 the factor stays 1.
                widthFactor = (widthFactor <= 1) ? 1.0f : widthFactor;
            }
        }
    }
    

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every item uses the same cell layout, so viewType is not consulted.
        View view = inflater.inflate(R.layout.layout_table_cell, viewGroup, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder instanceof TableViewHolder) {
            TableViewHolder h = (TableViewHolder) viewHolder;

            TableCellData currentCell = list.get(pos);
            // With rowSize 3, the cell at column 2, row 1 sits at index 7, and its column's
            // first-row cell is at index 6; a row-0 cell is its own header.
            TableCellData firstRowCell = currentCell.rowIndex == 0 ? currentCell : list.get((currentCell.colIndex * rowSize));
            DataSetParser.DataSetConfig config = DataSetParser.DataSetConfig.getPriorityDataSetConfig(getRowConfig(currentCell.rowIndex), getColConfig(currentCell.colIndex));
            float width = (config.widthInPercentage * widthFactor);
            // With availableWidth 1000, a 30 percent column and widthFactor 2, width is 60 and
            // itemWidth is 600 pixels.
            int itemWidth = Math.round(availableWidth * (width) / 100);
            h.itemView.getLayoutParams().width = itemWidth;

            final String header = firstRowCell.text;

            final String cellText = currentCell.text;

            // This resets the holder to text-only first, because a recycled holder may still show
            // the icon or swatch from a previous cell type.
            h.tvText.setVisibility(View.VISIBLE);
            h.ivColor.setVisibility(View.GONE);

            switch (config.type) {
                case NONE:
                    h.tvText.setText("");
                    break;
                case TEXT:
                    h.tvText.setText(cellText);
                    break;
                case COLOR:
                    try {
                        h.tvText.setVisibility(View.GONE);
                        h.ivColor.setVisibility(View.VISIBLE);
                        // Clears the icon, tint and click handler that a recycled holder may carry
                        // from an email, phone or web cell, so only the background colour shows.
                        h.ivColor.setImageDrawable(null);
                        h.ivColor.clearColorFilter();
                        h.ivColor.setOnClickListener(null);
                        // Whitespace is stripped, so "#FF 0000" becomes "#FF0000". Any text that
                        // Color.parseColor rejects, including a null text, lands in the catch and
                        // is shown as plain text.
                        String colStr = cellText.replaceAll("\\s", "");
                        int c = Color.parseColor(colStr);
                        h.ivColor.setBackgroundColor(c);
                    } catch (Exception e) {
                        h.tvText.setVisibility(View.VISIBLE);
                        h.ivColor.setVisibility(View.GONE);
                        h.tvText.setText(cellText);
                    }
                    break;
                case CURRENCY:
                    try {
                        // Spaces and thousands separators are removed, so "1,250" parses to 1250.
                        // A decimal such as "12.50" fails Long.parseLong, and the raw text is
                        // shown instead.
                        String colStr = cellText.replaceAll("[\\s,]", "");
                        h.tvText.setText(StringUtils.getAmount(project.getCurrency(), Long.parseLong(colStr)));
                    } catch (Exception e) {
                        h.tvText.setText(cellText);
                    }
                    break;
                case NUMBER:
                    try {
                        String colStr = cellText.replaceAll("[\\s,]", "");
                        // Parses the same way as CURRENCY, then calls getAmount with false as the
                        // extra argument.
                        h.tvText.setText(StringUtils.getAmount(project.getCurrency(), Long.parseLong(colStr), false));
                    } catch (Exception e) {
                        h.tvText.setText(cellText);
                    }
                    break;
                case EMAIL:
                    // A valid address becomes a mail icon, and tapping it opens a mail intent with
                    // the cell text and the column's first-row text.
                    if (ContactUtil.isEmailValid(cellText)) {
                        h.tvText.setVisibility(View.GONE);
                        h.ivColor.setVisibility(View.VISIBLE);
                        h.ivColor.setImageResource(R.drawable.icon_mail_black);

                        h.ivColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.launchMailIntent(context, cellText, header);
                            }
                        });
                    } else {
                        h.ivColor.setVisibility(View.GONE);
                        h.tvText.setVisibility(View.VISIBLE);
                        h.tvText.setText(cellText);
                    }
                    break;
                case PHONE:
                    // A valid number becomes a phone icon that launches a call intent for the cell
                    // text; anything else stays plain text.
                    if (ContactUtil.isValidNumber(cellText)) {
                        h.tvText.setVisibility(View.GONE);
                        h.ivColor.setVisibility(View.VISIBLE);
                        h.ivColor.setImageResource(R.drawable.icon_phone_black);

                        h.ivColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.launchCallIntent(context, cellText);
                            }
                        });
                    } else {
                        h.ivColor.setVisibility(View.GONE);
                        h.tvText.setVisibility(View.VISIBLE);
                        h.tvText.setText(cellText);
                    }
                    break;
                case WEB:
                    // URLUtil decides validity; a valid URL becomes a web icon that opens the link
                    // when tapped.
                    if (URLUtil.isValidUrl(cellText)) {
                        h.tvText.setVisibility(View.GONE);
                        h.ivColor.setVisibility(View.VISIBLE);
                        h.ivColor.setImageResource(R.drawable.icon_web_black);

                        h.ivColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.launchUrlIntent(context, cellText);
                            }
                        });
                    } else {
                        h.ivColor.setVisibility(View.GONE);
                        h.tvText.setVisibility(View.VISIBLE);
                        h.tvText.setText(cellText);
                    }
                    break;
                default:
                    break;
            }

            // The icon sits in a FrameLayout, so its alignment is set through
            // FrameLayout.LayoutParams gravity, alongside the text gravity.
            FrameLayout.LayoutParams iconLayoutParam = (FrameLayout.LayoutParams) h.ivColor.getLayoutParams();

            // The horizontal gravity is kept so the vertical switch can OR it in. If align matches
            // no case it stays 0, and only the vertical part applies.
            int hGravity = 0;

            switch (config.align) {
                case LEFT:
                    h.tvText.setGravity(Gravity.LEFT);
                    iconLayoutParam.gravity = Gravity.LEFT;
                    hGravity = Gravity.LEFT;
                    break;
                case CENTER:
                    h.tvText.setGravity(Gravity.CENTER_HORIZONTAL);
                    iconLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                    hGravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case RIGHT:
                    h.tvText.setGravity(Gravity.RIGHT);
                    iconLayoutParam.gravity = Gravity.RIGHT;
                    hGravity = Gravity.RIGHT;
                    break;
            }

            // If vertical matches no case, text and icon keep the horizontal gravity alone.
            switch (config.vertical) {
                case CENTER:
                    h.tvText.setGravity(hGravity | Gravity.CENTER_VERTICAL);
                    iconLayoutParam.gravity = hGravity | Gravity.CENTER_VERTICAL;
                    break;
                case TOP:
                    h.tvText.setGravity(hGravity | Gravity.TOP);
                    iconLayoutParam.gravity = hGravity | Gravity.TOP;
                    break;
                case BOTTOM:
                    h.tvText.setGravity(hGravity | Gravity.BOTTOM);
                    iconLayoutParam.gravity = hGravity | Gravity.BOTTOM;
                    break;
            }

            h.tvText.setTextColor(ViewUtils.getColorInt(config.color, ContextCompat.getColor(context, R.color.vp_soft_black)));
            // COLOR keeps its parsed swatch colour and NONE shows no icon, so only icon types get
            // the configured background and a tint in the text colour.
            if ((config.type != ConfigType.COLOR) && (config.type != ConfigType.NONE)) {
                h.ivColor.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(context, R.color.vp_white)));
                h.ivColor.setColorFilter(ViewUtils.getColorInt(config.color, ContextCompat.getColor(context, R.color.vp_soft_black)));
            }

            // The item and the text view share the configured background, with vp_white passed to
            // getColorInt as the fallback.
            h.itemView.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(context, R.color.vp_white)));
            h.tvText.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(context, R.color.vp_white)));

            // The current typeface is reused, so only the weight or slant changes, never the font
            // family.
            Typeface typeface = h.tvText.getTypeface();
            switch (config.style) {
                case NORMAL:
                    h.tvText.setTypeface(typeface, Typeface.NORMAL);
                    break;
                case BOLD:
                    h.tvText.setTypeface(typeface, Typeface.BOLD);
                    break;
                case ITALIC:
                    h.tvText.setTypeface(typeface, Typeface.ITALIC);
                    break;
                case BOLD_ITALIC:
                    h.tvText.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    break;
            }
        }
    }

    /**
     * Returns the row config at pos, or null when style, its rows list or a valid index is
     * missing.
     */
    private DataSetParser.DataSetConfig getRowConfig(int pos) {
        if ((style != null) &&
                (style.rows != null) &&
                (pos >= 0) &&
                (pos < style.rows.size())) {
            return style.rows.get(pos);
        }
        return null;
    }

    /**
     * Does the same bounds-checked lookup over style.columns and is also used by the constructor's
     * width total.
     */
    private DataSetParser.DataSetConfig getColConfig(int pos) {
        if ((style != null) &&
                (style.columns != null) &&
                (pos >= 0) &&
                (pos < style.columns.size())) {
            return style.columns.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts cells, not rows, because each item is a single cell.
        return list.size();
    }

    /**
     * ivColor serves both as the colour swatch and as the email, phone or web icon.
     */
    private class TableViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;
        private ImageView ivColor;

        public TableViewHolder(@NonNull View itemView) {
            super(itemView);
            ivColor = itemView.findViewById(R.id.iv_color);
            tvText = itemView.findViewById(R.id.text);
        }
    }
}
