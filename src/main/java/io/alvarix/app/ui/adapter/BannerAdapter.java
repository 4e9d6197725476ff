/*
 * Builds one pager page for each banner image. Every page shows the static image and switches to a
 * GIF view when a GIF load succeeds. The page count passed to the base class is taken from the
 * list size at construction, or 0 for a null list. ImageStyle prepares its background drawable
 * once in the constructor and then shapes each page's clip group and crop. The Callback supplies
 * the target decode size and opens the gallery when a page is tapped.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.GifView;
import io.alvarix.app.ui.view.LayoutPagerAdapter;

import java.util.ArrayList;

public class BannerAdapter extends LayoutPagerAdapter implements AnalyticsConstants {

    /*
     * ==============================================================================
     * Inner Class
     * ==============================================================================
     */
    public interface Callback {
        void openGallery(ArrayList<DBFileModel> images, int position);

        int getTargetHeight();
        int getTargetWidth();
    }

    /*
     * ==============================================================================
     * Variable
     * ==============================================================================
     */
    private Context context;
    private ImageStyle imageStyle;
    private Callback callback;
    private ArrayList<DBFileModel> images;

    /*
     * ==============================================================================
     * Constructor
     * ==============================================================================
     */
    public BannerAdapter(final Context context,
                         ArrayList<DBFileModel> images,
                         ImageStyle imageStyle,
                         Callback callback) {
        super(images != null ? images.size() : 0);

        this.context = context;
        this.images = images;
        this.imageStyle = imageStyle;
        this.callback = callback;

        // Runs once per adapter, so every page shares the same prepared background drawable.
        ImageStyle.initBgDrawable(imageStyle, context);
    }

    /*
     * ==============================================================================
     * Inner Methods
     * ==============================================================================
     */
    @Override
    protected View getLayout(ViewGroup container, final int position) {
        // Inflate the layout for this banner page
        final DBFileModel imageModel = images.get(position);

        // Each page starts with the static image visible and the GIF container hidden. Only a
        // successful GIF load reverses this, so a failed GIF leaves the static image in place.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_banner, container, false);
        final View flImage = view.findViewById(R.id.layout_img);
        final View flImageGif = view.findViewById(R.id.layout_img_gif);

        flImage.setVisibility(View.VISIBLE);
        flImageGif.setVisibility(View.GONE);

        final ClipViewGroup clipViewGroup = view.findViewById(R.id.clip_view_group);
        final ImageView imageView = view.findViewById(R.id.image);
        ImageStyle.onInitView(imageStyle, clipViewGroup, imageView);

        ImageUtils.setImage(context, imageView, imageModel, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // The tag is set only once the image has loaded, so page 3 carries "myview3" only
                // after success. The crop pivot is applied after the image is set.
                view.setTag("myview" + position);
                ImageStyle.setCropPivot(imageStyle, imageView);
            }

            @Override
            public void onError(Exception ignored) {}

            @Override
            public int getTargetWidth() {
                // Uses the callback's size when one is present and otherwise falls back to the
                // ImageCallback default. The height override below works the same way.
                if (callback != null) {
                    return callback.getTargetWidth();
                }
                return super.getTargetWidth();
            }

            @Override
            public int getTargetHeight() {
                if (callback != null) {
                    return callback.getTargetHeight();
                }
                return super.getTargetHeight();
            }
        });

        // Gif Image
        if (ImageUtils.isGifImage(imageModel)) {
            GifView gifView = view.findViewById(R.id.gif_view);
            ImageUtils.setGifLarge(context, gifView, imageModel, false, 1, new ImageUtils.GifCallback() {
                @Override
                public void onSuccess() {
                    flImage.setVisibility(View.GONE);
                    flImageGif.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String error) {

                }
            });
        }
        // Passes the whole image list and this page's index, so the gallery can open on the tapped
        // image.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.openGallery(images, position);
                }
            }
        });

        return view;
    }
}
