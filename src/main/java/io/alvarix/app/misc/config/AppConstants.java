/*
 * Holds shared keys and default values as interface constants, so any class can refer to them by
 * name or inherit them by implementing the interface. Most are plain strings and numbers. The
 * SourceType enum maps stored text back to an enum value, with NONE as the fallback. Several
 * constants share a value, so comparing by value alone cannot tell them apart.
 */
package io.alvarix.app.misc.config;

import android.Manifest;

public interface AppConstants {

    public static final String HAS_BACK="has_back";
    public static final String ACTION_NOTIFICATION_LISTENER = "io.alvarix.app.ACTION_NOTIFICATION_LISTENER";

    public static final int DEFAULT_MARGIN_HORIZONTAL=2;
    public static final int DEFAULT_MARGIN_VERTICAL=2;

    public static final int DEFAULT_APP_FOOTER_ICON_SIZE=16;

    public static final int DEFAULT_BUTTON_RADIUS=2;

    public static final String COLOR_WHITE="#FFFFFF";
    public static final String COLOR_BLACK="#000000";
    public static final String COLOR_GRAY="#6B6B6B";

    /**
     * The extensions are each wrapped in single quotes and joined by commas in one string rather
     * than held in an array, so splitting it also needs the quotes stripped.
     */
    public static final String CSV_SUPPORTED_VIDEO_EXT="'mp4','m4v','webm'";


    public static final int DEFAULT_LINE_SPACE=112;

    /**
     * Same value as NONE below, so a check against -1 cannot tell which of the two was meant.
     */
    public static final int LIMIT_ALL=-1;

    public static final int LIMIT_SUB_PRODUCTS=5;

    public static final String VISIBILITY_DISPLAY="display";
    public static final String VISIBILITY_SHOW="show";
    public static final String VISIBILITY_HIDE="hide";

    public static final String FILE_ID="file_id";

    /**
     * MAP and ORIGINAL both equal "orig", and DEFAULT equals MEDIUM's "md", so comparing by value
     * treats each pair as one size.
     */
    public static final String IMAGE_SIZE_SMALL="sm";
    public static final String IMAGE_SIZE_MAP="orig";
    public static final String IMAGE_SIZE_MEDIUM="md";
    public static final String IMAGE_SIZE_LARGE="lg";
    public static final String IMAGE_SIZE_ORIGINAL="orig";
    public static final String IMAGE_SIZE_DEFAULT="md";

    /**
     * Read as minutes, 1440 for AUTO_SYNC equals 24 hours.
     */
    public static final long SYNC_TIMEOUT_MINUTES=60;
    public static final int DELAY_CLOUD_FILE_STATUS=10000;
    public static final long AUTO_SYNC_MINUTES=1440;
    public static final int MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED=12;
    public static final int MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED=2;

    public static final String IS_LOGIN_TO_CONTINUE="isLoginToContinue";
    public static final String IS_LOGIN_PAGE="isLoginPage";
    /**
     * The request codes 1, 2 and 54 differ, so a result or permission callback can tell which
     * request it is answering.
     */
    public static final int REQUEST_PERMISSIONS=1;
    public static final int REQUEST_PERMISSION_ACTIVITY=2;
    public static final String POSITION="position";

    public static final String STYLE="style";
    public static final String AUTO_PLAY = "auto_play";
    public static final String MESSAGE_THREAD_ID="message_thread_id";
    public static final String NOTIFICATION_ID="notificationId";
    public static final String NOTIFICATION_TAG="notificationTag";
    public static final String NOTIFICATION_EXTRA_DATA="notification_extra_data";
    public static final String ERROR_MSG="error_msg";

    public static final String PROJECT_USER_ADDRESS="project_user_address";

    public static final int REQUEST_LOGIN=54;

    public static final String IS_START_ACTIVITY_FOR_RESULT = "is_start_activity_for_result";



    /**
     * Grouped so one permission request can ask for all nine at once; the reference is final but
     * the array is not, so writing into an element changes it for every user.
     */
    public static final String[] APP_PERMISSIONS={

            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Same string as the READ_CONTACTS entry in APP_PERMISSIONS, so that one permission can be
     * asked for on its own.
     */
    public static final String READ_CONTACTS =Manifest.permission.READ_CONTACTS;
    public final static int NONE = -1;

    /**
     * The dialing prefix and the two-letter country code describe the same country, so changing
     * one without the other leaves them inconsistent.
     */
    public static final String DEFAULT_COUNTRY_CODE_ISO_NUMERIC = "+91";
    public static final String DEFAULT_COUNTRY_CODE_ISO2 = "IN";

    /**
     * These statuses are plain strings, so callers compare them directly and a misspelt status
     * matches none of them.
     */
    public static final String PROJECT_STATUS_NEW="new";
    public static final String PROJECT_STATUS_SYNCING="syncing";
    public static final String PROJECT_STATUS_READY="ready";
    public static final String PROJECT_STATUS_FAILED="failed";
    public static final String PROJECT_STATUS_SYNC_REQUEST="sync_request";
    public static final String PROJECT_STATUS_UPDATING="updating";
    public static final String PROJECT_STATUS_UNKNOWN="unknown";

    public static final int ENV_NEXT_UPDATE_TIME_IN_DAYS=30;

    /**
     * Ratios are two numbers joined by a colon, so a reader must split on ':' to get the parts;
     * grid images default to 1:1 and banners to 2:1.
     */
    public final static String DEFAULT_GRID_IMAGE_RATIO = "1:1";
    public static final int DEFAULT_GRID = 2;
    public final static String DEFAULT_ICON_COLOR = "#252525";
    public static final int MAX_EMAIL_LENGTH = 256;
    public static final String DEFAULT_BANNER_IMAGE_RATIO = "2:1";
    public final static String DEFAULT_PAGER_COLOR = "#0f0f0f";
    public final static String DEFAULT_PAGER_ACTIVE_COLOR = "#00ceec";
    /**
     * 4 * 1000 gives 4000 milliseconds, a four-second delay.
     */
    public static final long BANNER_AUTO_SCROLL_DELAY_MILISECOND = 4 * 1000;
    public static final String APP = "app";

    public static final int FOOTER_MODE_FIXED_MAX_COUNT = 5;

    public static final int DEFAULT_IMAGE_WIDTH_PERCENTAGE = 25;

    public static final int DEFAULT_SKU_IMAGE_WIDTH = 30;

    /**
     * Text sizes step by 2 from 10 up to 20: XX_SMALL 10, X_SMALL 12, SMALL 14, NORMAL 16, LARGE
     * 18, X_LARGE 20.
     */
    public static final int DEFAULT_TEXT_SIZE_LARGE = 18;
    public static final int DEFAULT_TEXT_SIZE_NORMAL = 16;
    public static final int DEFAULT_TEXT_SIZE_SMALL = 14;
    public static final int DEFAULT_TEXT_SIZE_X_SMALL = 12;
    public static final int DEFAULT_TEXT_SIZE_X_LARGE = 20;
    public static final int DEFAULT_TEXT_SIZE_XX_SMALL = 10;
    public final static int APP_MENU_ICON_SIZE = 32;
    public static final String SCREEN = "screen";

    public static final int DEFAULT_SERVICE_IMAGE_HEIGHT = 64;
    public static final int DEFAULT_SERVICE_ICON_SIZE = 64;
    public static final int DEFAULT_SERVICE_IMAGE_RADIUS = 4;

    /**
     * Two keys with equal text would address the same entry wherever they are used as keys, so a
     * new key needs text that differs from all the others.
     */
    public static final String FILES = "files";
    public static final String URL = "url";
    public static final String URL_DONE = "url_done";
    public static final String ON_UPDATE_LAUNCH_HOME_PAGE = "on_update_launch_home_page";
    public static final String ON_BACK_LAUNCH_PROJECT = "on_back_launch_project";
    public static final String API_CLIENT_SUCCESS = "api_client_success";
    public static final String API_CLIENT_FAILED = "api_client_failed";
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String PROJECT_FORM_ID = "project_form_id";
    public static final String PAGE_ID = "page_id";
    public static final String CONTENT = "content";
    public static final String TITLE_VISIBILITY = "title_visibility";
    public static final String SECTION_ID = "section_id";
    public static final String TITLE = "title";
    public static final String LAYOUT = "layout";
    public static final String FOOTER = "footer";
    public static final String MENU = "menu";
    public static final String QUERY = "query";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_ITEM_ID = "order_item_id";
    public static final String EXTRA_DATA = "extra_data";
    public static final String PROJECT_ID = "project_id";
    public static final String CLOUD_FILE_TRIGGER_FROM_SYNC = "trigger_from_sync";
    public static final String CLOUD_FILE_TRIGGER_FROM_PATCH = "trigger_from_patch";
    public static final String CHANNEL_STYLE = "style:app";
    public static final String FILE = "file";
    public static final String FILE_FALLBACK = "fallback";
    public static final String IMAGE_EXT_DEFAULT = "png";

    public static final int MAX_LIMIT_PRODUCT_QUERY = 50;
    public static final int INDEX_MIN_QUANTITY = 1;

    public final static int IMAGE_COLUMN_COUNT = 3;

    /**
     * The direction codes, the image ratio codes and RATIO_DEFAULT overlap in value. RATIO_DEFAULT
     * equals both RATIO_TOP_TO_BOTTOM and IMAGE_RATIO_ONE_TO_ONE, so an int alone does not say
     * which group it came from.
     */
    public static final int RATIO_TOP_TO_BOTTOM = 1;
    public static final int RATIO_LEFT_TO_RIGHT = 2;
    public static final int IMAGE_RATIO_ONE_TO_ONE = 1;
    public static final int IMAGE_RATIO_TWO_TO_ONE = 2;
    public static final int MAX_SYSTEM_CELLS = 250;
    /**
     * INDEX_QUANTITY 0, INDEX_MIN_QUANTITY 1 and INDEX_MAX_QUANTITY 2 cover positions 0 to 2
     * without overlap.
     */
    public static final int INDEX_QUANTITY = 0;
    public static final int INDEX_MAX_QUANTITY = 2;
    public static final int RATIO_DEFAULT = 1;

    /**
     * Each source kind carries the stored text it matches; NONE is what getByName returns for any
     * text that matches no constant.
     */
    public enum SourceType {
        ENTERPRISE_APP("enterprise_app"),
        MINI_APP("mini_app"),
        NONE("");

        /**
         * This is the text getByName compares against. It is public and not final, so assigning to
         * it changes matching for the whole app.
         */
        public String name;

        SourceType(String name)
        {
            this.name = name;
        }

        /**
         * Returns the first constant, in declaration order, whose name equals the argument
         * ignoring case: "Mini_App" gives MINI_APP. Null or unknown text gives NONE, because
         * equalsIgnoreCase returns false for null.
         */
        public static SourceType getByName(String name)
        {
            SourceType[] status = SourceType.values();
            if(status == null || status.length < 1)
            {
                return NONE;
            }
            for(SourceType s : status)
            {
                if(s.name.equalsIgnoreCase(name))
                {
                    return s;
                }
            }
            return NONE;
        }
    }

    /**
     * These strings carry a platform suffix, so passing one to SourceType.getByName yields NONE,
     * not ENTERPRISE_APP or MINI_APP.
     */
    public static final String SOURCE_TYPE_ENTERPRISE = "enterprise_app_android";
    public static final String SOURCE_TYPE_VIRTUPAPER_BUSINESS = "virtupaper_business";
    public static final String SOURCE_TYPE_ANDROID = "mini_app_android";
    public static final String SOURCE_TYPE_BUSINESS_APP_ANDROID = "business_app_android";
    public static final String SOURCE_TYPE_BUSINESS_APP_IOS = "business_app_ios";
}
