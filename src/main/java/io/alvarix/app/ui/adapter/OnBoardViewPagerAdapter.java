/*
 * Pages through one onboarding screen per image and ends with a splash page, building both from
 * SplashPageFragment; a null or empty image list gives only the splash page.
 */
package io.alvarix.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.ui.fragment.SplashPageFragment;

import java.util.ArrayList;

/**
 * The main OnBoard ViewPager.PagerAdapter
 */
public class OnBoardViewPagerAdapter extends FragmentStatePagerAdapter {
    private int projectId;
    private ArrayList<DBFileModel> onBoardImages;

    public OnBoardViewPagerAdapter(FragmentManager fm, int projectId, ArrayList<DBFileModel> onBoardImages) {
        super(fm);
        this.projectId = projectId;
        this.onBoardImages = onBoardImages;
    }

    @Override
    public Fragment getItem(int position) {
        // Loading last splash page
        if (position == getCount() - 1) {
            // The last position is the splash page, created with file id 0 and the flag set; e.g.
            // 3 images give 4 pages, positions 0 to 2 show images and position 3 is the splash.
            return SplashPageFragment.newInstance(projectId, 0, true);
        } else { // Show custom OnBoard image
            return SplashPageFragment.newInstance(projectId, onBoardImages.get(position).id, false);
        }
    }

    @Override
    public int getCount() {
        return onBoardImages != null && !onBoardImages.isEmpty() ? onBoardImages.size() + 1 : 1;
    }
}
