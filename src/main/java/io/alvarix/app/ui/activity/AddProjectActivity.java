/*
 * Shows one project received through the intent, with its title and a banner pager, and lets the
 * user cancel or add it through APIClient.addProject. The BaseActivity hook overrides share the
 * catalog field: readIntent fills it, isValidActivity reports whether it is non-null, and
 * configData and updateUI dereference it. Pressing download shows a progress dialog and starts the
 * request with this activity as callback. onApiClientSuccess then hides the dialog and closes the
 * screen.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.dialog.StatusProgressDialog;

import java.util.ArrayList;

public class AddProjectActivity extends BaseActivity implements ViewPager.OnPageChangeListener, APIClientCallBack {

    private static final String LOG_CLASS = "AddCatalogActivity";

    //global var
    private DBProjectModel catalog;
    /**
     * Backs the pager; populateBanners clears and refills it and getPageCount reads its size.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    //ViewPager
    private ViewPager vpBanners;
    private LinearLayout llPagerDots;
    /**
     * Built by setUiPageViewController only when there are two or more banners; onPageSelected
     * indexes it by page position.
     */
    private ImageView[] ivDots;

    //Button
    private Button bDownload;
    private Button bCancel;

    //TextView
    private TextView tvTitle;
    private TextView tvDescription;

    //CallBack
    private APIClientCallBack apiClientCallBack = AddProjectActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LOG_CLASS and the layout id are handed to the base class setup.
        setupActivity(LOG_CLASS, R.layout.activity_add_project);
    }

    @Override
    public void readIntent() {
        // Null when the intent lacks a "catalog" extra, which isValidActivity then reports as
        // invalid.
        catalog = getIntent().getParcelableExtra("catalog");
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);
        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);
        bDownload = findViewById(R.id.download);
        bCancel = findViewById(R.id.cancel);
    }

    @Override
    public void configView() {
        bDownload.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));
        bCancel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_cancel));
    }

    @Override
    public void setListener() {
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without any API call.
                finish();
            }
        });

        bDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                catalogAdd();
            }
        });
    }

    @Override
    public void loadFromStorage() {
    }

    @Override
    public void updateUI() {
        tvTitle.setText(catalog.title);

        populateBanners();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // With 3 banners and position 2, all three dots are reset to unselected and then ivDots[2]
        // is marked selected. The count > 1 guard is the same one under which
        // setUiPageViewController creates ivDots.
        int count = getPageCount();

        if (count > 1) {
            for (int i = 0; i < count; i++)
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // Hidden before the tag check, so the dialog closes for any successful request, while the
        // screen closes only for PROJECT_USER_ADD.
        StatusProgressDialog.hide(dialogContextWrapper);

        if (apiTag == APITag.PROJECT_USER_ADD)
            finish();
    }

    /***
     * Add catalog through the API
     */
    private void catalogAdd() {
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
        // Only the project id is sent; the reply arrives through onApiClientSuccess.
        APIClient.addProject(mContext, apiClientCallBack, catalog.id);
    }

    //ViewPager Banners Section
    private void populateBanners() {
        bannersForUI.clear();
        // The list is empty right after clear, so this check always passes and the pager ends up
        // with exactly one item, the default banner for catalog.id.
        if (getPageCount() == 0)
            bannersForUI.add(DBImageModel.getDefaultBanner(catalog.id));

        getPageCount();
    }

    private int getPageCount() {
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int count = getPageCount();
        if (count > 1) {
            // Clearing first keeps dots from piling up if this runs again.
            llPagerDots.removeAllViews();
            ivDots = new ImageView[count];
            LayoutInflater inflater = LayoutInflater.from(this);

            for (int i = 0; i < count; i++) {
                // attachToRoot is false so the view takes llPagerDots' layout params without being
                // attached yet; addView below attaches it.
                ivDots[i] = (ImageView) inflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }

            // The first dot starts selected to match the pager's initial page 0.
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }
}
