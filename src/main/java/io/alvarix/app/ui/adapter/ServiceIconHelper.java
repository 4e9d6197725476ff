/*
 * Wraps a service icon view that is either a bare FrameLayout or a ClipViewGroup holding one. The
 * constructor looks up the icon TextView and applies the background colour, corner clipping and
 * icon size once. The static helpers then tolerate a null helper or missing views.
 */
package io.alvarix.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.ui.view.ClipViewGroup;

/**
 * The component of Service Icon, reusable across different layouts.
 *
 */

class ServiceIconHelper {
    private FrameLayout flIcon;
    private TextView tvIcon;
    private ClipViewGroup cvgIcon;


    /**
     * Any other view type leaves all three fields null, so every step below and both static
     * helpers become no-ops. A size of 0 or less keeps the TextView's layout size; otherwise width
     * and height are changed in place on its existing params.
     */
    public ServiceIconHelper(View convertView, int size, int color, int radiusInPixel) {
        if (convertView instanceof FrameLayout) {
            this.flIcon = ((FrameLayout) convertView);
        } else if (convertView instanceof ClipViewGroup) {
            this.cvgIcon = ((ClipViewGroup) convertView);
            this.flIcon = cvgIcon.findViewById(R.id.layout_tv_icon);
        }

        if (flIcon != null) {
            tvIcon = flIcon.findViewById(R.id.tv_icon);
        }

        if (cvgIcon != null) {
            cvgIcon.setAllowClip(true);
            cvgIcon.setRadiusInPixel(radiusInPixel);
            cvgIcon.postInvalidate();
        }

        if (flIcon != null) {
            flIcon.setBackgroundColor(color);
        }

        if (tvIcon != null && size > 0) {
            ViewGroup.LayoutParams params = tvIcon.getLayoutParams();
            params.width = size;
            params.height = size;
        }

    }

    public static void setVisibility(ServiceIconHelper iconHelper, boolean visible) {
        if (iconHelper == null || iconHelper.flIcon == null) {
            return;
        }

        iconHelper.flIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static TextView getTextIcon(ServiceIconHelper iconHelper) {
        if (iconHelper != null) {
            return iconHelper.tvIcon;
        }

        return null;
    }

}
