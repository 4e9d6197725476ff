/*
 * Lays out a page's button sections as a list of cells, each holding a nested vertical
 * RecyclerView backed by a ButtonChildAdapter. The constructor converts the section style once
 * into pixel margins, a cell colour and cached style parts. onBindViewHolder applies these values,
 * places the nested list according to the alignment setting, and passes the section's buttons, the
 * shared style and the page data to a new child adapter. When no button style is supplied, only
 * the colours receive defaults.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionButtonStyle;
import io.alvarix.app.ui.component.PageSectionStyleButtons;

import java.util.ArrayList;

public class ButtonParentAdapter extends RecyclerView.Adapter<ButtonParentAdapter.ParentViewHolder> {

    private LayoutInflater layoutInflater;
    private ArrayList<ButtonSectionModel> sectionsList;
    private Context context;
    /**
     * Passed unchanged to every child adapter, which reads its buttons settings and its four
     * button styles for each row.
     */
    private PageSectionButtonStyle style;
    private int borderColor;
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private int cell_bg_color;
    private int grid;
    private PageNormalTextStyle styleButtonTitle;
    private PageNormalTextStyle styleButtonDescription;
    private PageScrollDirection direction;
    private PageComponentData pageComponentData;
    private int projectId;
    private PageSectionButtonStyle.Buttons buttons;
    private ButtonStyle buttonStyle1;
    private ButtonStyle buttonStyle2;
    private ButtonStyle buttonStyle3;
    private ButtonStyle buttonStyle4;

    private float rvWidth;

    public ButtonParentAdapter(Context context,
                               ArrayList<ButtonSectionModel> list,
                               PageSectionStyleButtons sectionStyleButtons,
                               float rvWidthArg,
                               PageComponentData pageComponent,
                               int projectId) {
        this.context = context;
        this.sectionsList = list;
        this.rvWidth = rvWidthArg;
        this.pageComponentData = pageComponent;
        this.projectId = projectId;

        layoutInflater = LayoutInflater.from(context);
        int screenWidth = DeviceUtils.getPhoneWidth(context);
        if (sectionStyleButtons != null && sectionStyleButtons.buttons != null) {
            style = sectionStyleButtons.buttons;
            grid = style.grid.grid;
            // Cell margins are percentages of the screen width, halved per side so that two
            // neighbouring cells together make up the full percentage. For example,
            // margin_horizontal 10 on a 1080 px screen gives round(5 * 1080 / 100) = 54 px per
            // side.
            cell_margin_horizontal = Math.round((style.cell.margin_horizontal / (float) 2) * screenWidth / 100);
            // Same conversion for the vertical margin. For example, margin_vertical 4 on a 1080 px
            // screen gives round(1080 * 2 / 100) = 22 px at the top and at the bottom.
            cell_margin_vertical = Math.round(screenWidth * (style.cell.margin_vertical / (float) 2) / 100);
            cell_bg_color = ColorUtils.getColor(context, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
            styleButtonTitle = style.title;
            styleButtonDescription = style.description;
            direction = style.grid.direction;
            buttons = style.buttons;
            buttonStyle1 = style.button1;
            buttonStyle2 = style.button2;
            buttonStyle3 = style.button3;
            buttonStyle4 = style.button4;
        } else {
            borderColor = ContextCompat.getColor(context, R.color.vp_white);
            cell_bg_color = ContextCompat.getColor(context, R.color.vp_white);
        }
    }


    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_container_list_button, parent, false);
        ParentViewHolder parentViewHolder = new ParentViewHolder(view);
        return parentViewHolder;
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        final ButtonSectionModel sectionModel = sectionsList.get(position);
        holder.itemView.setBackgroundColor(cell_bg_color);
        RelativeLayout.LayoutParams paramsBtnSectionContainer;
        // A horizontal direction makes the section container fill the cell's height; any other
        // direction lets it wrap its content.
        if (direction == PageScrollDirection.HORIZONTAL) {
            paramsBtnSectionContainer = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            paramsBtnSectionContainer = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        paramsBtnSectionContainer.setMargins(cell_margin_horizontal, cell_margin_vertical, cell_margin_horizontal, cell_margin_vertical);
        holder.rlBtnSectionContainer.setLayoutParams(paramsBtnSectionContainer);

        String alignment = buttons.alignment;
        // These params are reused from the recycled view, so earlier alignment rules are cleared
        // before the rule for this position is added.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.recyclerView.getLayoutParams();
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        // "left" and any unknown value add no rule, which leaves the nested list at
        // RelativeLayout's default top-left position. The alt values alternate by position: with
        // "alt_right", positions 0 and 2 align right and position 1 aligns left, and "alt_left" is
        // the mirror image.
        if (alignment.equals("right")) {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (alignment.equals("center")) {
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (alignment.equals("alt_right")) {
            if (position % 2 == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else if (alignment.equals("alt_left")) {
            if (position % 2 == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        holder.recyclerView.setLayoutParams(rlParams);

        // A new child adapter and layout manager are created on every bind.
        ButtonChildAdapter buttonAdapter = new ButtonChildAdapter(sectionModel.list, context, style, pageComponentData, projectId);
        // Vertical orientation stacks the section's buttons one per row inside the cell.
        RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.recyclerView.setLayoutManager(verticalLayoutManager);
        holder.recyclerView.setAdapter(buttonAdapter);
    }

    @Override
    public int getItemCount() {
        return sectionsList.size();
    }

    /**
     * Holds the nested button list and its container, both looked up once when the cell layout is
     * inflated.
     */
    public static class ParentViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public RelativeLayout rlBtnSectionContainer;

        public ParentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.
                findViewById(R.id.section_button);
            rlBtnSectionContainer = (RelativeLayout) itemView.
                findViewById(R.id.section_container);
        }
    }
}
