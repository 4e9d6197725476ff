/*
 * Shows one image full-screen in a zoomable view and, for GIF files, swaps to an animated view.
 * newInstance packs the file and two flags into arguments, onCreate reads them and decides
 * isGifImage, and onViewCreated either starts the GIF at once or loads the still image first, then
 * auto-plays or shows a play icon once that load succeeds. Taps go to the host activity when it
 * implements ImageZoomFragmentCallback, and the host also supplies the title's visibility. reset()
 * is public and restores zoom, pauses any GIF and re-applies the title; onDestroy releases the GIF
 * view.
 */
package io.alvarix.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.ui.view.GifView;
import io.alvarix.app.ui.view.ImageZoomFragmentCallback;
import io.alvarix.app.ui.view.TouchImageView;

public class ImageZoomFragment extends Fragment {

    private FrameLayout flImage;
    private FrameLayout flImageGif;
    private TouchImageView touchImageView;
    private GifView gifView;
    private DBFileModel fileImage;
    private boolean titleVisibility;
    private FrameLayout flTitle;
    private TextView tvTitle;
    /**
     * Set only when the host implements the callback; every use checks it for null, so without
     * one, taps do nothing and the title stays hidden.
     */
    private ImageZoomFragmentCallback listener;
    private ImageView ivGifPlayIcon;
    private boolean isGifImage;
    private boolean isAutoPlay;

    /**
     * @param titleVisibility - whether to show the title if any
     * @param fileImage       - image to show
     * @param isAutoPlay      - to auto play if gif
     * @return fragment instance
     */
    public static ImageZoomFragment newInstance(DBFileModel fileImage, boolean titleVisibility,
                                                boolean isAutoPlay) {
        // These keys must match the ones read back in onCreate.
        Bundle bundle = new Bundle();
        bundle.putParcelable("file", fileImage);
        bundle.putBoolean("title_visibility", titleVisibility);
        bundle.putBoolean("auto_play", isAutoPlay);
        ImageZoomFragment imageZoomFragment = new ImageZoomFragment();
        imageZoomFragment.setArguments(bundle);
        return imageZoomFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof ImageZoomFragmentCallback) {
            listener = (ImageZoomFragmentCallback) context;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fileImage = bundle.getParcelable("file");
            titleVisibility = bundle.getBoolean("title_visibility", false);
            // If this instance already has isAutoPlay set when onCreate runs, it is cleared
            // instead of re-read from the arguments.
            if (isAutoPlay) {
                isAutoPlay = false;
            } else {
                isAutoPlay = bundle.getBoolean("auto_play");
            }
        }
        // Read after the arguments so it reflects the passed file; onViewCreated, playGif,
        // pauseGif, reset and onDestroy all branch on it.
        isGifImage = ImageUtils.isGifImage(fileImage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_zoom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSingleTap();
                }
            }
        });

        flImage = view.findViewById(R.id.layout_img);
        flImageGif = view.findViewById(R.id.layout_img_gif);
        // The still-image container starts visible and the GIF container hidden; playGif swaps
        // them only once the GIF is ready to play.
        flImage.setVisibility(View.VISIBLE);
        flImageGif.setVisibility(View.GONE);


        touchImageView = view.findViewById(R.id.image);

        gifView = view.findViewById(R.id.gif_view);
        // The GIF view starts paused so nothing animates until playGif decides to.
        gifView.pause();

        ivGifPlayIcon = view.findViewById(R.id.gif_view_play);
        ivGifPlayIcon.setVisibility(View.GONE);

        // The fast path needs all three checks to pass; it skips the still-image load, the zoom
        // reset and the tap listener below.
        if (isGifImage && isAutoPlay && ImageUtils.isInStorage(getActivity(), fileImage)) {
            playGif();
        } else {
            touchImageView.setTag(2);
            ImageUtils.setImage(getActivity(), touchImageView, fileImage, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    // Only after the still frame loads does a GIF either start playing or offer
                    // the play icon; a failed load leaves neither.
                    if (isGifImage) {
                        if (isAutoPlay) {
                            playGif();
                        } else {
                            ivGifPlayIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });

            touchImageView.resetZoom();
            touchImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (listener != null) {
                        // The title is re-applied after the tap because its visibility is read
                        // from the host, which may have changed in response to the tap.
                        boolean consumed = listener.onSingleTap();
                        // set title also
                        setImageTitle();
                        return consumed;
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        // Repeated taps are harmless because playGif returns early while the GIF is already
        // playing.
        ivGifPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playGif();
            }
        });

        flTitle = view.findViewById(R.id.title_layout);
        tvTitle = view.findViewById(R.id.title);
        setImageTitle();
    }

    /**
     * method to set image title if visible
     */
    private void setImageTitle() {
        // The title views are assigned only in onViewCreated, so calls made before the view
        // exists, such as an early reset(), do nothing.
        if (flTitle != null && tvTitle != null) {
            // All four conditions must hold; the host's getTitleVisibility value is then applied
            // directly as the view visibility.
            if (listener != null && fileImage != null && !TextUtils.isEmpty(fileImage.title) && titleVisibility) {
                flTitle.setVisibility(listener.getTitleVisibility());
                tvTitle.setText(fileImage.title);
            } else {
                flTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * method to reset zoom
     */
    public void reset() {
        // Zoom is reset only for still images, since GIFs are shown in the separate GIF view.
        if (!isGifImage && touchImageView != null) {
            touchImageView.resetZoom();
        }
        pauseGif();
        setImageTitle();
    }

    /**
     * play gif here
     */
    private void playGif() {
        // Does nothing for non-GIF files, before the view exists, or while already playing.
        if (isGifImage && gifView != null && !gifView.isPlaying()) {
            ivGifPlayIcon.setVisibility(View.GONE);
            // If the GIF view can play immediately, the containers are swapped right away;
            // otherwise the large GIF is loaded first and the swap happens in its success
            // callback. On error the play icon stays hidden and the still image remains.
            if (gifView.isReadyToPlay()) {
                flImage.setVisibility(View.GONE);
                flImageGif.setVisibility(View.VISIBLE);
                gifView.play();
            } else {

                // show large
                ImageUtils.setGifLarge(getActivity(), gifView, fileImage, true, 1, new ImageUtils.GifCallback() {
                    @Override
                    public void onSuccess() {
                        flImage.setVisibility(View.GONE);
                        flImageGif.setVisibility(View.VISIBLE);
                        gifView.play();
                    }

                    @Override
                    public void onError(String message) {

                    }
                });

            }
        }
    }

    /**
     * pause gif
     */
    private void pauseGif() {
        if (isGifImage && gifView != null) {
            gifView.pause();
            // Pausing always shows the play icon again so the user can restart playback.
            ivGifPlayIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isGifImage && gifView != null) {
            gifView.onDestroy();
        }
    }
}
