/*
 * Feeds a ViewPager with fragments and optional tab titles held in two parallel lists, where a
 * title belongs to the fragment at the same index. The adapter keeps the lists it is given instead
 * of copying them, so changes made by the caller or through addFragment and clear show up in
 * getCount and getItem once the pager is notified.
 */
package io.alvarix.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> listFragment;
    private ArrayList<String> listNames;
    /**
     * When true, getItemPosition reports every fragment as gone, so the pager rebuilds its pages
     * after a data change.
     */
    private boolean removeCache;

    public ViewPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>(), new ArrayList<String>());
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment) {
        this(fm, listFragment, new ArrayList<String>());
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listNames) {
        this(fm, listFragment, listNames, false);
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listNames, boolean removeCache) {
        super(fm);
        this.listFragment = listFragment;
        this.listNames = listNames;
        this.removeCache = removeCache;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    public void addFragment(Fragment f) {
        // Null and already present fragments are skipped, with contains comparing by equals, so
        // adding the same instance twice leaves the count unchanged.
        if (f != null && !listFragment.contains(f)) {
            listFragment.add(f);
        }
    }

    public void addFragment(Fragment f, String name) {
        // The title is appended only when the fragment is, so this overload keeps both lists
        // growing together.
        if (f != null && !listFragment.contains(f)) {
            listFragment.add(f);
            listNames.add(name);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no stored title, for example position 2 when only two names exist, falls
        // back to the base class title.
        if (position >= 0 && position < listNames.size()) {
            return listNames.get(position);
        }

        return super.getPageTitle(position);
    }

    public void clear() {
        listFragment.clear();
        listNames.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager discard and recreate each page on notifyDataSetChanged;
        // otherwise the base answer, which keeps existing pages in place, is used.
        return this.removeCache ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
    }

}
