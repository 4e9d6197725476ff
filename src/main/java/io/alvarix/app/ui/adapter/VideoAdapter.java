/*
 * Shows a list of file models as video rows in a RecyclerView. The constructor fixes the item
 * layout (with or without a card), the row background color and the row margins from an optional
 * files style. Holders apply those margins once, when they are created. Each bind sets the
 * background, styles and fills the title, shows a state image from VideoHelper and routes row taps
 * and state-icon taps to the listener.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleFiles;
import io.alvarix.app.ui.utils.VideoHelper;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter
{
    private OnClickListener listener;
    private Context context;
    private ArrayList<DBFileModel> list;
    private LayoutInflater layoutInflater;
    private boolean insideCard;
    private PageNormalTextStyle fileTitle;
    private int cellBgColor;

    private int horizontalMargin;
    private int verticalMargin;

    public VideoAdapter(Context context, ArrayList<DBFileModel> files, boolean insideCard,  PageSectionStyleFiles files_style)
    {
        this.context = context;
        this.list = files;
        layoutInflater = LayoutInflater.from(context);
        this.insideCard = insideCard;
        cellBgColor = ContextCompat.getColor(context, R.color.vp_white);
        // Margins default to zero and stay zero when files_style or its cell is null, just as the
        // background stays vp_white.
        this.horizontalMargin = 0;
        this.verticalMargin = 0;
        if (files_style != null)
        {
            this.fileTitle = files_style.fileTitle;
            Cell cell = files_style.cell;
            if (cell != null)
            {
                cellBgColor = ColorUtils.getColor(context, cell.bg_color, cell.bg_color_alpha, R.color.vp_white);

                // Margins are percentages of the width from DeviceUtils.getPhoneWidth, and
                // percentValue 1 keeps the full width as the base. A width of 1080 with
                // margin_horizontal 5 gives round(1080 * 5 / 100) = 54.
                int percentValue = 1;
                float totalValue = (float) DeviceUtils.getPhoneWidth(context) * percentValue;

                this.horizontalMargin = Math.round((totalValue * cell.margin_horizontal) / 100);
                this.verticalMargin = Math.round((totalValue * cell.margin_vertical) / 100);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The layout is chosen once per adapter from insideCard, so all items share it and
        // viewType is not used.
        int myRes = (insideCard) ? R.layout.layout_files_item : R.layout.layout_files_item_with_out_card;
        View view = layoutInflater.inflate(myRes, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final DBFileModel videoModel = list.get(position);
        if (holder instanceof VideoHolder)
        {
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.itemView.setBackgroundColor(cellBgColor);

            // The style is applied before the text is set. Without a fileTitle, the layout's own
            // text styling is kept.
            if (this.fileTitle != null)
                this.fileTitle.apply(context, videoHolder.tvVideoTitle,
                        false);

            ViewUtils.setText(videoHolder.tvVideoTitle, videoModel.title);
            VideoHelper.getInstance(context).setImage(videoModel.fileState,
                    videoHolder.ivVideoState);

            // Listeners are rebound on every bind and capture this position's model. The listener
            // field is read at click time, so a listener set after binding still receives clicks.
            videoHolder.ivVideoState.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onVideoStateClick(videoModel);
                }
            });

            videoHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onViewClick(videoModel);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Passing null stops click forwarding.
     */
    public void setOnClickListener(OnClickListener cl)
    {
        this.listener = cl;
    }

    private class VideoHolder extends RecyclerView.ViewHolder
    {
        public ImageView ivVideoIcon;
        public TextView tvVideoTitle;
        public ImageView ivVideoState;

        public VideoHolder(@NonNull View itemView)
        {
            super(itemView);

            this.ivVideoIcon = itemView.findViewById(R.id.image_view);
            this.tvVideoTitle = itemView.findViewById(R.id.title);
            this.ivVideoState = itemView.findViewById(R.id.video_state);

            // Margins are written once at creation, using the constructor's values. Inflating with
            // the parent gives the parent's layout params type, which for a RecyclerView is a
            // MarginLayoutParams subclass, so this check passes there.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();

            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.leftMargin = horizontalMargin;
                marginParams.rightMargin = horizontalMargin;
                marginParams.topMargin = verticalMargin;
                marginParams.bottomMargin = verticalMargin;
            }
        }
    }

    /**
     * onViewClick fires for the row view and onVideoStateClick for the state icon, which handles
     * its own clicks.
     */
    public interface OnClickListener
    {
        void onViewClick(DBFileModel videoModel);
        void onVideoStateClick(DBFileModel videoModel);
    }
}
