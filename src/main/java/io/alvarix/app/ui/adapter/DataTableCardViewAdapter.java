/*
 * Renders each row of a column-keyed table as a card whose header, body and footer come from text
 * templates. The map holds one list per column, and onBindViewHolder fills each template's
 * "[column]" placeholders with that column's value at the bound position. It then applies the card
 * border, per-part padding, height, scrolling, text style and visibility from the shared
 * PageSectionDataTableStyle. The row count is the rowSize field, not the map, so it must not
 * exceed the length of any column list. refreshCardData swaps in a new map, recounts rows from its
 * first column and rebinds every card.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionTableCardData;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DataTableCardViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private int rowSize;
    private LayoutInflater layoutInflater;
    /**
     * Column name to that column's cell values, indexed by row position; every list needs at least
     * rowSize entries or binding throws IndexOutOfBoundsException.
     */
    private Map<String, ArrayList<String>> map;
    private PageSectionDataTableStyle dataTableStyle;
    /**
     * Holds the header, body and footer templates, plain strings in which "[name]" stands for the
     * value of column name.
     */
    private PageSectionTableCardData cardData;
    private Set<String> keys;

    public DataTableCardViewAdapter(Context context, Map<String, ArrayList<String>> map, PageSectionDataTableStyle dataTableStyle, PageSectionTableCardData cardData, int rowSize) {
        this.context = context;
        this.map = map;
        this.dataTableStyle = dataTableStyle;
        this.cardData = cardData;
        this.rowSize = rowSize;
        layoutInflater = LayoutInflater.from(context);
        // keySet is a live view of this map; refreshCardData takes the new map's keySet when it
        // swaps the map.
        keys = map.keySet();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_data_table_card_cell, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardViewHolder) {
            CardViewHolder vh = (CardViewHolder) holder;

            // Start from the raw templates; the loop rewrites them in place, so each later key
            // searches the text left by earlier ones.
            String header = cardData.header;
            String body = cardData.body;
            String footer = cardData.footer;

            // Each stays null unless at least one placeholder in that part matched.
            String headerText = null;
            String bodyText = null;
            String footerText = null;
            // Every occurrence of each placeholder is replaced, in the map's key order: header
            // "[color] / [size]" with color = [Red, Blue] and size = [M, L] gives "Blue / L" at
            // position 1. Because the text is searched again for later keys, a cell value that
            // itself contains "[key]" for a later key is substituted too.
            for (String x : keys) {
                // header
                if (header.contains("[" + x + "]")) {
                    header = header.replace("[" + x + "]", map.get(x).get(position));
                    headerText = header;
                }

                // body
                if (body.contains("[" + x + "]")) {
                    body = body.replace("[" + x + "]", map.get(x).get(position));
                    bodyText = body;
                }

                // footer
                if (footer.contains("[" + x + "]")) {
                    footer = footer.replace("[" + x + "]", map.get(x).get(position));
                    footerText = footer;
                }
            }

            // Either branch shows the same final string: the substituted text when a placeholder
            // matched, otherwise the unchanged template.
            if (headerText != null && !TextUtils.isEmpty(headerText)) {
                vh.header.setText(headerText);
            } else {
                vh.header.setText(header);
            }

            if (bodyText != null && !TextUtils.isEmpty(bodyText)) {
                vh.body.setText(bodyText);
            } else {
                vh.body.setText(body);
            }

            if (footerText != null && !TextUtils.isEmpty(footerText)) {
                vh.footer.setText(footerText);
            } else {
                vh.footer.setText(footer);
            }

            // The same style object serves every row, so cards look alike and only their text
            // differs between positions.
            setCardStyle(vh, dataTableStyle.card);

            //set card components margin
            setMargin(vh, dataTableStyle.card_header, dataTableStyle.card_body, dataTableStyle.card_footer);

            //set card components height
            setCardComponentHeight(vh, dataTableStyle.card_header, dataTableStyle.card_body, dataTableStyle.card_footer);

            // set card components scrolling
            setCardComponentScroll(vh, dataTableStyle.card_header, dataTableStyle.card_body, dataTableStyle.card_footer);

            // set card components style
            String visibility = dataTableStyle.card_body.visibility;
            // A part is styled only when its visibility is null or "show"; any other value hides
            // it with GONE, which also removes its height from the card layout.
            if (visibility == null || visibility.equals("show")) {
                setCardComponentStyle(vh.body, dataTableStyle.card_body);
            } else {
                vh.body.setVisibility(View.GONE);
            }

            visibility = dataTableStyle.card_header.visibility;
            if (visibility == null || visibility.equals("show")) {
                setCardComponentStyle(vh.header, dataTableStyle.card_header);
            } else {
                vh.header.setVisibility(View.GONE);
            }

            visibility = dataTableStyle.card_footer.visibility;
            if (visibility == null || visibility.equals("show")) {
                setCardComponentStyle(vh.footer, dataTableStyle.card_footer);
            } else {
                vh.footer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The margin_*_px values become inner padding of each TextView, equal on left and right and on
     * top and bottom.
     */
    private void setMargin(CardViewHolder vh, PageSectionDataTableStyle.CardComponent header_style, PageSectionDataTableStyle.CardComponent body_style, PageSectionDataTableStyle.CardComponent footer_style) {
        int marginVertical = header_style.margin_vertical_px;
        int marginHorizontal = header_style.margin_horizontal_px;
        vh.header.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);

        marginVertical = body_style.margin_vertical_px;
        marginHorizontal = body_style.margin_horizontal_px;
        vh.body.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);

        marginVertical = footer_style.margin_vertical_px;
        marginHorizontal = footer_style.margin_horizontal_px;
        vh.footer.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
    }

    /**
     * Scrolling is only switched on, for parts whose scroll_vertical is "yes"; other values leave
     * the view's current setup as it is. ScrollingMovementMethod lets text taller than the fixed
     * height from setCardComponentHeight scroll inside the view.
     */
    private void setCardComponentScroll(CardViewHolder vh, PageSectionDataTableStyle.CardComponent header_style, PageSectionDataTableStyle.CardComponent body_style, PageSectionDataTableStyle.CardComponent footer_style) {
        if (header_style.scroll_vertical.equals("yes")) {
            vh.header.setVerticalScrollBarEnabled(true);
            vh.header.setMovementMethod(new ScrollingMovementMethod());
        }

        if (body_style.scroll_vertical.equals("yes")) {
            vh.body.setVerticalScrollBarEnabled(true);
            vh.body.setMovementMethod(new ScrollingMovementMethod());
        }

        if (footer_style.scroll_vertical.equals("yes")) {
            vh.footer.setVerticalScrollBarEnabled(true);
            vh.footer.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Each part's height is a percentage of DeviceUtils.getPhoneHeight plus twice its vertical
     * padding, so the padding from setMargin does not shrink the text area. For example, screen
     * height 2000, height 10 and margin_vertical_px 8 give 2000 * 10 / 100 + 16 = 216 px;
     * multiplying before the integer divide truncates only the final quotient.
     */
    private void setCardComponentHeight(CardViewHolder vh, PageSectionDataTableStyle.CardComponent header_style, PageSectionDataTableStyle.CardComponent body_style, PageSectionDataTableStyle.CardComponent footer_style) {
        int header_height = header_style.height;
        int body_height = body_style.height;
        int footer_height = footer_style.height;
        vh.header.getLayoutParams().height = DeviceUtils.getPhoneHeight(context) * header_height / 100 + 2 * header_style.margin_vertical_px;
        vh.body.getLayoutParams().height = DeviceUtils.getPhoneHeight(context) * body_height / 100 + 2 * body_style.margin_vertical_px;
        vh.footer.getLayoutParams().height = DeviceUtils.getPhoneHeight(context) * footer_height / 100 + 2 * footer_style.margin_vertical_px;
    }

    /**
     * Applies a PageNormalTextStyle built from the component's color, style, font, size and
     * line_space, then paints the background from bg_color and bg_color_alpha with vp_white passed
     * as the default color resource.
     */
    private void setCardComponentStyle(TextView tv, PageSectionDataTableStyle.CardComponent style) {
        int marginHorizontal = style.margin_horizontal_px;
        int marginVertical = style.margin_vertical_px;
        String bg_color = style.bg_color;
        int bg_color_alpha = style.bg_color_alpha;
        final PageTextStyle pageTextStyle = style.style;
        final PageNormalTextStyle textStyle = new PageNormalTextStyle(
                style.color,
                pageTextStyle,
                style.font,
                style.size,
                style.line_space);

        textStyle.apply(context, tv, true);
        int bgColor = ColorUtils.getColor(context, bg_color, bg_color_alpha, R.color.vp_white);
        tv.setBackgroundColor(bgColor);
    }

    /**
     * Replaces the card's layout params with full-width, wrap-content FrameLayout params carrying
     * the card margins, discarding those from the inflated layout. border_width is divided by 5
     * with integer division, so 12 gives a 2 px stroke and anything below 5 gives 0; the corner
     * radius is doubled.
     */
    private void setCardStyle(CardViewHolder vh, PageSectionDataTableStyle.CardComponent style) {
        int radius = style.radius;
        int border_width = style.border_width;
        String border_color = style.border_color;
        int border_color_alpha = style.border_color_alpha;
        int marginHorizontal = style.margin_horizontal_px;
        int marginVertical = style.margin_vertical_px;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        vh.cardView.setLayoutParams(params);
        int borderColor = ColorUtils.getColor(context, border_color, border_color_alpha, R.color.vp_grey);
        vh.cardView.setStrokeColor(borderColor);
        vh.cardView.setStrokeWidth(border_width / 5);
        vh.cardView.setRadius(radius * 2);

        //set viewHolder bottom header and top footer strike color and width
        setViewWidthAndColor(vh, border_width, borderColor);
    }

    /**
     * Colors the header-bottom and footer-top divider views like the card border and gives them
     * the same border_width / 5 thickness, so they match the stroke.
     */
    private void setViewWidthAndColor(CardViewHolder vh, int border_width, int color) {
        vh.hBottomBorder.setBackgroundColor(color);
        vh.fTopBorder.setBackgroundColor(color);

        vh.hBottomBorder.getLayoutParams().height = border_width / 5;
        vh.fTopBorder.getLayoutParams().height = border_width / 5;
    }

    /**
     * The row count comes from whichever list the map's value iterator yields first, so all
     * columns are expected to share one length, and an empty map throws NoSuchElementException.
     * notifyDataSetChanged then rebinds every card against the new data.
     */
    public void refreshCardData(Map<String, ArrayList<String>> columnData) {
        this.map = columnData;
        keys = map.keySet();
        // rowSize = size of list values in hash map
        rowSize = map.values().iterator().next().size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rowSize;
    }

    /**
     * Looks up the card's views once per inflated cell so that binding does not repeat
     * findViewById.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        private MaterialCardView cardView;
        private LinearLayout llCardComponents;

        private TextView header;
        private TextView body;
        private TextView footer;

        private View hBottomBorder;
        private View fTopBorder;

        public CardViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            llCardComponents = view.findViewById(R.id.card_s);

            header = view.findViewById(R.id.header);
            body = view.findViewById(R.id.body);
            fTopBorder = view.findViewById(R.id.footer_top_border);
            hBottomBorder = view.findViewById(R.id.header_bottom_border);
            footer = view.findViewById(R.id.footer);
        }
    }
}
