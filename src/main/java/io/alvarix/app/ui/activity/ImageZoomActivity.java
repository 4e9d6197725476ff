/*
 * Shows the images of a list of files passed in the intent as a swipeable pager, starting at a
 * given position. With two or more files, a tab strip of thumbnails is linked to the pager. A
 * single tap toggles the action bar and the tab strip together, and showContent records the result
 * for getTitleVisibility.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.ui.adapter.ImageAdapter;
import io.alvarix.app.ui.fragment.ImageZoomFragment;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ImageZoomFragmentCallback;

import java.util.ArrayList;

public class ImageZoomActivity extends BaseHeaderActivity implements ViewPager.OnPageChangeListener, ImageZoomFragmentCallback
{
    private static final String LOG_CLASS="ImageZoomActivity";

    private ViewPager viewPager;
    private ArrayList<DBFileModel> files;
    private int position;
    private boolean titleVisibility;
    private boolean showContent;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS,R.layout.activity_image_zoom, TAG.NO_TITLE);

        ViewUtils.showActionBar(this);
    }

    @Override
    public void readIntent()
    {
        super.readIntent();
        Intent intent=getIntent();
        // position defaults to the first image and title visibility to hidden when the extras are
        // absent.
        files=intent.getParcelableArrayListExtra("files");
        position=intent.getIntExtra("position",0);
        titleVisibility=intent.getBooleanExtra("title_visibility",false);
    }

    @Override
    public boolean isValidActivity()
    {
        // Rejects the activity when no files were passed or the list is empty.
        return super.isValidActivity() && files!=null && !files.isEmpty();
    }

    @Override
    public void findView()
    {
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        tabLayout=(TabLayout)findViewById(R.id.tab_layout);
    }

    @Override
    public void configView()
    {
        // Starts showContent from whatever the action bar currently shows.
        showContent= ViewUtils.isActionBarVisible(this);

        // The adapter and tabs are built only once, so later configView calls leave the pager as
        // it is.
        if(viewPager.getAdapter()==null)
        {
            viewPager.setAdapter(new ImageAdapter(getSupportFragmentManager(),files,position,titleVisibility));

            int size=files.size();

            if(size<2)
            {
                tabLayout.setVisibility(View.GONE);
            }
            else
            {
                // Linking the tab strip to the pager creates one tab per page, so getTabAt(index)
                // below finds a tab for each file.
                tabLayout.setupWithViewPager(viewPager,true);
                tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

                LayoutInflater inflater=LayoutInflater.from(this);
                for (int index=0;index<size;index++)
                {
                    View tabView =inflater.inflate(R.layout.layout_tab_image_view,null,false);
                    ImageView imageView=(ImageView)tabView.findViewById(R.id.image_view);

                    DBFileModel fileModel=files.get(index);
                    if(fileModel==null)
                        imageView.setBackgroundResource(R.drawable.vp_default);
                    else
                        ImageUtils.setImage(mContext,imageView,fileModel);
                    tabLayout.getTabAt(index).setCustomView(tabView);
                }

                tabLayout.setVisibility(showContent? View.VISIBLE : View.GONE);
            }
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void setListener()
    {
        // Removing before adding keeps the listener registered only once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageSelected(int position)
    {
        PagerAdapter pagerAdapter=viewPager.getAdapter();
        if(pagerAdapter instanceof ImageAdapter)
        {
            // Resets the newly selected page's image, so it does not keep the zoom left from an
            // earlier visit.
            Fragment fragment=((ImageAdapter)pagerAdapter).getCurrentFragment(position);
            if(fragment!=null && fragment instanceof ImageZoomFragment)
                ((ImageZoomFragment)fragment).reset();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public void updateUI() {}

    @Override
    public boolean onSingleTap()
    {
        showContent = ViewUtils.toggleActionBar(this);
        if(tabLayout!=null)
            tabLayout.setVisibility(showContent? View.VISIBLE : View.GONE);
        // Returns false after toggling.
        return false;
    }

    @Override
    public int getTitleVisibility()
    {
        return showContent? View.VISIBLE : View.GONE;
    }
}
