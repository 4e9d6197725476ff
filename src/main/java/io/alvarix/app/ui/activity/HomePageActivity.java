/*
 * Hosts a project's home page and adds a side drawer to the page behavior it inherits from
 * PageActivity. loadFromStorage gathers the project logo and the count of pending form responses.
 * updateUI then builds the drawer entries from the page's menu configuration, permissions, the
 * outbox count and the enterprise flag, styles them, and wires the drawer toggle that
 * onOptionsItemSelected and onConfigurationChanged later use. processor starts a guarded
 * background project sync. callApiSuccess replays any pending notification by opening the screen
 * its type names.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.location.CurrentLocation;
import io.alvarix.app.contact.CountryUtil;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.Language;
import io.alvarix.app.model.ui.NotificationCustomDataModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.DrawerAdapter;
import io.alvarix.app.ui.component.AppContentType;
import io.alvarix.app.ui.component.AppMenuContent;
import io.alvarix.app.ui.component.AppMenuStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.VideoHelper;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class HomePageActivity extends PageActivity
{
    private ActionBarDrawerToggle abDrawerToggle;

    protected DrawerLayout dlDrawerLayout;
    protected LinearLayout llDrawerLogo;
    private ImageView ivDrawerLogo;
    private TextView tvDrawerTitle;
    private ListView lvDrawerItems;
    private ArrayList<AppMenuContent> drawerItems=new ArrayList<AppMenuContent>();

    private FrameLayout flPoweredBy;
    private TextView tvPoweredBy;

    private DBFileModel projectLogoFile;
    private int outboxCount;
    private boolean syncingInBackground;

    /**
     * With the top action bar hidden, requests no title and a transparent action bar; otherwise
     * returns an empty list.
     */
    @Override
    protected ArrayList<TAG> getTags()
    {
        ArrayList<TAG> list=new ArrayList<TAG>(2);
        if(!topActionBarVisible)
        {
            list.add(TAG.NO_TITLE);
            list.add(TAG.TRANSPARENT_ACTION_BAR);
        }
        return list;
    }

    @Override
    protected int getPageId()
    {
        // Uses the project's configured home page, falling back to the inherited id until a
        // project is loaded.
        return project==null?super.getPageId():project.app_page_id;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Enterprise builds inflate a separate menu; only the regular menu's home item gets a
        // localized title here.
        if(AppUtils.isEnterpriseApp(mContext))
            getMenuInflater().inflate(R.menu.menu_project_enterprise, menu);
        else
        {
            getMenuInflater().inflate(R.menu.menu_project, menu);
            menu.findItem(R.id.home).setTitle(LocalizeStringUtils.getString(this,R.string.txt_home));
        }
        menu.findItem(R.id.action_search).setTitle(LocalizeStringUtils.getString(this,R.string.txt_search));
        setMenuSyncVisibility(menu);

        miCart=menu.findItem(R.id.action_cart);
        // The cart item stays hidden unless a project is loaded and grants ORDER permission; when
        // shown, its badge is refreshed at once.
        if(miCart!=null && project!=null && hasPermission(project, VirtuAppPermission.ORDER))
        {
            miCart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
            miCart.setVisible(true);
            setBadgeCountInMenuCart();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();
        // Home logs an analytics event with the action bar as source and returns to the VirtuPaper
        // home screen.
        if(id==R.id.home)
        {
            AnalyticsUtils.logEvent(mContext,new AnalyticsModel(AnalyticsConstants.EVENT.VIRTUPAPER_HOME, AnalyticsConstants.SOURCE.ACTIONBAR), project);
            launchVirtuPaperHomeActivity();
            return true;
        }
        else if (abDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle's indicator matches the new configuration.
        abDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void loadFromStorage()
    {
        super.loadFromStorage();
        // The logo file is looked up by the project's icon_file_id and later shown in the drawer
        // header.
        if(project!=null)
            projectLogoFile=DatabaseClient.getFile(mContext,projectId,project.icon_file_id);

        ArrayList<DBFormResponseModel> responses=DatabaseClient.getPendingProjectFormResponses(mContext,projectId);
        // A null result counts as zero pending responses; any positive count adds an Outbox entry
        // to the drawer.
        outboxCount=(responses==null)?0:responses.size();
    }

    @Override
    public void configData()
    {
        super.configData();
        // Enterprise builds finish this activity on back rather than navigating to the VirtuPaper
        // home.
        if(AppUtils.isEnterpriseApp(mContext))
            mFinishOnBack=true;

        // Requires project to be loaded before this runs.
        mPageTitle=project.title;

        Language language=project.getLanguage();
        if(language!=null)
            LocalizeStringUtils.setCode(language.language_code,language.country_code);
    }

    @Override
    public void findView()
    {
        super.findView();

        dlDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        llDrawerLogo =(LinearLayout)findViewById(R.id.layout_drawer_logo);
        // The logo image and title are looked up inside the logo layout rather than the whole
        // window.
        ivDrawerLogo=(ImageView) llDrawerLogo.findViewById(R.id.drawer_logo);
        tvDrawerTitle=(TextView) llDrawerLogo.findViewById(R.id.drawer_title);
        lvDrawerItems=(ListView)findViewById(R.id.drawer_items);

        flPoweredBy=(FrameLayout)findViewById(R.id.layout_powered_by);
        tvPoweredBy=(TextView)findViewById(R.id.powered_by);
    }

    @Override
    public void configView()
    {
        super.configView();

        tvPoweredBy.setText(LocalizeStringUtils.getString(mContext,R.string.msg_powered_by));

        // Removes the footer divider and makes overscroll past the last item transparent.
        lvDrawerItems.setFooterDividersEnabled(false);
        lvDrawerItems.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setListener()
    {
        lvDrawerItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The click position indexes drawerItems directly, because populateDrawer builds
                // the adapter from that same list.
                AppMenuContent appMenuContent=drawerItems.get(position);
                handleContentType(appMenuContent.type,appMenuContent.id, appMenuContent.title, AnalyticsConstants.SOURCE.MENU);
                // Closes the drawer after handing the entry to handleContentType, with the menu as
                // analytics source.
                dlDrawerLayout.closeDrawers();
            }
        });
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // Rebuilds the drawer on every UI update, so it depends on the views from findView and the
        // data from loadFromStorage.
        populateDrawer();
    }

    /**
     * Builds drawerItems in this order: a default Profile entry, the page's configured entries
     * minus the filtered ones, then Outbox and Settings when they apply. Example: configured
     * [CART, SETTINGS, PAGE], no ORDER permission, not enterprise, outboxCount 2: CART and
     * SETTINGS are removed, Profile is added, giving [PROFILE, PAGE, OUTBOX].
     */
    private void populateDrawer()
    {
        ImageUtils.setImage(mContext,ivDrawerLogo,projectLogoFile);
        tvDrawerTitle.setText(project.title);

        // Cleared first so repeated updateUI calls do not duplicate entries.
        drawerItems.clear();
        ArrayList<AppMenuContent> itemsToAdd=new ArrayList<AppMenuContent>();
        ArrayList<AppMenuContent> itemsToRemove=new ArrayList<AppMenuContent>();
        boolean addProfileItem=true;
        boolean addSettingsItem=true;
        boolean addCartItem=hasPermission(project, VirtuAppPermission.ORDER);
        // One pass decides which default entries to add and which configured entries to drop.
        if(pageComponent!=null && pageComponent.appMenuContent!=null)
        {
            for(AppMenuContent appMenuContent : pageComponent.appMenuContent)
            {
                switch(appMenuContent.type)
                {
                    case PROFILE:
                        // A configured Profile entry replaces the default one.
                        addProfileItem=false;
                        break;
                    case CART:
                        if(addCartItem)
                            appMenuContent.count=getCartTotalItemCount();
                        else
                            itemsToRemove.add(appMenuContent);
                        break;
                    case MANAGE:
                    case SETTINGS:
                        // Manage and Settings entries are kept only in enterprise builds, and
                        // either one suppresses the default Settings entry.
                        if(!AppUtils.isEnterpriseApp(mContext))
                            itemsToRemove.add(appMenuContent);
                        addSettingsItem=false;
                        break;
                    case ORDER_HISTORY:
                        // Order history is dropped along with the cart when ORDER permission is
                        // missing.
                        if(!addCartItem)
                            itemsToRemove.add(appMenuContent);
                        break;
                }
            }
        }

        if(addProfileItem)
            itemsToAdd.add(new AppMenuContent(AppContentType.PROFILE,new FontIcon(FontIcon.DefaultIcon.PROFILE,null),
                    LocalizeStringUtils.getString(mContext,R.string.txt_profile)));

        if(pageComponent!=null && pageComponent.appMenuContent!=null)
            itemsToAdd.addAll(pageComponent.appMenuContent);

        for(AppMenuContent appMenuContent : itemsToRemove)
        itemsToAdd.remove(appMenuContent);

        if(outboxCount>0)
            itemsToAdd.add(new AppMenuContent(AppContentType.OUTBOX,new FontIcon(FontIcon.DefaultIcon.OUTBOX,null),
                    LocalizeStringUtils.getString(mContext,R.string.txt_outbox)));

        // A default Settings entry is added only in enterprise builds whose configuration has no
        // Manage or Settings entry.
        if(AppUtils.isEnterpriseApp(mContext) && addSettingsItem)
            itemsToAdd.add(new AppMenuContent(AppContentType.SETTINGS,new FontIcon(FontIcon.DefaultIcon.SETTINGS,null),
                    LocalizeStringUtils.getString(mContext,R.string.txt_settings)));

        drawerItems.addAll(itemsToAdd);

        // set styles
        int bgColor,dividerColor,textColor;

        AppMenuStyle style=null;
        if(pageComponent!=null && pageComponent.appMenuStyle!=null)
        {
            style = pageComponent.appMenuStyle;

            // Each configured color falls back to a resource color when ColorUtils cannot use the
            // configured value.
            bgColor=ColorUtils.getColor(mContext,style.bg_color,R.color.vp_white);
            dividerColor=ColorUtils.getColor(mContext,style.divider_color,R.color.vp_light_grey);
            // textColor is read only when no text style is configured; a configured text style is
            // applied directly below instead.
            textColor = style.text!=null
                    ? ColorUtils.getColor(mContext,style.text.color, R.color.color_drawer_title)
                    : ContextCompat.getColor(mContext,R.color.color_drawer_title);
        }
        else
        {
            bgColor= ContextCompat.getColor(mContext,R.color.vp_white);
            dividerColor=ContextCompat.getColor(mContext,R.color.vp_light_grey);
            textColor= ContextCompat.getColor(mContext,R.color.color_drawer_title);
        }

        llDrawerLogo.setBackgroundColor(bgColor);

        lvDrawerItems.setBackgroundColor(bgColor);
        ColorDrawable colorDrawable=new ColorDrawable();
        colorDrawable.setColor(dividerColor);
        lvDrawerItems.setDivider(colorDrawable);
        // The divider is 1dp converted to pixels and rounded; on a 2.5 density screen that is 2.5
        // rounded to 3 px.
        lvDrawerItems.setDividerHeight(Math.round(ViewUtils.getDpToPx(mContext,1)));

        flPoweredBy.setBackgroundColor(bgColor);

        if(style!=null && style.text!=null)
        {
            style.text.apply(mContext, tvDrawerTitle, true, false, false);
            style.text.apply(mContext, tvPoweredBy, true, false, false);
        }
        else
        {
            tvDrawerTitle.setTextColor(textColor);
            tvDrawerTitle.setTypeface(FontCache.getTypeface(mContext,FontCache.FontType.ROBOTO,PageTextStyle.REGULAR));
            tvPoweredBy.setTextColor(textColor);
            tvPoweredBy.setTypeface(FontCache.getTypeface(mContext,FontCache.FontType.ROBOTO,PageTextStyle.REGULAR));
        }

        // A new adapter is built on each rebuild, carrying the style so items can follow it.
        DrawerAdapter drawerAdapter=new DrawerAdapter(this,drawerItems,style);
        lvDrawerItems.setAdapter(drawerAdapter);

        // The toggle is created once and reused; removing it before adding keeps it registered
        // only once across rebuilds.
        abDrawerToggle =getDrawerToggle();
        abDrawerToggle.setDrawerIndicatorEnabled(true);
        dlDrawerLayout.removeDrawerListener(abDrawerToggle);
        dlDrawerLayout.addDrawerListener(abDrawerToggle);
        // Brings the indicator in line with the drawer's current open or closed state.
        abDrawerToggle.syncState();
    }

    @Override
    protected void updateCart()
    {
        super.updateCart();
        // Nothing to refresh before the drawer has been built or when it has no entries.
        if(drawerItems==null || drawerItems.isEmpty())
            return;

        for(AppMenuContent appMenuContent : drawerItems)
        {
            // Updates only the first cart entry, and only while the project grants ORDER
            // permission.
            if(appMenuContent.type==AppContentType.CART && hasPermission(project, VirtuAppPermission.ORDER))
            {
                appMenuContent.count=getCartTotalItemCount();

                ListAdapter adapter=lvDrawerItems.getAdapter();
                // The adapter is notified so the new badge count is drawn.
                if(adapter instanceof DrawerAdapter)
                    ((DrawerAdapter)adapter).notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void processor()
    {
        super.processor();
        // Checks mandatory permissions, then starts a background sync.
        isMissingMandatoryPermissions();
        syncProjectInBackground();
    }

    /**
     * Does nothing without internet access. The syncingInBackground flag allows one sync at a time
     * and is cleared only when a PROJECT_SYNC response is "ready" or "failed"; any other response
     * leaves it set and blocks later calls.
     */
    public void syncProjectInBackground()
    {
        if(WifiUtils.isInternetAccess(mContext))
        {
            if(syncingInBackground)
                return;
            syncingInBackground =true;
            APIClient.syncProject(mContext, new APIClientCallBack()
            {
                @Override
                public void onApiClientSuccess(String response, APITag apiTag)
                {
                    if(apiTag==APITag.PROJECT_SYNC)
                    {
                        if("ready".equals(response))
                            syncingInBackground =false;
                        else if("failed".equals(response))
                            syncingInBackground =false;
                    }
                }
            },projectId,project.updated_at);
        }
    }

    /**
     * Lazily creates the toggle for dlDrawerLayout, so it must run after findView has assigned the
     * layout.
     */
    protected ActionBarDrawerToggle getDrawerToggle()
    {
        if(abDrawerToggle==null)
            abDrawerToggle=new ActionBarDrawerToggle(this,dlDrawerLayout, R.string.txt_open,R.string.txt_close)
            {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset)
                {
                    // Always passing an offset of 0 keeps the indicator from animating toward the
                    // back arrow while the drawer slides.
                    super.onDrawerSlide(drawerView, 0);
                }
            };
        return abDrawerToggle;
    }

    @Override
    public void onBackPressed()
    {
        // Enterprise builds use the normal back behavior; other builds return to the VirtuPaper
        // home.
        if(AppUtils.isEnterpriseApp(mContext))
            super.onBackPressed();
        else
            launchVirtuPaperHomeActivity();
    }

    protected void launchVirtuPaperHomeActivity()
    {
        Intent intent=new Intent(mContext,VirtuPaperHomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing VirtuPaper home instance in the task
        // instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Enterprise builds release the shared helpers of these utility classes when this activity
        // is destroyed.
        if(AppUtils.isEnterpriseApp(mContext))
        {
            CountryUtil.onDestroy();
            ImageUtils.freeMemory();
            VideoHelper.onDestroy();
            CurrentLocation.onDestroy();
            DatabaseClient.onDestroy();
        }
    }

    @Override
    protected int getLayoutResIdInVisibleTopActionBg()
    {
        // Layout used when the top action bar is hidden.
        return R.layout.activity_home_page_invisible;
    }

    @Override
    protected int getLayoutResIdVisibleTopActionBg()
    {
        // Layout used when the top action bar is visible.
        return R.layout.activity_home_page;
    }

    @Override
    protected boolean isHomePage()
    {
        return true;
    }

    @Override
    protected void callApiSuccess()
    {
        super.callApiSuccess();
        // Pending notification data is handled only after the inherited API success handling.
        handleNotificationCustomData();
    }

    /**
     * Opens the screen a pending notification points to, with type_id read as the page, bookmark,
     * order, form or order item id for that type.
     */
    private void handleNotificationCustomData()
    {
        NotificationCustomDataModel notificationCustomDataModel=NotificationCustomDataModel.getInstance();
        if(notificationCustomDataModel==null)
            return;

        // Returning here leaves the notification data in place, so a later call can still handle
        // it.
        if(project==null)
            return;

        int typeId=notificationCustomDataModel.type_id;
        switch (notificationCustomDataModel.type)
        {
            case PAGE:
                DBPageModel pageModel=DatabaseClient.getPage(mContext,projectId,typeId);
                // A page notification is skipped when it targets this home page itself.
                if(pageModel!=null && pageModel.id!=project.app_page_id)
                    IntentUtils.launchPageActivity(this,projectId,pageModel.id);
                break;
            case BOOKMARK:
                DBBookmarkModel bookmarkModel=DatabaseClient.getBookmark(mContext,projectId,typeId);
                if(bookmarkModel!=null)
                    BookmarkUtils.handleBookmark(this,bookmarkModel);
                break;
            case PROJECT_ORDER:
                Intent orderDetailsIntent=new Intent(this,OrderDetailsActivity.class);
                orderDetailsIntent.putExtra("update_activity",true);
                orderDetailsIntent.putExtra("project_id",projectId);
                orderDetailsIntent.putExtra("order_id",typeId);
                startActivity(orderDetailsIntent);
                break;
            case PROJECT_FORM:
                DBProjectFormModel projectFormModel=DatabaseClient.getProjectForm(mContext,projectId,typeId);
                if(projectFormModel!=null)
                    IntentUtils.launchProjectFormActivity(this,project,null,projectFormModel);
                break;
            case PROJECT_ORDER_ITEM:
                Intent orderItemDetailsIntent=new Intent(this,OrderItemDetailsActivity.class);
                orderItemDetailsIntent.putExtra("update_activity",true);
                orderItemDetailsIntent.putExtra("project_id",projectId);
                orderItemDetailsIntent.putExtra("order_item_id",typeId);
                startActivity(orderItemDetailsIntent);
                break;
            case BROADCAST:
                // Broadcasts are opened only for a logged-in user.
                if(SettingClient.isUserLoggedIn(this))
                {
                    Intent broadcastsIntent=new Intent(getApplicationContext(),ProjectBroadcastUsersActivity.class);
                    broadcastsIntent.putExtra("project_id",projectId);
                    startActivity(broadcastsIntent);
                }
                break;
        }
        // Cleared after any handled type so the same notification is not replayed on the next API
        // success.
        NotificationCustomDataModel.destroy();
    }
}
