package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that clips its own background and its children to a rounded rectangle while
 * clipping is allowed and the radius is above 0.
 */
public class ClipViewGroup extends FrameLayout {

    private boolean allowClip;
    private float radiusInPixel;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public ClipViewGroup(Context context) {
        super(context);
        init();
    }

    public ClipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // draw() must run even without a background, because the clip is applied there.
        setWillNotDraw(false);
    }

    /**
     * The shape drawable is shared between many views by its callers, so the view keeps its own
     * copy as background. A null drawable leaves the background unchanged.
     */
    public void setClipProperties(boolean allowClip, Drawable bgDrawable, float radiusInPixel) {
        if (bgDrawable != null) {
            Drawable.ConstantState state = bgDrawable.getConstantState();
            setBackground(state != null ? state.newDrawable(getResources()).mutate() : bgDrawable);
        }
        this.allowClip = allowClip;
        setRadiusInPixel(radiusInPixel);
    }

    public void setAllowClip(boolean allowClip) {
        this.allowClip = allowClip;
        invalidate();
    }

    public void setRadiusInPixel(float radiusInPixel) {
        this.radiusInPixel = radiusInPixel;
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int width, int height) {
        clipPath.reset();
        clipRect.set(0, 0, width, height);
        clipPath.addRoundRect(clipRect, radiusInPixel, radiusInPixel, Path.Direction.CW);
    }

    private boolean isClipping() {
        return allowClip && radiusInPixel > 0 && getWidth() > 0 && getHeight() > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isClipping()) {
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
