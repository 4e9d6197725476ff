package io.alvarix.app.ui.helper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.adapter.BannerAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Drives one banner block: a ViewPager of banner images, a row of page dots and previous/next
 * arrows, all found inside the banner's RelativeLayout. The pager settings (dot colours, dot and
 * arrow visibility, autoplay) come with each updateUI call.
 *
 * Views looked up in the layout: R.id.banners (ViewPager), R.id.pagerDots (LinearLayout the dots
 * are added to), R.id.prev_btn and R.id.next_btn (arrows). The dots and arrows are optional.
 */
public class BannerLayoutHelper implements AutoScrollImageCallback {

    private BaseActivity activity;
    private int themeBGColor;

    private ViewPager viewPager;
    private LinearLayout llPagerDots;
    private View vPrev;
    private View vNext;

    private Pager pager;
    private BannerAdapter adapter;
    private View[] dots;
    private int dotColor;
    private int dotActiveColor;

    /**
     * The project is part of the callers' signature; nothing in the banner depends on it.
     */
    public BannerLayoutHelper(BaseActivity activity, DBProjectModel project, int themeBGColor) {
        this.activity = activity;
        this.themeBGColor = themeBGColor;
    }

    /**
     * Called once per holder. The arrows' backgrounds take the theme colour, and a tap on an arrow
     * moves one page.
     */
    public void findView(RelativeLayout rlBanner) {
        viewPager = rlBanner.findViewById(R.id.banners);
        llPagerDots = rlBanner.findViewById(R.id.pagerDots);
        vPrev = rlBanner.findViewById(R.id.prev_btn);
        vNext = rlBanner.findViewById(R.id.next_btn);

        // Added once per holder in findView; binding again in updateUI must not add it again, or
        // each page change would run updateIndicators once per listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reads the adapter, dots and pager fields at call time, so it follows whatever
                // the latest updateUI bound.
                updateIndicators(position);
            }
        });

        if (vPrev != null) {
            ViewUtils.setColorFilterOnDrawable(vPrev.getBackground(), themeBGColor);
            vPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewPager.getCurrentItem();
                    // The arrows stop at the ends and do not wrap round, unlike autoScroll.
                    if (position > 0) {
                        viewPager.setCurrentItem(position - 1, true);
                    }
                }
            });
        }

        if (vNext != null) {
            ViewUtils.setColorFilterOnDrawable(vNext.getBackground(), themeBGColor);
            vNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewPager.getCurrentItem();
                    if (position < getPageCount() - 1) {
                        viewPager.setCurrentItem(position + 1, true);
                    }
                }
            });
        }
    }

    /**
     * Called on every bind. A new adapter is set each time, so a recycled holder starts again at
     * the first banner. A null pager keeps the dots shown, the arrows hidden and autoplay off.
     */
    public void updateUI(ArrayList<DBFileModel> files, Pager pager, ImageStyle imageStyle, BannerAdapter.Callback callback) {
        // Stored first because updateIndicators, run at the end of this method, reads it for dot
        // and arrow visibility.
        this.pager = pager;
        // Defaults match Pager.parse when the colours are missing or invalid.
        dotColor = ColorUtils.getColor(activity, pager != null ? pager.color : "#0f0f0f", R.color.vp_black);
        dotActiveColor = ColorUtils.getColor(activity, pager != null ? pager.active_color : "#00ceec", R.color.vp_black);

        // The adapter must be set before createDots and updateIndicators, since both count pages
        // through it.
        adapter = new BannerAdapter(activity, files, imageStyle, callback);
        viewPager.setAdapter(adapter);

        createDots();
        // The page listener only runs on later page changes, so the state for the page now shown
        // is applied here.
        updateIndicators(viewPager.getCurrentItem());
    }

    /**
     * Moves to the next banner, back to the first after the last, when autoplay is on, there is
     * more than one banner and the pager is on screen. The jump back to the first is not animated.
     */
    @Override
    public void autoScroll() {
        // isShown skips ticks for a banner that is off screen, so a holder scrolled away does not
        // keep turning pages.
        if (pager == null || !pager.autoplay || viewPager == null || !viewPager.isShown()) {
            return;
        }
        int count = getPageCount();
        if (count > 1) {
            // With 3 banners, from index 2 this gives (2 + 1) % 3 = 0, and that step is made
            // without animation.
            int next = (viewPager.getCurrentItem() + 1) % count;
            viewPager.setCurrentItem(next, next != 0);
        }
    }

    private int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * One round dot per banner, 8 dp wide with 4 dp on each side. No dots are made for a single
     * banner.
     */
    private void createDots() {
        // Cleared first so updateIndicators never recolours dots left from an earlier adapter,
        // including when there is no dot row or only one banner.
        dots = null;
        if (llPagerDots == null) {
            return;
        }
        llPagerDots.removeAllViews();
        int count = getPageCount();
        if (count <= 1) {
            return;
        }

        // At density 2 this gives 16 px dots with 8 px on each side, so 32 px between dot centres.
        int size = Math.round(ViewUtils.getDpToPx(activity, 8));
        int margin = Math.round(ViewUtils.getDpToPx(activity, 4));
        dots = new View[count];
        for (int i = 0; i < count; i++) {
            View dot = new View(activity);
            // Each dot needs its own drawable because updateIndicators recolours them one by one;
            // a shared drawable would give all dots the same colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(dotColor);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            llPagerDots.addView(dot, params);
            dots[i] = dot;
        }
    }

    /**
     * Colours the dot of the current banner and shows each arrow only where it can move, for
     * example no previous arrow on the first banner.
     */
    private void updateIndicators(int position) {
        int count = getPageCount();

        if (llPagerDots != null) {
            // Without pager settings the dots still show, but never for a single banner.
            boolean dotsVisible = (pager == null || pager.dots_visibility) && count > 1;
            llPagerDots.setVisibility(dotsVisible ? View.VISIBLE : View.GONE);
        }
        if (dots != null) {
            for (int i = 0; i < dots.length; i++) {
                // The cast holds because createDots gives every dot a GradientDrawable background.
                GradientDrawable drawable = (GradientDrawable) dots[i].getBackground();
                drawable.setColor(i == position ? dotActiveColor : dotColor);
            }
        }

        // Unlike the dots, the arrows stay hidden unless pager settings are present and turn them
        // on.
        boolean arrowsVisible = pager != null && pager.arrows_visibility && count > 1;
        if (vPrev != null) {
            vPrev.setVisibility(arrowsVisible && position > 0 ? View.VISIBLE : View.GONE);
        }
        if (vNext != null) {
            // With 3 banners at index 2 the next arrow is hidden and the previous one shown.
            vNext.setVisibility(arrowsVisible && position < count - 1 ? View.VISIBLE : View.GONE);
        }
    }
}
