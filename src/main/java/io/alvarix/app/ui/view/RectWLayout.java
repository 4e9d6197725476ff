package io.alvarix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Relative layout whose height follows its width: height = width * ratioY / ratioX. Both ratios
 * start at 1, which gives a square.
 */
public class RectWLayout extends RelativeLayout {

    private float ratioX = 1f;
    private float ratioY = 1f;

    public RectWLayout(Context context) {
        super(context);
    }

    public RectWLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectWLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRatioX() {
        return ratioX;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
        requestLayout();
    }

    public float getRatioY() {
        return ratioY;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
        requestLayout();
    }

    /**
     * The width is measured as usual, then the height is fixed from it. For example, a width of
     * 1080 with ratios 1 and 0.5 gives a height of 540. A ratioX of 0 or less keeps the normal
     * measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioX <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * ratioY / ratioX);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
