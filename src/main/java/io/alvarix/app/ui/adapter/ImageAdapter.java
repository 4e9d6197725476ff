/*
 * Supplies a ViewPager with one ImageZoomFragment per DBFileModel in the list and lets the
 * state-saving pager create and destroy fragments as the user swipes. Only the first fragment
 * built for the starting position is flagged as selected. A position-to-fragment map tracks the
 * fragments that currently exist, so callers can reach the live fragment for a page.
 */
package io.alvarix.app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.ui.fragment.ImageZoomFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DBFileModel> list;
    private int selectedPos;
    private boolean once = true, titleVisibility;
    private HashMap<Integer, Fragment> map = new HashMap<>();

    public ImageAdapter(FragmentManager childFM, ArrayList<DBFileModel> list, int position, boolean titleVisibility) {
        super(childFM);
        this.list = list;
        this.selectedPos = position;
        this.titleVisibility = titleVisibility;
    }

    @Override
    public Fragment getItem(int position) {
        boolean isSelected = false;
        // The once flag is cleared on the first match, so a starting page that is later destroyed
        // and rebuilt gets isSelected false. Example: starting at 2, the first getItem(2) passes
        // true and any later getItem(2) passes false.
        if (once && this.selectedPos == position) {
            isSelected = true;
            once = false;
        }
        return ImageZoomFragment.newInstance(list.get(position), titleVisibility, isSelected);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The super call can hand back a restored fragment without calling getItem, so recording
        // the fragment here covers both new and restored pages.
        map.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the fragment is torn down, so getCurrentFragment never
        // returns a destroyed page.
        map.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position whose fragment has not been instantiated yet or has already been
     * destroyed.
     */
    public Fragment getCurrentFragment(int position) {
        return map.get(position);
    }
}
