/*
 * Base screen that its subclasses build on: it themes the window, action bar, options menu and
 * dialogs from colour strings carried in intent extras, and it copies those extras into every
 * intent it starts so the next screen shares the same colours. A subclass calls setupActivity from
 * onCreate to choose its layout and header tags. Each onResume then runs configActivity, which
 * reads the intent and storage, checks isValidActivity, and either finishes or runs configData,
 * customActionBar, init (findView, configView, setListener), updateUI and processor in that order.
 * The location singleton is started in onCreate and gets onStart, onStop and permission results
 * forwarded to it. Shared helpers cover toasts, a themed alert dialog, a searchable list dialog
 * and permission checks.
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.api.location.CurrentLocation;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.LogUtils;
import io.alvarix.app.misc.util.PermissionUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Permissions;
import io.alvarix.app.ui.adapter.SearchBaseAdapter;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity implements InterfaceActivity, AppConstants, AnalyticsConstants {

    /**
     * Header flags handed to setupActivity and checked with contains() in customActionBar and
     * applyThemeColorOnMenu; NONE matches none of those checks, so passing it alone keeps the
     * default header.
     */
    public enum TAG {
        //Top ActionBar
        NO_BACK_BUTTON, // NO back button on left ActionBar item
        NO_ACTION_BAR,  // NO ActionBar
        TRANSPARENT_ACTION_BAR, //ActionBar has no background color -> transparent
        NO_TITLE, // NO title on ActionBar
        ACTION_BACK_HOME, // ActionBar has Home icon to act as back
        CENTER_TITLE, // ActionBar title is centered


        NONE
    }

    /**
     * Static, so every instance shares it and the latest setupActivity call on any screen decides
     * the tag the static toast logs under.
     */
    static String LOG_CLASS = "";
    /**
     * When true, back closes every activity in this task's affinity instead of returning to the
     * previous screen.
     */
    protected boolean mFinishOnBack = false;
    /**
     * Colour strings come from the "color_*" extras and are parsed by getColor; an empty
     * mPageTitle makes the header fall back to the app name.
     */
    public String mPageTitle, mColorBG, mColorText, mColorScreen;
    private static final int DEFAULT_VISIBILITY = -1;
    /**
     * Holds the decor flags seen the first time customActionBar runs, so later runs add or drop
     * the light-status-bar flag against that baseline instead of OR-ing onto flags they set
     * themselves, which would keep the flag after a switch to a dark background.
     */
    private int systemUiVisibility = DEFAULT_VISIBILITY;
    /**
     * True only between onResume and onPause; onBackPressed ignores back while it is false.
     */
    private boolean activityVisible;
    protected Context mContext;
    public DialogContextWrapper dialogContextWrapper;
    protected Menu menu;    // it non-null means the menu item it contains is prepared already
    /**
     * Replaced by the list passed to setupActivity, which is kept as given rather than copied.
     */
    private ArrayList<TAG> mTags = new ArrayList<>();// tags for header and other.
    private boolean isAnalyticsOpenEventLogged = false;

    /**
     * Resolves the text through LocalizeStringUtils before the string overload shows it.
     */
    public static void toast(Context context, int msgId) {
        toast(context, LocalizeStringUtils.getString(context, msgId));
    }

    /**
     * Posts the toast to the UI thread through the context cast to an activity; a context that is
     * not an AppCompatActivity makes the cast throw, the catch swallows it and no toast is shown.
     */
    public static void toast(final Context context, final String msg) {
        LogUtils.d(LOG_CLASS, "toast", msg);
        try {
            final AppCompatActivity activity = (AppCompatActivity) context;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created per instance and released in onDestroy.
        dialogContextWrapper = new DialogContextWrapper(this);

        // The location helper is a singleton; this screen's onStart, onStop and permission results
        // are forwarded to it below.
        CurrentLocation.getInstance(this).buildGoogleApiClient();     // Start listening to current location here

    }

    /**
     * Both shorter overloads wrap their tag in a list and end in the list version.
     */
    protected void setupActivity(String activityName, int resId) {
        setupActivity(activityName, resId, TAG.NONE);
    }

    protected void setupActivity(String activityName, int resId, BaseActivity.TAG tag) {
        ArrayList<TAG> tagList = new ArrayList<>(1);
        tagList.add(tag);
        setupActivity(activityName, resId, tagList);
    }

    /**
     * initActivity must come before setContentView because Window.requestFeature is rejected once
     * content has been added.
     */
    protected void setupActivity(String activityName, int resId, ArrayList<BaseActivity.TAG> tags) {

        LOG_CLASS = activityName;
        mTags = tags;
        initActivity();
        setContentView(resId);
    }

    private void initActivity() {
        // Overlay mode lets the layout draw beneath the action bar, which matters for the
        // TRANSPARENT_ACTION_BAR tag.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mContext = this;
    }

    /**
     * Runs on every onResume, so the whole read-and-configure sequence repeats each time the
     * screen comes back to the front.
     */
    private void configActivity() {
        readMetaDataFromIntent();
        readIntent();
        loadFromStorage();

        if (isValidActivity()) {
            configData();
            customActionBar();
            init();
            updateUI();
            processor();
            // Forces onPrepareOptionsMenu to run again so the menu is recoloured with the colours
            // just read.
            ActivityCompat.invalidateOptionsMenu((Activity) mContext);

            // Mark the OPEN event only for first time
            if (!isAnalyticsOpenEventLogged) {
                isAnalyticsOpenEventLogged = true;
            }

        } else {
            // An invalid screen closes itself before any view setup happens.
            finish();
        }

    }

    public int getThemeBGColor() {
        return getColor(mColorBG, R.color.vp_theme_bg);
    }

    /**
     * Tints the view's background drawable, not its image, with the theme background colour.
     */
    public void setThemeBGColor(View imageView) {
        int color = getThemeBGColor();

        setColorFilterOnDrawable(imageView.getBackground(), color);
    }

    public int getThemeTextColor() {
        return getColor(mColorText, R.color.vp_theme_text);
    }

    public int getScreenColor() {
        return getColor(mColorScreen, R.color.vp_theme_screen);
    }

    /**
     * Starts from the resource colour and replaces it only when colorStr parses; for example
     * "#FF0000" gives red, while "abc" makes parseColor throw, the catch keeps the resource
     * colour, and an empty string skips parsing entirely.
     */
    public int getColor(String colorStr, int colorId) {
        int color = getResources().getColor(colorId);
        if (!StringUtils.isEmptyString(colorStr)) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
            }
        }
        return color;
    }

    /**
     * Styles the status bar first and the action bar second, so a NO_ACTION_BAR screen still gets
     * a status bar coloured like the header.
     */
    public void customActionBar() {

        // Action Bar Item Color
        int actionbarTextColor = getTopActionBarText();
        int actionbarBackgroundColor = getTopActionBarBg();
        int statusBarColor;
        // Set Screen Title on Action Bar
        String title = mPageTitle;
        if (StringUtils.isEmptyString(title)) {
            title = getResources().getString(R.string.app_name);
        }


        Window window = getWindow();
        if (window != null) {

            // From Marshmallow on, a background that is not dark gets the light-status-bar flag,
            // so the system draws dark status icons over it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Light status bar for light theme
                View decor = window.getDecorView();
                if (decor != null) {
                    if (systemUiVisibility == DEFAULT_VISIBILITY) {
                        systemUiVisibility = decor.getSystemUiVisibility();
                    }

                    if (ViewUtils.isDarkTheme(mColorBG)) {
                        decor.setSystemUiVisibility(systemUiVisibility);

                    } else {
                        decor.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                    }

                }
            }


            // From Lollipop on, the status bar takes the same colour as the action bar background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Set Status bar color
                statusBarColor = actionbarBackgroundColor;

                window.setStatusBarColor(statusBarColor);

            }
        }


        // No ActionBar for this Activity
        if (mTags.contains(TAG.NO_ACTION_BAR)) {
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;


        ViewGroup viewGroup;
        // Reuses the custom view already installed on the bar, so repeated resumes update the same
        // title view instead of inflating a new one; a fresh inflate is attached only at the end
        // of this method.
        View customView = actionBar.getCustomView();
        // set custom layout to ActionBar
        if (customView == null) {
            viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_title, null);
        } else {
            viewGroup = (ViewGroup) customView;
        }


        ImageView imgBackHome = viewGroup.findViewById(R.id.action_back_home);
        TextView tvTitle = viewGroup.findViewById(R.id.title);
        tvTitle.setSelected(true);
        // Subclass hook; a returned style whose colour is invalid still has its other properties
        // applied, and the title then falls back to the action bar text colour.
        PageNormalTextStyle pageNormalTextStyle = getHeaderTitle();

        if (pageNormalTextStyle == null) {
            tvTitle.setTextColor(actionbarTextColor);

        } else {

            boolean isSetColor = ColorUtils.isValidColor(pageNormalTextStyle.color);
            pageNormalTextStyle.apply(mContext, tvTitle, isSetColor, false, false);

            if (!isSetColor) {
                tvTitle.setTextColor(actionbarTextColor);
            }
        }

        tvTitle.setText(title);


        if (mTags.contains(TAG.NO_TITLE)) {
            tvTitle.setVisibility(View.GONE);
        }

        // Hidden by default and shown only when the ACTION_BACK_HOME tag and
        // isSupportActionBackHomeClick both opt in.
        imgBackHome.setVisibility(View.GONE);

        if (mTags.contains(TAG.ACTION_BACK_HOME)) {     // Add back home button if any screen want to go home when back

            if (isSupportActionBackHomeClick()) {

                imgBackHome.setVisibility(View.VISIBLE);

                setActionBackHomeDrawable(imgBackHome, actionbarBackgroundColor, actionbarTextColor);

                imgBackHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onActionBackHome();
                    }
                });
            }

        }


        // Set the background
        if (mTags.contains(TAG.TRANSPARENT_ACTION_BAR)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(actionbarBackgroundColor));
        }

        actionBar.setDisplayShowCustomEnabled(true);
        // Leaving out DISPLAY_HOME_AS_UP removes the up arrow; when the arrow is shown, its tap
        // reaches onOptionsItemSelected, which calls onBackPressed.
        if (mTags.contains(TAG.NO_BACK_BUTTON))
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        else
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

        // Add custom view only when old view is null
        if (customView == null) {

            // CENTER_TITLE centres the title view in the bar; otherwise it sits at the left.
            if (mTags.contains(TAG.CENTER_TITLE)) {
                actionBar.setCustomView(viewGroup, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else {
                actionBar.setCustomView(viewGroup, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
            }
        }
    }

    /**
     * The default tints the back-home icon with the text colour only; overrides also receive the
     * background colour.
     */
    protected void setActionBackHomeDrawable(ImageView imgBackHome, int actionbarBackgroundColor,
                                             int actionbarTextColor) {

        Drawable drawableBackHome = imgBackHome.getDrawable();
        setColorFilterOnDrawable(drawableBackHome, actionbarTextColor);

    }

    /**
     * Hook for subclasses; null keeps the plain title coloured with the action bar text colour.
     */
    protected PageNormalTextStyle getHeaderTitle() {
        return null;
    }

    /**
     * Hook that must return true for the ACTION_BACK_HOME tag to show its button.
     */
    protected boolean isSupportActionBackHomeClick() {
        return false;
    }

    protected int getTopActionBarBg() {
        return getThemeBGColor();
    }

    protected int getTopActionBarText() {
        return getThemeTextColor();
    }

    protected int getConfigScreenBackground() {
        return getScreenColor();
    }

    protected int getBottomActionBarBg() {
        return getScreenColor();
    }

    /**
     * Picks white text on a dark screen colour and gray on a light one.
     */
    protected int getBottomActionBarText() {
        return ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.GRAY;
    }

    protected int getBottomActionBarDividerColor() {
        return ContextCompat.getColor(mContext, R.color.vp_grey);
    }

    /**
     * Writes into the bar's custom title view and recolours it with the theme text colour, without
     * re-running the rest of customActionBar.
     */
    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        ViewGroup viewGroup;
        View customView = actionBar.getCustomView();
        // set custom layout to ActionBar
        if (customView == null) {
            viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_title, null);
        } else {
            viewGroup = (ViewGroup) customView;
        }

        TextView tvTitle = viewGroup.findViewById(R.id.title);
        tvTitle.setSelected(true);
        tvTitle.setTextColor(getThemeTextColor());
        tvTitle.setText(title);
    }


    public void toast(int msgId) {
        toast(mContext, msgId);
    }

    protected void toast(String msg) {
        toast(mContext, msg);
    }

    /**
     * Keeps the menu so applyThemeColorOnMenu can recolour it, and recolours it each time the menu
     * is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        applyThemeColorOnMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    public void applyThemeColorOnMenu() {
        if (menu == null) {
            return;
        }

        int actionbarTextColor = getThemeTextColor();

        // Apply Theme Text color to all Menu Items of Action Bar
        int count = menu.size();
        MenuItem item;
        Drawable drawable;
        // Tints every item's icon and, for items that have an action layout, fills that layout
        // too.
        for (int i = 0; i < count; i++) {
            item = menu.getItem(i);
            drawable = item.getIcon();
            setColorFilterOnDrawable(drawable, actionbarTextColor);
            bindMenuActionView(item, actionbarTextColor);
        }

        // apply color on drawer icon
        if (mTags.contains(TAG.NO_ACTION_BAR)) {
            return;
        }
        // Finds the bar container by resource name, then the toolbar inside it by its id.
        Toolbar toolbar = getActionBarView().findViewById(R.id.action_bar);
        setThemeColorOnDrawerIcon(toolbar, actionbarTextColor);

    }

    /**
     * A top bar item drawn from its action layout shows its icon beside its title in the bar's
     * text colour, and a tap on it selects the item, as a tap on the bar's own item view does.
     */
    private void bindMenuActionView(final MenuItem item, int color) {
        View view = item.getActionView();
        if (view == null) {
            return;
        }
        // Giving the action view the item's id lets code that looks views up by item id find it.
        view.setId(item.getItemId());
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
        TextView title = view.findViewById(R.id.title);
        title.setText(item.getTitle());
        title.setTextColor(color);
        // Passes the tap to onOptionsItemSelected, so here too the default behaviour is a back
        // press.
        view.setOnClickListener(v -> onOptionsItemSelected(item));
    }

    protected void setThemeColorOnDrawerIcon(Toolbar toolbar, int color) {
        // set different color for drawer icon
        Drawable drawerIcon = toolbar.getNavigationIcon();
        setColorFilterOnDrawable(drawerIcon, color);
        // Setting the tinted icon back on the toolbar applies the filter to the navigation icon it
        // shows.
        toolbar.setNavigationIcon(drawerIcon);
    }

    /**
     * Sets the resource as the view's background, not its image source, and then tints it with the
     * theme background colour.
     */
    public void setImageDrawable(ImageView imageView, int resId) {
        imageView.setBackground(ContextCompat.getDrawable(mContext, resId));
        setThemeBGColor(imageView);
    }

    public void setColorFilterOnDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_ATOP keeps the drawable's own alpha shape and fills it with the colour; a null
            // drawable is skipped.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private View getActionBarView() {
        String packageName = AppUtils.getPackageName(mContext);
        // getIdentifier looks the id up by name in the app package and returns 0 when no such id
        // exists.
        int resId = getResources().getIdentifier("action_bar_container", "id", packageName);
        return findViewById(resId);
    }


    protected void hideSoftKey() {
        // Uses the focused view's window token; with nothing focused there is no keyboard to hide.
        View view = getCurrentFocus();
        if (view == null) return;
        hideSoftKey(view. getWindowToken());
    }

    protected void hideSoftKey(IBinder windowToken) {
        if (windowToken == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }catch (Exception e){
        }
    }



    /**
     * The intent still goes through the startActivity override, so the colour extras are added
     * before this task is closed.
     */
    protected void startActivityWithFinishAffinity(Intent intent) {
        startActivity(intent);
        finishAffinity();
    }

    protected void startActivityWithFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Relaunches with the same intent; the startActivity override writes the current colours back
     * into it.
     */
    protected void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }


    /**
     * Extras that are absent leave these fields null.
     */
    private void readMetaDataFromIntent() {
        mColorBG = getIntent().getStringExtra("color_bg");
        mColorText = getIntent().getStringExtra("color_text");
        mColorScreen = getIntent().getStringExtra("color_screen");
    }

    /**
     * Copying the colours into each outgoing intent lets the next screen read them in its own
     * readMetaDataFromIntent; for example, a screen opened with color_bg "#000000" passes that
     * same value on.
     */
    private void writeMetaDataInIntent(Intent i) {
        // Colors
        i.putExtra("color_bg", mColorBG);
        i.putExtra("color_text", mColorText);
        i.putExtra("color_screen", mColorScreen);
    }

    /**
     * Every startActivity(Intent) call in this class, including the permission redirect, passes
     * through here.
     */
    @Override
    public void startActivity(Intent intent) {
        writeMetaDataInIntent(intent);
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CurrentLocation.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        // Configuration runs before the screen is marked visible and before the framework's own
        // resume.
        configActivity();
        activityVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CurrentLocation.getInstance(this).onStop();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        CurrentLocation.getInstance(this).onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    protected void onActionBackHome() {

    }

    @Override
    public void onBackPressed() {
        // Back is dropped while the screen is not visible; otherwise the normal back is followed
        // by a slide-out-right transition.
        if (mFinishOnBack) {
            finishAffinity();
        } else {
            if (activityVisible) {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    /**
     * Touches that no view consumed end here, so tapping empty space hides the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        hideSoftKey();

        return super.onTouchEvent(event);
    }

    /**
     * Every menu item, including ones bound through an action view, causes a back press first; a
     * subclass that handles its own items and still calls super also navigates back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For Back Press behavior
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty by default; configActivity calls it last, after updateUI.
     */
    @Override
    public void processor() {

    }

    /**
     * Paints the content root with the screen colour, then looks views up before configuring them
     * and before attaching listeners.
     */
    @Override
    public void init() {
        View view = findViewById(android.R.id.content);
        if (view != null) {
            view.setBackgroundColor(getConfigScreenBackground());
        }

        findView();
        configView();
        setListener();
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; each button runs its
     * listener, when one is given, before dismissing, and the two buttons get the theme colours in
     * opposite order.
     */
    public void showAlertDialog(int titleId, int messageId, int positiveId, int negativeId,
                                View.OnClickListener onOkListener, View.OnClickListener onCancelListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView titleTextView = dialog.findViewById(R.id.title);
        titleTextView.setText(LocalizeStringUtils.getString(mContext, titleId));

        TextView titleMessageView = dialog.findViewById(R.id.message);
        titleMessageView.setText(LocalizeStringUtils.getString(mContext, messageId));

        final TextView btnYes = dialog.findViewById(R.id.btn_positive);
        int bgColor = getThemeBGColor();
        int textColor = getThemeTextColor();

        ViewUtils.setThemeProperty(btnYes, LocalizeStringUtils.getString(mContext, positiveId), bgColor, textColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOkListener != null) {
                    onOkListener.onClick(view);
                }
                dialog.dismiss();
            }
        });


        final TextView btnNo = dialog.findViewById(R.id.btn_negative);
        ViewUtils.setThemeProperty(btnNo, LocalizeStringUtils.getString(mContext, negativeId), textColor, bgColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog without header or footer rows.
     */
    public void showListDialog(final int titleId, final int searchHintId, final int dismissLabelId,
                               final int emptyMsgId, SearchBaseAdapter adapter,
                               final AdapterView.OnItemClickListener onItemClickListener) {
        showListDialog(titleId, searchHintId, dismissLabelId, emptyMsgId, adapter, null, null, onItemClickListener);

    }

    /**
     * Shows a non-cancellable list dialog whose search field filters the adapter, whose item tap
     * reports the choice and closes it, and whose empty message tracks the adapter's data changes.
     */
    public void showListDialog(final int titleId, final int searchHintId, final int dismissLabelId,
                               final int emptyMsgId, final SearchBaseAdapter adapter,
                               final View headerView,
                               final View footerView,
                               final AdapterView.OnItemClickListener onItemClickListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView titleTextView = dialog.findViewById(R.id.title);

        titleTextView.setText(LocalizeStringUtils.getString(mContext, titleId));
        final EditText etSearch = dialog.findViewById(R.id.et_search);
        etSearch.setHint(LocalizeStringUtils.getString(mContext, searchHintId));
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Each keystroke runs the adapter's filter on the full text typed so far.
                    adapter.getFilter().filter(s);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key only clears focus and hides the keyboard; filtering already
                // happened while typing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etSearch.clearFocus();
                    hideSoftKey(etSearch.getWindowToken());
                    return true;
                }
                return false;
            }
        });

        // Search is hidden for short lists: 2 items hide it, 3 or more show it, and a null adapter
        // leaves it visible.
        if (adapter != null && adapter.getCount() < 3) {
            etSearch.setVisibility(View.GONE);
        } else {
            etSearch.setVisibility(View.VISIBLE);
        }

        final ListView lv = dialog.findViewById(R.id.list_view);
        if (headerView != null) {
            lv.addHeaderView(headerView);
        }
        if (footerView != null) {
            lv.addFooterView(footerView);
        }
        // The click listener is attached only if the adapter had at least one item when the dialog
        // opened.
        if (adapter != null && adapter.getCount() > 0) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView positions count header rows, so the position passed on includes any
                    // header view.
                    lv.setSelection(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(parent, view, position, id);
                    }
                    dialog.dismiss();
                }
            });
        }

        final TextView tvEmptyMsg = dialog.findViewById(R.id.empty_msg);
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, emptyMsgId));
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    super.onChanged();
                    // The empty message replaces the list only when no header or footer row would
                    // remain visible; this runs only on data changes, such as a filter result.
                    if (adapter.isEmpty() && headerView == null && footerView == null) {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    } else {
                        tvEmptyMsg.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                }
            });
            lv.setAdapter(adapter);
        }

        final TextView btnNo = dialog.findViewById(R.id.btn_dismiss);
        // The dismiss button uses the theme colours in the opposite roles to the alert's positive
        // button.
        int bgColor = getThemeTextColor();
        int textColor = getThemeBGColor();
        ViewUtils.setThemeProperty(btnNo, LocalizeStringUtils.getString(mContext, dismissLabelId), bgColor, textColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // Scrolls to the adapter's selected row after the dialog is shown, but only when that
        // index is between 0 and the item count minus 1.
        if (adapter != null) {
            int selectedIndex = adapter.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
                lv.setSelection(selectedIndex);
            }
        }
    }


    /**
     * Returns false for a null project, null permission or project without permissions, and
     * otherwise checks its slug list.
     */
    public static boolean hasPermission(DBProjectModel projectModel, VirtuAppPermission permission) {
        if (projectModel == null || permission == null) return false;

        Permissions permissions = projectModel.getPermissions();
        if (permissions == null) return false;

        return hasPermission(permissions.list, permission);
    }


    /**
     * Matches slugs without regard to case, so "camera" in the list matches a slug of "CAMERA"; a
     * null or empty list returns false.
     */
    public static boolean hasPermission(ArrayList<String> permissionList, VirtuAppPermission permission) {
        if (permissionList == null || permissionList.isEmpty()) return false;

        for (String slug : permissionList) {
            if (permission.slug.equalsIgnoreCase(slug)) return true;
        }

        return false;
    }

    /**
     * Returns true after opening PermissionActivity when PermissionUtils reports the mandatory
     * permissions as not granted, so callers should stop their own flow on true; no mandatory
     * permissions means false.
     */
    protected boolean isMissingMandatoryPermissions() {
        ArrayList<String> permissionList = PermissionUtils.getMandatoryPermissions();
        if (permissionList == null || permissionList.isEmpty()) return false;

        String[] permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);

        if (!PermissionUtils.isPermissionGranted(mContext, permissions)) {
            Intent intent = new Intent(mContext, PermissionActivity.class);
            intent.putExtra("permission_check_activity", true);
            intent.putExtra("is_finish_on_req_permission", true);
            intent.putExtra("permission_type", 1);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the wrapper created in onCreate before the framework tears the activity down.
        dialogContextWrapper.onDestroy();
        super.onDestroy();
    }
}
