package io.alvarix.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import io.alvarix.app.ui.utils.ViewUtils;

/**
 * Count badge drawn as a filled circle with a thin outline and the count text in its centre. It is
 * placed as a layer over an icon, in the top-right corner of its bounds. An empty count draws
 * nothing.
 */
public class BadgeDrawable extends Drawable {

    private Paint badgePaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Rect textRect = new Rect();
    private String count = "";
    private float strokeWidth;

    public BadgeDrawable(Context context) {
        float textSize = ViewUtils.getDpToPx(context, 9);
        strokeWidth = ViewUtils.getDpToPx(context, 1);

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);
        badgePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    public void setBadgeColor(int color) {
        badgePaint.setColor(color);
        invalidateSelf();
    }

    public void setBadgeStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    /**
     * The text is shown as given, for example "7" or "99+"; null or empty hides the badge.
     */
    public void setCount(String count) {
        this.count = count == null ? "" : count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (TextUtils.isEmpty(count)) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The badge is a circle filling the icon's top-right quarter, for example radius 18 at
        // (54, 18) on a 72 px icon.
        float radius = Math.min(width, height) / 4;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;

        // "99+" is wider than the circle at the normal size, so the text shrinks to fit.
        float textSize = textPaint.getTextSize();
        float maxTextWidth = radius * 2 - strokeWidth * 2;
        float textWidth = textPaint.measureText(count);
        if (textWidth > maxTextWidth && textWidth > 0) {
            textPaint.setTextSize(textSize * maxTextWidth / textWidth);
        }

        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, strokePaint);

        // The text baseline is moved down by half the text height to centre it vertically.
        textPaint.getTextBounds(count, 0, count.length(), textRect);
        float textHeight = textRect.bottom - textRect.top;
        canvas.drawText(count, centerX, centerY + (textHeight / 2f), textPaint);

        textPaint.setTextSize(textSize);
    }

    @Override
    public void setAlpha(int alpha) {
        // The badge keeps its colours' own alpha.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The badge colours are set directly and are not filtered.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
