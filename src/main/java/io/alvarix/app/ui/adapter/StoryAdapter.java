/*
 * Binds a list of story entries to RecyclerView thumbnail cards, each showing a title and either
 * an animated GIF or a static image resolved by id from the page's file map. Card size, corner
 * radius and scale type come from the shared thumbnail style scaled by 1.5. A tap opens
 * StoryPreviewActivity with the whole list, the tapped position, the project and page ids and four
 * style values as extras. The constructor stores the list, style and component data by reference,
 * so later changes to them show on the next bind.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.ui.activity.StoryPreviewActivity;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import io.alvarix.app.ui.view.GifView;

import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.SingleStoryHolder> {

    private Context context;
    private ArrayList<StoryModel> storyModelArrayList;
    private PageSectionStyleStories styleStories;
    /**
     * Supplies mapFiles, which turns a thumbnail id into a file; it may be null, and
     * getFileFromMap handles that.
     */
    private PageComponentData pageComponentData;
    private LayoutInflater inflater;
    private int projectId;
    private int pageId;

    public static class SingleStoryHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailImage;
        public TextView thumbnailTitle;
        public MaterialCardView cardView;
        public RelativeLayout relativeLayout;
        public GifView gifView;

        public SingleStoryHolder(View v) {
            super(v);
            thumbnailImage = v.findViewById(R.id.thumbnail_image);
            thumbnailTitle = v.findViewById(R.id.thumbnail_title);
            cardView = v.findViewById(R.id.card_view);
            relativeLayout = v.findViewById(R.id.story_model_container);
            gifView = v.findViewById(R.id.gif_view);
        }
    }

    public StoryAdapter(Context ctx,
                        ArrayList<StoryModel> modelArrayList,
                        PageSectionStyleStories styleStories,
                        PageComponentData pageComponentData,
                        int projectId,
                        int pageId) {

        this.context = ctx;
        this.storyModelArrayList = modelArrayList;
        this.styleStories = styleStories;
        this.pageComponentData = pageComponentData;
        this.projectId = projectId;
        this.pageId = pageId;
        // Built once from the constructor context and reused for every row created in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public SingleStoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the root layout params that are edited below.
        View view = inflater.inflate(R.layout.item_model_story, parent, false);
        return new SingleStoryHolder(view);
    }

    @Override
    public void onBindViewHolder(SingleStoryHolder holder, int position) {
        StoryModel currentModel = storyModelArrayList.get(position);
        holder.thumbnailTitle.setText(currentModel.title);
        applyTextStyle(styleStories.storyStyle.title, holder.thumbnailTitle);

        DBFileModel file = getFileFromMap(currentModel.thumbnail);
        // A null file, meaning a missing or unknown thumbnail, falls to the static-image branch.
        // The extension check is case-sensitive, so "GIF" also goes there. Both branches set the
        // visibility of both views because holders are recycled, and a reused row would otherwise
        // keep the previous row's state.
        if (file != null && file.ext.equals("gif")) {
            holder.thumbnailImage.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.VISIBLE);
            ImageUtils.setGifLarge(context, holder.gifView, file, false, 1, null);
        } else {
            holder.gifView.setVisibility(View.GONE);
            holder.thumbnailImage.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, holder.thumbnailImage, file);
        }

        // Get inner story model params
        int itemWidth = (int) (styleStories.storyStyle.thumbnailImage.imageWidth * 1.5);
        // Example: imageWidth 100 and imageHeight 80 give a 150 by 120 card, with the cast
        // truncating fractions. The radius is a percentage of that scaled height, so imageRadius
        // 50 gives 120 * 50 / 100 = 60.
        int itemHeight = (int) (styleStories.storyStyle.thumbnailImage.imageHeight * 1.5);

        // Get radius & scale-type from the page-builder
        float itemRadius = (itemHeight * styleStories.storyStyle.thumbnailImage.imageRadius) / 100;
        // Only the exact string "fit" picks FIT_CENTER; any other value gets CENTER_CROP. The
        // scale type is set even when the GIF view is the visible one.
        if (styleStories.storyStyle.thumbnailImage.viewType.equals("fit")) {
            holder.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Set params for the resource-image
        holder.cardView.getLayoutParams().height = itemHeight;
        holder.cardView.getLayoutParams().width = itemWidth;
        holder.cardView.setRadius(itemRadius);

        // Set params for the resource-container
        RelativeLayout.LayoutParams srcLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, so the gap between cards differs by screen
        // density.
        srcLayout.setMargins(10, 0, 10, 0);
        // A fresh params object replaces the container's params on every bind.
        holder.relativeLayout.setLayoutParams(srcLayout);

        // Match the title width to the thumbnail width
        holder.thumbnailTitle.getLayoutParams().width = itemWidth;

        // The listener is rebuilt on each bind and sends the position captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gray stroke marks the tapped card until the row is bound again, when the red
                // default below is restored.
                holder.cardView.setStrokeWidth(4);
                holder.cardView.setStrokeColor(Color.GRAY);

                Intent openStoryModel = new Intent(context, StoryPreviewActivity.class);
                openStoryModel.putExtra("projectId", projectId);
                openStoryModel.putExtra("pageId", pageId);
                openStoryModel.putExtra("position", position);
                // The whole list is sent so the preview can start at the given position. As a
                // Serializable extra, every element must be serializable at runtime.
                openStoryModel.putExtra("story_model_list", storyModelArrayList);
                openStoryModel.putExtra("story_style1", styleStories.storyStyle.style1);
                openStoryModel.putExtra("story_style2", styleStories.storyStyle.style2);
                openStoryModel.putExtra("story_style3", styleStories.storyStyle.style3);
                openStoryModel.putExtra("story_style4", styleStories.storyStyle.style4);
                v.getContext().startActivity(openStoryModel);
            }
        });

        // Default border for each bound story thumbnail
        holder.cardView.setStrokeWidth(4);
        // This runs on every bind, so a recycled or rebound card always returns to the red border.
        holder.cardView.setStrokeColor(Color.RED);
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list passed to the constructor must be non-null.
        return storyModelArrayList.size();
    }

    /**
     * Ids below 1 count as no thumbnail, as does a null or empty map; each of these returns null.
     */
    private DBFileModel getFileFromMap(int id) {
        if (id >= 1 && pageComponentData != null &&
                pageComponentData.mapFiles != null &&
                !pageComponentData.mapFiles.isEmpty()) {
            return pageComponentData.mapFiles.get(id);
        }
        return null;
    }

    private void setTitleAndStyle(StoryModel model, TextView title, PageNormalTextStyle style) {
        title.setText(model.title);
        applyTextStyle(style, title);
    }

    /**
     * A null style leaves the TextView unchanged. JUSTIFY has no gravity equivalent and is mapped
     * to left, the same as the default. Gravity is set before the style's own apply runs.
     */
    private void applyTextStyle(PageNormalTextStyle normalTextStyle, TextView textView) {
        if (normalTextStyle != null) {
            switch (normalTextStyle.align) {
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT);
                    break;

                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;

                case JUSTIFY:
                    textView.setGravity(Gravity.LEFT);
                    break;

                default:
                    textView.setGravity(Gravity.LEFT);
                    break;
            }
            normalTextStyle.apply(context, textView);
        }
    }
}
