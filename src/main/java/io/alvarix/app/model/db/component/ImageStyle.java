/*
 * Holds how an image should be clipped and scaled, and applies this to an ImageView and its
 * clipping container. parse fills radius, view and pivot from a map, defaulting to 4, CROP and
 * CENTER. The calls depend on order. initBgDrawable must run before onInitView, because clipping
 * is applied only when bgDrawable is set. setCropPivot must run once the view holds its drawable,
 * since the START and END crops rely on the matrix it builds.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;

import java.util.Map;

/**
 * Image style (radius + view + pivot) applied to native Android image views.
 */
public class ImageStyle {
    public int radius;
    /**
     * Not set by parse; initBgDrawable fills it, and it stays null when radius is below 1.
     */
    public Drawable bgDrawable;
    public ImageViewType view;
    public ImageViewPivot pivot;

    private ImageStyle() {

    }

    public static ImageStyle parse(Map<String, Object> map) {
        ImageStyle object = new ImageStyle();
        object.radius = JSONMapUtils.getInt(map, "radius", 4);
        object.view = ImageViewType.getByType(JSONMapUtils.getString(map, "view"), ImageViewType.CROP);
        object.pivot = ImageViewPivot.getByType(JSONMapUtils.getString(map, "pivot"), ImageViewPivot.CENTER);

        return object;
    }

    /**
     * mutate gives this style its own drawable state, so changing the colour and corner radius
     * does not alter other users of the shared round_rect resource. The radius value is passed
     * straight to setCornerRadius, which takes pixels.
     */
    public static void initBgDrawable(ImageStyle style, Context context) {
        if (style != null && style.radius >= 1) {
            if (style.bgDrawable == null) {
                style.bgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
            }

            if (style.bgDrawable instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) style.bgDrawable.mutate();
                drawable.setColor(Color.TRANSPARENT);
                drawable.setCornerRadius(style.radius);
            }
        }
    }

    public static void onInitView(ImageStyle style, ClipViewGroup clipViewGroup, ImageView ivImage) {
        if (style == null) {
            ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            if (clipViewGroup != null && style.bgDrawable != null) {
                if (style.view == ImageViewType.FIT) {
                    // With FIT, the image view and the container wrap their content so the
                    // container follows the scaled image height; both views must already have
                    // layout params.
                    ivImage.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    clipViewGroup.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }

                clipViewGroup.setClipProperties(true, style.bgDrawable, style.radius);
            }

            switch (style.view) {
                case FIT:
                    ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;

                case CROP:
                    switch (style.pivot) {
                        case START:
                            // START and END use MATRIX here and get their actual offset later from
                            // setCropPivot, while CENTER leaves the work to CENTER_CROP.
                            ivImage.setScaleType(ImageView.ScaleType.MATRIX);
                            break;

                        case CENTER:
                            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;

                        case END:
                            ivImage.setScaleType(ImageView.ScaleType.MATRIX);
                            break;
                    }
                    break;
            }
        }
    }

    public static void setCropPivot(final ImageStyle imageStyle, final ImageView ivImage) {
        if (imageStyle == null) {
            return;
        }

        if (imageStyle.view == ImageViewType.FIT) {
            return;
        }

        if (imageStyle.pivot == ImageViewPivot.CENTER) {
            return;
        }

        ViewUtils.getViewSize(ivImage, new ViewUtils.ViewSizeCallback() {
            @Override
            public void size(final int width, final int height) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = ivImage.getDrawable();

                        Matrix matrix = ivImage.getImageMatrix();
                        matrix.reset();

                        float imgW = drawable.getIntrinsicWidth(),
                                imgH = drawable.getIntrinsicHeight();

                        // Takes the larger ratio so the image covers the view: a 600x600 image in
                        // a 300x200 view scales by max(0.5, 0.333) = 0.5 to 300x300. START keeps
                        // the top-left corner and crops 100 px at the bottom. END shifts the image
                        // by (0, -100) to show the bottom edge.
                        float scale = Math.max(width / imgW, height / imgH);
                        matrix.postScale(scale, scale);

                        if (imageStyle.pivot == ImageViewPivot.END) {
                            float scaledWidth = imgW * scale,
                                    scaledHeight = imgH * scale;

                            matrix.postTranslate(width - scaledWidth, height - scaledHeight);
                        }

                        ivImage.setImageMatrix(matrix);
                    }
                });
            }
        });
    }
}
