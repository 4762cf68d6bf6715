/*
 * Shared string constants: the backend base URL, the endpoint names that ServiceAPI appends to it,
 * user-facing error texts, and the keys and values used with PreferenceManager and in request
 * fields.
 */
package com.aws.parlecnf.Utils;

/**
 * Every field is static final. All except LIVE_URL are compile-time constants that Java copies
 * into the classes using them, so changing one needs those classes recompiled; LIVE_URL reads its
 * system property only once, when this class initializes.
 */
public class Constants {

    /////////////////URL & Name Spaces////////////////////////////
    //Live URL
    public static final String PACKAGE_NAME = "com.aws.parlecnf";
    /**
     * Ends with a slash, because ServiceAPI appends endpoint names directly, e.g. LIVE_URL +
     * "getItemCategory". The system property parlecnf.backend points it at another backend.
     */
    public static final String LIVE_URL = System.getProperty("parlecnf.backend", "https://orders-backend.example/api/");

    ///////////////////////////////API NAME SPACE/////////////////////////////
    public static final String GET_ITEM_CATEGORY = "getItemCategory";
    /**
     * Endpoint names, each appended to LIVE_URL by ServiceAPI.load, so GET_ALL_ITEM_ARRAY posts to
     * LIVE_URL followed by getAllItemArray. GET_DISTRIBUTOR_LIST and GET_ALL_ORDER_LIST are not
     * named inside ServiceAPI; its getDistributorListorOrderListAdmin takes an endpoint name as an
     * argument instead.
     */
    public static final String GET_ITEM_CATEGORY_ARRAY = "getItemCategoryArray";
    public static final String GET_ALL_ITEM_ARRAY = "getAllItemArray";
    public static final String GET_NOTIFICATION_DETAIL = "getNotificationDetail";
    public static final String GET_VERIFY_LOGIN_OTP = "verifyLoginOtp";
    public static final String GET_LOGIN_OTP = "generateLoginOtp";
    public static final String GET_AVAILABLE_ITEM_QUANTITY = "checkAvailableItemQuantity";
    public static final String GET_SINGLE_ORDER_DETAILS = "getSingleOrderDetail";
    public static final String GET_ITEM_ORDER_DETAILS = "getItemOrderDetails";
    public static final String GET_ALL_ORDER_LIST = "getAllOrderList";
    public static final String GET_DISTRIBUTOR_LIST = "getDistributorList";
    public static final String GET_ABOUTUS_DETAILS = "getAboutUsDetail";
    public static final String UPDATE_ORDER_STATUS = "updateOrderStatus";
    public static final String CANCEL_DISTRIBUTOR_ORDER = "cancelDistributorOrder";
    public static final String ITEM_CHECKOUT = "itemCheckout";
    public static final String ITEM_UPDATE_CHECKOUT = "itemUpdateCheckout";
    public static final String APP_LOGOUT = "appLogout";
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////ERROR/////////////////////////////////

    public static final String NETWORK_ERROR_MESSAGE = "OOps! Something Went Wrong";
    /**
     * Texts for display; ServiceAPI shows none of them itself, and its callers learn of failures
     * only through thrown exceptions.
     */
    public static final String ERROR_ALERT = "Internet Issue";
    public static final String ERROR_MESSAGE = "Please Check your Internet Connection and Try Again.";
    /////////////////////////////////////////////////////////////////////

    ///////////////////////////////Values for Storing Data En Variables //////////////////////////////
    public static final String KEY_MOBILE = "mobile";
    /**
     * These strings are persisted as preference keys, so renaming one orphans values already saved
     * under it. saveUserDetails writes company name, image thumb, login type, user token, username
     * and the push flag, which getSaveBoolean reads as false if never saved; ServiceAPI reads the
     * token, username, login type and device token.
     */
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_SECONDARY_MOBILE = "secondary_mobile";
    public static final String KEY_CONTACT_PERSON = "contact_person";
    public static final String KEY_COMPANY_NAME = "company_name";
    public static final String KEY_ID = "Id";
    public static final String KEY_EMAIL_ID = "email_id";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_IMAGE_THUMB = "image_thumb";
    public static final String KEY_CHECK_LOGIN = "check_login";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_DEVICE_TOKEN = "device_token";
    /**
     * Despite the KEY_ prefix this is a value: verifyLoginOtp sends it as device_type.
     */
    public static final String KEY_DEVICE_TYPE = "android";
    public static final String KEY_lOGIN_TYPE_ADMIN = "admin";
    public static final String KEY_DISTRIBUTOR_UPCOMING_ORDER_TYPE = "dist_pending";
    public static final String KEY_DISTRIBUTOR_PREVIOUS_ORDER_TYPE = "dist_delivered";
    public static final String KEY_LOGIN_TYPE_DISTRIBUTOR = "distributor";
    public static final String KEY_PUSH_NOTIFICATION_ENABLED = "push_notification";
    /**
     * An endpoint name, not a preference key: updateNotificationControlStatus posts to it.
     */
    public static final String UPDATE_NOTIFICATION_CONTROL_STATUS = "updateNotificationControlStatus";
    ///////////////////////////////////////////////////////////////////////////////
}
