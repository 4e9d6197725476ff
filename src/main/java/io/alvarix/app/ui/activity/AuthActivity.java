/*
 * Runs a sign-in screen that shows onboarding pages, then lets the user log in by phone or
 * continue without an account, and reports the outcome to its caller as an activity result.
 * loadFromStorage reads the project's channel to decide whether the login screen and skip link are
 * shown and which onboarding images load. configView and setListener then build the pager, its dot
 * tabs and the skip link from those images. Login may first pass through a permission screen and
 * then PhoneAuthActivity, whose phone number goes to APIClient.authLogin; onApiClientSuccess
 * handles the server reply and may open a profile screen. The action field carries the pending
 * choice across the permission screen, and the screen closes only through resultOk, resultCanceled
 * or the pass-through at the end of onActivityResult.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.component.Channel;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.OnBoardViewPagerAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.listener.OnBoardCallback;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Serves as its own API callback and as the OnBoardCallback whose login, continueWithoutLogin and
 * query methods are overridden below.
 */
public class AuthActivity extends BaseHeaderActivity implements APIClientCallBack, OnBoardCallback {

    private static final String LOG_CLASS = "AuthActivity";
    /**
     * Request code for PhoneAuthActivity; onActivityResult reads the returned phone number under
     * this code.
     */
    private static final int RC_SIGN_IN = 123;

    /**
     * Stored in action while the permission screen is open, then compared in onActivityResult to
     * decide which flow to resume.
     */
    private static final int ACTION_LOGIN = 541;
    private static final int ACTION_CONTINUE_WITH_OUT_LOGIN = 542;

    private RelativeLayout rlAuthLayout;
    private RelativeLayout rlSplashLayout;

    private ViewPager vp;
    private TabLayout tabLayout;
    private TextView tvSkip;

    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Null unless loadFromStorage ran the enterprise channel branch. The code treats the pager as
     * one page per image plus a final page at index size, so with 3 images the last page is index
     * 3.
     */
    private ArrayList<DBFileModel> onBoardImages;

    /**
     * Both flags are reset on every loadFromStorage call before the channel can override them.
     */
    private boolean showLoginSkip;
    private boolean showLoginScreen;

    /**
     * When true, the channel settings are not read and skipping cancels instead of marking the
     * user as continuing without login.
     */
    private boolean isLoginToContinue;
    private int action;
    private boolean isStartActivityForResult;
    private Bundle extraData;

    /**
     * Handed to APIClient.authLogin so the login reply arrives in onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setupActivity (LOG_CLASS, R.layout.activity_auth, TAG.NO_ACTION_BAR);

    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_CANCELED and no extra data, so the caller can tell it
        // apart from a completed login.
        resultCanceled();
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void readIntent() {
        super.readIntent();
        isLoginToContinue = getIntent().getBooleanExtra("isLoginToContinue", false);
        // Kept only so resultOk can return it to the caller unchanged.
        extraData = getIntent().getBundleExtra("extra_data");
        isStartActivityForResult = getIntent().getBooleanExtra("is_start_activity_for_result", false);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Defaults are login screen shown and skip hidden. Only an enterprise app that is not in
        // login-to-continue mode and has a channel replaces them, and a private project never
        // takes the skip setting from the channel.
        showLoginScreen = true;
        showLoginSkip = false;
        if(project != null) {
            if (AppUtils.isEnterpriseApp(mContext)) {
                if (!isLoginToContinue) {
                    Channel channel = project.getChannel();
                    if (channel != null) {
                        showLoginScreen = channel.is_show_login_screen;
                        if(!AppUtils.isPrivateProject(project)) {
                            showLoginSkip = channel.is_show_login_skip;
                        }
                        // Turns the channel's onboarding file ids into the file models the pager
                        // adapter shows.
                        onBoardImages = DatabaseClient.getListFilesByIds(mContext, channel.onboarding_file_ids);
                    }
                }
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void findView() {
        rlAuthLayout = findViewById(R.id.auth_layout);
        rlSplashLayout = findViewById(R.id.splash_layout);

        vp = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        tvSkip = findViewById(R.id.skip);
    }

    @Override
    public void configView() {
        tvSkip.setVisibility(View.GONE);

        tvSkip.setText(LocalizeStringUtils.getString(mContext, R.string.txt_skip));

        // Only the first call builds the adapter, so later configView calls keep the existing
        // adapter and its current page.
        if(vp.getAdapter() == null) {

            // Passes 0 as the project id when no project is loaded.
            OnBoardViewPagerAdapter pagerAdapter = new OnBoardViewPagerAdapter(getSupportFragmentManager(), project == null ? 0 : project.id, onBoardImages);
            vp.setAdapter(pagerAdapter);

            // Without onboarding images the dot tabs are hidden and initTab is not run.
            if (onBoardImages == null || onBoardImages.isEmpty()) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(vp, true);
                initTab();
            }
        }


        if (AppUtils.isEnterpriseApp(mContext)) {
            if (onBoardImages != null && !onBoardImages.isEmpty()) {
                tvSkip.setVisibility(View.VISIBLE);
                // The skip link stays hidden when the pager already sits on the final page, for
                // example item 3 with 3 images.
                if (vp.getCurrentItem() == onBoardImages.size()) {
                    tvSkip.setVisibility(View.GONE);
                }
            }
        }

    }

    private void initTab() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // One dot per image plus one for the final page, so 3 images give 4 dots.
        int pageSize = 1 + (onBoardImages == null ? 0 : onBoardImages.size());

        for (int i = 0; i < pageSize; i++) {

            View view = inflater.inflate(R.layout.layout_splash_dot_imageview, null, false);
            ImageView imageView = view.findViewById(R.id.image_view);
            setDotDrawable(imageView, false);
            // Depends on setupWithViewPager having already created the tabs, which configView does
            // just before calling initTab.
            tabLayout.getTabAt(i).setCustomView(view);
        }

        // Marks the first dot as selected, since every dot was drawn unselected in the loop.
        setDotDrawable(tabLayout.getTabAt(0), true);

        // Swaps dot appearance as the selected tab changes; reselecting the same tab changes
        // nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setDotDrawable(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setDotDrawable(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Does nothing when the tab has no custom view; otherwise it restyles the dot inside that
     * view.
     */
    private void setDotDrawable(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView iv = customView.findViewById(R.id.image_view);
            setDotDrawable(iv, isSelected);
        }
    }

    private void setDotDrawable(ImageView imageView, boolean isSelected) {
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, (isSelected ? R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots)));

            // The selected dot uses dot_width and the others dot_width_small, rounded to whole
            // pixels and applied to both width and height.
            int dimen = Math.round(getResources().getDimension((isSelected ? R.dimen.dot_width : R.dimen.dot_width_small)));
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // When the view has no layout params yet, new ones are made at the computed square
            // size instead of edited in place.
            if (params == null) {
                params = new ViewGroup.LayoutParams(dimen, dimen);
            } else {
                params.width = dimen;
                params.height = dimen;
            }
            imageView.setLayoutParams(params);

            // The theme colour tint is applied only when a project is loaded; otherwise the
            // drawable keeps its own colour.
            if(project != null) {
                imageView.setColorFilter(getThemeBGColor());
            }
        }
    }

    @Override
    public void setListener() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLoginPage();
            }
        });

        // The listener is created once, and removing it before adding keeps repeated setListener
        // calls from registering it twice.
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // On the final page the skip link hides; on an image page its text is white
                    // over a dark background colour and gray otherwise, then it is shown.
                    if (onBoardImages != null && position == onBoardImages.size()) {
                        tvSkip.setVisibility(View.GONE);
                    } else {
                        if (ViewUtils.isDarkTheme(onBoardImages.get(position).getBgColor())) {
                            tvSkip.setTextColor(Color.WHITE);
                        }else {
                            tvSkip.setTextColor(Color.GRAY);
                        }
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
        }
        vp.removeOnPageChangeListener(pageChangeListener);
        vp.addOnPageChangeListener(pageChangeListener);
    }

    private void moveToLoginPage() {
        // Jumps straight to the final page at index size, which with 3 images is page 3; with no
        // images only the link is hidden.
        tvSkip.setVisibility(View.GONE);
        if (onBoardImages != null)
            vp.setCurrentItem(onBoardImages.size());
    }

    /**
     * true shows the auth layout and hides the splash layout, false does the reverse; either view
     * may be missing and is then skipped.
     */
    private void showAuthLayout(boolean isAuthLayout) {
        if (rlSplashLayout != null) {
            rlSplashLayout.setVisibility(isAuthLayout ? View.GONE : View.VISIBLE);
        }

        if (rlAuthLayout != null) {
            rlAuthLayout.setVisibility(isAuthLayout ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true when the caller may go on at once. While "isPermissionAsk" is still set on API
     * 23 and later, it opens PermissionActivity, records the pending action and returns false.
     * onActivityResult resumes that action under REQUEST_PERMISSION_ACTIVITY.
     */
    private boolean isPermissionGranted(int action) {
        if (SPHelper.getBoolean(mContext, "isPermissionAsk", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.action = action;

                Intent intent = new Intent(mContext, PermissionActivity.class);
                intent.putExtra("permission_check_activity", true);
                intent.putExtra("is_finish_on_req_permission", true);
                startActivityForResult(intent, REQUEST_PERMISSION_ACTIVITY);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // Checked before the tag, so a failed reply for any request logs a failed login, shows a
        // toast and cancels the screen.
        if ("api_client_failed".equalsIgnoreCase(result)) {
            AnalyticsUtils.logEvent(
                    mContext,
                    new AnalyticsModel(
                            AnalyticsConstants.EVENT.LOGIN_FAILED,
                            AnalyticsConstants.SOURCE.SYSTEM
                    )
            );

            StatusProgressDialog.hide(dialogContextWrapper);
            toast(R.string.msg_sign_in_failed);
            resultCanceled();
            return;
        }

        if(tag == APITag.AUTH_LOGIN) {

            StatusProgressDialog.hide(dialogContextWrapper);
            // A ready profile ends the flow at once with RESULT_OK and the caller's extra data.
            if ("user_profile_ready".equalsIgnoreCase(result)) {
                AnalyticsUtils.logEvent(
                        mContext,
                        new AnalyticsModel(
                                AnalyticsConstants.EVENT.LOGIN_SUCCESS,
                                AnalyticsConstants.SOURCE.SYSTEM
                        )
                );
                resultOk();
            } else if ("user_profile_required".equalsIgnoreCase(result)) {
                if (AppUtils.isEnterpriseApp(mContext)) {

                    // The enterprise project id and the current user id select the project-user
                    // row whose profile is checked.
                    int projectId = SettingHelper.getEnterpriseProjectId(mContext);
                    DBProjectUserModel model = DatabaseClient.getProjectUser(this,
                            projectId,
                            SettingHelper.getUserId(mContext)
                    );

                    // A stored, non-empty project profile means no more input is needed, so the
                    // screen finishes with RESULT_OK.
                    if (model != null && !model.isEmptyProjectProfile()) {
                        resultOk();
                    } else {
                        // When this screen was itself started for a result, the profile screen's
                        // result comes back under request code 54 and reaches the pass-through at
                        // the end of onActivityResult, which relays it and finishes.
                        if (isStartActivityForResult) {
                            //If user profile is required, move to Project Profile
                            Intent intent = new Intent(this, ProjectProfileActivity.class);
                            intent.putExtra("project_id", projectId);
                            intent.putExtra("title", LocalizeStringUtils.getString(mContext, R.string.txt_profile));
                            intent.putExtra("is_start_activity_for_result", true);
                            startActivityForResult(intent, 54);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            // Otherwise the profile screen is opened through IntentUtils and this
                            // screen is left open.
                            IntentUtils.launchProjectProfileActivity(this,
                                    projectId,
                                    LocalizeStringUtils.getString(mContext, R.string.txt_profile),
                                    true
                            );
                        }
                    }
                } else {
                    // Outside the enterprise app a mini profile is asked for instead; its result
                    // is also relayed by the pass-through.
                    Intent intent = new Intent(getApplicationContext(), MiniProfileActivity.class);
                    startActivityForResult(intent, 54);
                }
            } else {
                // Any other reply logs a failed login and leaves the screen open so the user can
                // try again.
                AnalyticsUtils.logEvent(
                        mContext,
                        new AnalyticsModel(
                                AnalyticsConstants.EVENT.LOGIN_FAILED,
                                AnalyticsConstants.SOURCE.SYSTEM
                        )
                );
                toast(R.string.msg_phone_validation_failed);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PERMISSION_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // Clears the flag once permissions are granted, so isPermissionGranted returns
                // true at once on later attempts.
                SPHelper.putBoolean(mContext, "isPermissionAsk", false);
                if (action == ACTION_LOGIN) {
                    login();
                } else if (action == ACTION_CONTINUE_WITH_OUT_LOGIN) {
                    continueWithoutLogin();
                }
            }
            // REQUEST_PERMISSION_ACTIVITY is fully handled here, and a non-OK result just leaves
            // this screen open.
            return;
        }

        if (requestCode == RC_SIGN_IN) {
            // An empty or missing phone number ends this branch with no request and no dialog.
            if (resultCode == RESULT_OK && data != null) {
                String message = data.getStringExtra("phone_number");
                if (!TextUtils.isEmpty(message)) {
                    if (WifiUtils.isInternetAccess(mContext)) {
                        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_loading);
                        APIClient.authLogin(mContext, apiClientCallBack, message);
                    } else {
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                    }
                }
            } else {
                // Login hid the auth layout while phone auth ran, so a cancelled or empty result
                // shows it again.
                showAuthLayout(true);
            }
            return;
        }

        // Every other request code, such as the profile screens under 54, passes its result code
        // and data to the caller and finishes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void login() {
        AnalyticsUtils.logEvent(
                mContext,
                new AnalyticsModel(
                        AnalyticsConstants.EVENT.LOGIN_START,
                        AnalyticsConstants.SOURCE.BUTTON
                )
        );

        // When the permission screen is opened instead, this method returns at once and
        // onActivityResult calls login again after an OK result.
        if (isPermissionGranted(ACTION_LOGIN)) {
            if (WifiUtils.isInternetAccess(mContext)) {
                Intent intent = new Intent(mContext, PhoneAuthActivity.class);
                startActivityForResult(intent, RC_SIGN_IN);

                // Hides the auth layout and shows the splash layout while the phone auth screen is
                // in front.
                showAuthLayout(false);
            } else {
                AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        }
    }

    @Override
    public void continueWithoutLogin() {
        AnalyticsUtils.logEvent(
                mContext,
                new AnalyticsModel(
                        AnalyticsConstants.EVENT.LOGIN_SKIP,
                        AnalyticsConstants.SOURCE.TEXT_LINK
                )
        );

        // In login-to-continue mode the caller needs a signed-in user, so skipping cancels rather
        // than saving the skip choice.
        if (isLoginToContinue) {
            resultCanceled();
        } else if (isPermissionGranted(ACTION_CONTINUE_WITH_OUT_LOGIN)) { //save continueWithoutLogin

            // Saves the skip choice only after permissions are settled, just before finishing with
            // RESULT_OK.
            SPHelper.putBoolean(mContext, "continueWithoutLogin", true);

            resultOk();
        }
    }

    private void resultOk() {
        Intent intent = new Intent();
        // Returns the bundle read from the starting intent, which may be null when none was
        // passed.
        intent.putExtra("extra_data", extraData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void resultCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public boolean isShowLoginScreen() {
        // A private project always shows the login screen, whatever the channel setting says.
        if(AppUtils.isPrivateProject(project)) {
            return true;
        }

        return showLoginScreen;
    }

    @Override
    public boolean isShowLoginSkip() {
        return showLoginSkip;
    }

    @Override
    public boolean isLoginToContinue() {
        return isLoginToContinue;
    }

}
