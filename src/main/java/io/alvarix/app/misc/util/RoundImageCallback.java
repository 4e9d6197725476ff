/*
 * Picasso load callback that, when center-crop is enabled, resizes the request to the given width
 * and height and crops around the chosen gravity. Errors and success are ignored.
 */
package io.alvarix.app.misc.util;

import android.view.Gravity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RoundImageCallback extends ImageUtils.ImageCallback {
    private int width, height, gravity;
    private boolean isCenterCrop;

    public RoundImageCallback(int width, int height, boolean isCenterCrop) {
        // Defaults the crop anchor to Gravity.CENTER.
        this(width, height, Gravity.CENTER, isCenterCrop);
    }

    public RoundImageCallback(int width, int height, int gravity, boolean isCenterCrop) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.isCenterCrop = isCenterCrop;
    }

    @Override
    public void onLoadPicasso(Picasso picasso, RequestCreator requestCreator) {
        // The base setup runs first, then resize is applied because Picasso's centerCrop needs
        // target dimensions to take effect.
        super.onLoadPicasso(picasso, requestCreator);
        if (isCenterCrop) {
            requestCreator.resize(width, height);
            requestCreator.centerCrop(gravity);
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onSuccess() {
    }
}
