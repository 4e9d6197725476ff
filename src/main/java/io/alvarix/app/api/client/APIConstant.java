/*
 * Collects the server host, the versioned path prefix and the endpoint paths that request URLs are
 * built from, plus two web content paths and the codes used to tag work queued on worker threads.
 */
package io.alvarix.app.api.client;

public interface APIConstant {
    String HOST = "https://api.appvendor.example";
    String API_PREFIX_BASE = "/api/v3/app";

    /**
     * The qualified name lets this refer to URI_ENVIRONMENT before its declaration; both are
     * constant expressions, so the full string is fixed at compile time.
     */
    String URL_PROD_ENVIRONMENT = HOST + APIConstant.URI_ENVIRONMENT;
    String URI_ENVIRONMENT = API_PREFIX_BASE + "/environment";
    String URI_SESSION = API_PREFIX_BASE + "/session";
    String URI_ENTERPRISE = API_PREFIX_BASE + "/enterprise";
    String URI_REGISTER_DEVICE = API_PREFIX_BASE + "/register";
    String URI_AUTH_LOGIN = API_PREFIX_BASE + "/auth/login";
    String URI_AUTH_LOGOUT = API_PREFIX_BASE + "/auth/logout";
    String URI_ENABLED_COUNTRIES = API_PREFIX_BASE + "/countries";
    String URI_USER = API_PREFIX_BASE + "/user";
    String URI_PROJECT_USER = API_PREFIX_BASE + "/project/user";
    String URI_PROJECT_USER_ADDRESS = API_PREFIX_BASE + "/project/user/address";
    String URI_PROJECT_USER_ADD = API_PREFIX_BASE + "/project/user/add";
    String URI_PROJECT_USER_REMOVE = API_PREFIX_BASE + "/project/user/remove";
    String URI_PROJECTS = API_PREFIX_BASE + "/projects";
    String URI_PROJECTS_SEARCH = API_PREFIX_BASE + "/projects/search";
    String URI_PROJECT_SYNC = API_PREFIX_BASE + "/project/sync";
    String URI_PROJECT_PATCH = API_PREFIX_BASE + "/project/patch";
    String URI_PROJECT_CLOUD_FILE = API_PREFIX_BASE + "/project/cloud-file";
    String URI_PROJECT_BROADCASTS = API_PREFIX_BASE + "/project/broadcasts";
    String URI_PROJECT_ORDER_PRE_CHECK = API_PREFIX_BASE + "/project/order/precheck";
    String URI_PROJECT_ORDER = API_PREFIX_BASE + "/project/order";
    String URI_PROJECT_ORDERS = API_PREFIX_BASE + "/project/orders";
    String URI_PROJECT_FORM_RESPONSE = API_PREFIX_BASE + "/project/form/response";

    /**
     * Unlike the URI_ constants, these paths do not start with API_PREFIX_BASE.
     */
    String PROD_WEB_PRIVACY_CONTENT = "/privacy-content";
    String PROD_WEB_USER_TERMS_CONTENT = "/user-terms-content";

    /**
     * Every runnable APIThread queues is tagged with THREAD_WHAT_API, which is the code
     * quitAllDownloadingBlock clears by.
     */
    int THREAD_WHAT_API = 1;
    int THREAD_WHAT_SUBMIT_FORM = 3;
}
