/*
 * Shows a story's items as pages in a RecyclerView. Each page picks an image view, a GIF view or a
 * video view according to the extension of the file the item refers to. Files are looked up in the
 * mapFiles of the PageComponentData passed in, and every page is then framed with the border
 * colour, width and corner radius from StoryStyle. Video pages start playing once their VideoView
 * is prepared.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.StoryItem;
import io.alvarix.app.model.db.component.StoryStyle;
import io.alvarix.app.ui.view.GifView;

import java.util.ArrayList;

public class MyPagerAdapter extends RecyclerView.Adapter<MyPagerAdapter.PagerHolder> {

    private Context context;
    private ArrayList<StoryItem> storiesUrlList;
    private LayoutInflater inflater;

    private PageComponentData pageComponentData;

    private StoryStyle storyStyle;

    public MyPagerAdapter(Context context, ArrayList<StoryItem> storiesUrlList, PageComponentData pageComponentData, StoryStyle storyStyle) {
        this.context = context;
        this.storiesUrlList = storiesUrlList;
        this.pageComponentData = pageComponentData;
        this.storyStyle = storyStyle;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_story_user, parent, false);
        return new PagerHolder(view);
    }

    @Override
    public void onBindViewHolder(final PagerHolder holder, int position) {
        final StoryItem item = storiesUrlList.get(position);

        // The lookup returns null for ids below 1 or when there is no file map; such items then
        // match no file type.
        final DBFileModel fileModel = getFileFromMap(item.fileId);
        // A missing file becomes the empty extension, so fileModel is used only in branches
        // reached with a real extension.
        String fileExtension = fileModel != null ? fileModel.ext : "";

        // Extensions are compared exactly and are case-sensitive, so "JPG" matches no branch.
        if (fileExtension.equals("jpeg") || fileExtension.equals("jpg") || fileExtension.equals("png")) {
            holder.vvStory.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.GONE);
            holder.ivStory.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, holder.ivStory, fileModel);
        } else if (fileExtension.equals("gif")) {
            holder.vvStory.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.VISIBLE);
            holder.ivStory.setVisibility(View.GONE);
            ImageUtils.setGifLarge(context, holder.gifView, fileModel, false, 1, null);
        } else if (fileExtension.equals("mp4") || fileExtension.equals("m4v") || fileExtension.equals("mpeg") || fileExtension.equals("webm")) {
            // This branch sets the image view visible and the video view gone, and then playVideo
            // makes the video view visible.
            holder.ivStory.setVisibility(View.VISIBLE);
            holder.gifView.setVisibility(View.GONE);
            holder.vvStory.setVisibility(View.GONE);
            // URLUtils builds the playable URL from the file's uri and extension.
            String url = URLUtils.getURL(context, fileModel.uri, fileModel.ext);
            playVideo(holder.vvStory, url);
        } else if (fileExtension.equals("mp3") || fileExtension.equals("m4a") || fileExtension.equals("wav")) {
            // Audio and document items hide all three views, leaving only the card frame. Any
            // other extension, including the empty one, changes no visibility.
            holder.vvStory.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.GONE);
            holder.ivStory.setVisibility(View.GONE);
        } else if (fileExtension.equals("txt") || fileExtension.equals("pdf") || fileExtension.equals("docx") || fileExtension.equals("pptx") || fileExtension.equals("xlsx")) {
            holder.vvStory.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.GONE);
            holder.ivStory.setVisibility(View.GONE);
        }

        // Border styling runs for every item whatever its type. storyStyle is dereferenced without
        // a check, so it must be non-null.
        holder.layoutContainer.setStrokeColor(ColorUtils.getColor(context, storyStyle.contentBorderColor, 100, R.color.vp_grey));
        holder.layoutContainer.setStrokeWidth(storyStyle.contentBorderWidth);

        holder.layoutContainer.setRadius(storyStyle.contentRadius);
    }

    /**
     * Playback starts in onPrepared because a VideoView cannot play until its media has been
     * prepared.
     */
    private void playVideo(final VideoView videoView, String videoUrl) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return storiesUrlList.size();
    }

    /**
     * The holder keeps the card and the three views that a page switches between.
     */
    public static class PagerHolder extends RecyclerView.ViewHolder {
        public ImageView ivStory;
        public VideoView vvStory;
        public GifView gifView;
        public MaterialCardView layoutContainer;

        public PagerHolder(View view) {
            super(view);
            ivStory = (ImageView) view.findViewById(R.id.user_story_item);
            vvStory = (VideoView) view.findViewById(R.id.video_view);
            gifView = view.findViewById(R.id.gif_view);
            layoutContainer = view.findViewById(R.id.container);

        }
    }

    /**
     * Example: id 5 returns the entry stored under key 5 in mapFiles, or null if there is no such
     * key; id 0 skips the lookup and returns null.
     */
    private DBFileModel getFileFromMap(int pictureId) {
        DBFileModel fileModel = null;
        if (pictureId >= 1)
            if (pageComponentData != null) {
                if (pageComponentData.mapFiles != null && !pageComponentData.mapFiles.isEmpty())
                    fileModel = pageComponentData.mapFiles.get(pictureId);
            }
        return fileModel;
    }

}
