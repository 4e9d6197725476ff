/*
 * Draws a count badge into the ic_badge layer of a layered icon. It reuses the BadgeDrawable
 * already in that layer when there is one, so colours and text update in place, and a negative
 * count clears the layer instead.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import io.alvarix.app.R;
import io.alvarix.app.ui.view.BadgeDrawable;

public class BadgeUtils {
    public static void setBadgeCount(Context context, LayerDrawable icon, int color, int textColor, int orderCount) {
        BadgeDrawable badgeDrawable;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badgeDrawable = (BadgeDrawable) reuse;
        } else {
            badgeDrawable = new BadgeDrawable(context);
        }
        badgeDrawable.setTextColor(textColor);
        badgeDrawable.setBadgeColor(color);
        badgeDrawable.setBadgeStrokeColor(textColor);
        badgeDrawable.invalidateSelf();
        String orderCountString = AppUtils.getOrderCountInLimitedString(orderCount);
        badgeDrawable.setCount(orderCountString);

        // mutate() gives this icon its own drawable state, so swapping the layer does not change
        // other drawables loaded from the same resource.
        icon.mutate();
        // A count of zero still installs the badge, but with the empty text that
        // getOrderCountInLimitedString returns for it.
        if (orderCount < 0) {
            icon.setDrawableByLayerId(R.id.ic_badge, null);
        } else {
            icon.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
        }
    }
}
