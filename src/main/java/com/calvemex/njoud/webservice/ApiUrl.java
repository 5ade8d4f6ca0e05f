/*
 * Declares string constants for talking to a web API: relative request paths, header names and
 * parameter keys. All but one path share the prefix index.php?route=api/mobileapi/ followed by an
 * action name, and none carries a scheme or host. The nested PARAMS interface groups key names,
 * and three trailing tags end the class. Every member is a compile-time constant, so the class
 * holds no state and its values need no order of setup.
 */
package com.calvemex.njoud.webservice;

public class ApiUrl {

    /**
     * Each route value is sent as written, so the action part after the last slash keeps its exact
     * spelling and casing, such as getproductcategory beside getFollowerStatus. Changing a letter
     * changes which action the request names.
     */
    public static final String CATEGORIES = "index.php?route=api/mobileapi/getproductcategory";
    public static final String GET_COUNTRY = "index.php?route=api/mobileapi/getcountry";
    public static final String GET_ZONE = "index.php?route=api/mobileapi/getzone";
    public static final String REGISTER = "index.php?route=api/mobileapi/register";
    /**
     * The action here is signin, even though the constant's name spells it otherwise.
     */
    public static final String SIGININ = "index.php?route=api/mobileapi/signin";
    public static final String GET_SINGLE_QA = "index.php?route=api/mobileapi/getsingleqa";
    public static final String OTP_VERIFY = "index.php?route=api/mobileapi/accountactivation";
    public static final String GET_PROFILE = "index.php?route=api/mobileapi/getprofile";
    public static final String GET_USER_PROFILE = "index.php?route=api/mobileapi/getuserprofile";
    /**
     * These two share the FollowerStatus stem and differ only in the get and update prefix, so an
     * edit to one usually concerns the other.
     */
    public static final String GET_FRIENDSHIP_COUNT = "index.php?route=api/mobileapi/getFollowerStatus";
    public static final String UPDATE_FRIENDSHIP_COUNT = "index.php?route=api/mobileapi/updateFollowerStatus";
    public static final String GET_FRIENDSHIP_LEVEL_DATA = "index.php?route=api/mobileapi/friendshiplevel";
    public static final String GET_CUPBOARD_DETAILS = "index.php?route=api/mobileapi/getcupboard";
    public static final String GET_NEWS_LIST = "index.php?route=api/mobileapi/getnewsList";
    public static final String GET_NEWS_DETAIL = "index.php?route=api/mobileapi/newsdatails";
    public static final String USERNAME_VALIDATE = "index.php?route=api/mobileapi/validateuniquefields";
    public static final String UPDATE_PROFILE = "index.php?route=api/mobileapi/updateprofile";
    public static final String CHANGE_PASSWORD = "index.php?route=api/mobileapi/changepassword";
    public static final String FIXED_ICON = "index.php?route=api/mobileapi/getallfixedicons";
    public static final String ADD_TO_CART = "index.php?route=api/mobileapi/addtocart";
    public static final String CART_LIST = "index.php?route=api/mobileapi/getCart";
    public static final String REMOVE_CART = "index.php?route=api/mobileapi/cartremove";
    public static final String EDIT_CART = "index.php?route=api/mobileapi/cartedit";
    public static final String CLEAR_ALL_CART = "index.php?route=api/mobileapi/cartclear";
    public static final String CHECKOUT = "index.php?route=api/mobileapi/checkout";
    public static final String CANCEL_ORDER = "index.php?route=api/mobileapi/cancelpayment";
    public static final String GET_ADDRESS = "index.php?route=api/mobileapi/getaddress";
    public static final String UPDATE_ADDRESS = "index.php?route=api/mobileapi/updateaddress";
    public static final String PAYMENT_CONFIRMATION = "index.php?route=api/mobileapi/paymentconfirmation";
    public static final String HISTORY = "index.php?route=api/mobileapi/history";
    public static final String CONTACT_US = "index.php?route=api/mobileapi/contactus";
    public static final String RESET_PASSWORD_REQUEST = "index.php?route=api/mobileapi/forgetpassword";
    public static final String CONFIRM_PASSWORD_REQUEST = "index.php?route=api/mobileapi/confirm_forgetpassword";
    public static final String CHANGE_LANGUAGE = "index.php?route=api/mobileapi/update_language";
    public static final String CHANGE_PHONE_NUMBER = "index.php?route=api/mobileapi/changephonenumber";
    public static final String GET_CURRENCY = "index.php?route=api/mobileapi/getcurrency";
    public static final String NEW_PHONE_NUMBER_VERIFY = "index.php?route=api/mobileapi/telephone_new_number_varify";
    public static final String IP_COUNTRY = "index.php?route=api/mobileapi/ipcountrycurrency";
    public static final String UPDATE_PUSH_NOTIFICATION_KEY = "index.php?route=api/mobileapi/update_pushnotification_key";
    public static final String GET_LOGIN_HISTORY = "index.php?route=api/mobileapi/getLoginHistory";
    public static final String ADD_LOGIN_HISTORY = "index.php?route=api/mobileapi/addLoginHistory";
    public static final String IS_VERIFIED_USER = "index.php?route=api/mobileapi/isvarifireduser";
    public static final String SET_NOTIFICATION_STATUS = "index.php?route=api/mobileapi/updateNotiticationStatus";
    public static final String NOTIFY_ADMIN_ONLINE = "index.php?route=api/mobileapi/notification_admin_online";
    public static final String IS_CHAT_DISABLE = "index.php?route=api/mobileapi/isChatDisabled";
    public static final String BLOCK_USER = "index.php?route=api/mobileapi/blockChatUser";
    public static final String GET_ALL_ICONS = "index.php?route=api/mobileapi/getallicons";
    public static final String GET_VERIFIED_ADMINS = "index.php?route=api/mobileapi/getvarifiredadmin";
    public static final String DELIVERY_CALCULATION = "index.php?route=api/mobileapi/deliveryDaysCalculation";
    public static final String WRITE_REVIEW = "index.php?route=api/mobileapi/writeReview";
    public static final String GET_QA = "index.php?route=api/mobileapi/getallqa";
    public static final String QA_STATUS_UPDATE = "index.php?route=api/mobileapi/qandaCompleteStatusUpdate";
    /**
     * This is the one path without the index.php?route= prefix. It names a script file directly,
     * so the route form does not apply to it.
     */
    public static final String GET_RSA = "GetRSA.php";
    /**
     * These three are names rather than paths. Putting them in a URL route would be wrong.
     */
    public static final String APPVERSION = "APPVERSION";
    public static final String OSVERSION = "OSVERSION";
    /**
     * This holds the same text as PARAMS.LANGUAGE, "LANGUAGE". Either constant yields an identical
     * key, and a rename must keep the two in step or they will diverge.
     */
    public static final String LANGUAGE_HEADER="LANGUAGE";
    public static final String GET_PRODUCTS = "index.php?route=api/mobileapi/getbrandproducts";
    public static final String GET_PRODUCT_DETAIL= "index.php?route=api/mobileapi/getproductdetails";


    /**
     * Fields of an interface are implicitly public, static and final. PARAMS therefore acts as a
     * plain namespace of constant keys and needs no instance.
     */
    public interface PARAMS {
        /**
         * The key ACCESSTOKEN is upper case, unlike the lower-case query keys that follow, so it
         * is kept apart from them.
         */
        String AUTH_HEADER = "ACCESSTOKEN";
        String PATH = "path";
        String PAGE = "page";
        String PRICE_FILTER = "pricefilter";
        String FILTER = "filter";
        String SORT = "sort";
        String ORDER = "order";
        /**
         * LIMIT and USER_LIMIT both resolve to "limit". Setting both on one request gives the same
         * key twice.
         */
        String LIMIT = "limit";
        String SEARCH = "search";
        /**
         * ACTIVE_MODE is the key, and the three constants below are the values it may take in this
         * code: activated, deactivated or all.
         */
        String ACTIVE_MODE = "active_mode";
        String ACTIVE_MODE_ACTIVATED = "activated";
        String ACTIVE_MODE_DEACTIVATED = "deactivated";
        String ACTIVE_MODE_ALL = "all";
        String USER_IDS = "user_ids";
        /**
         * The value is just "token", which is shorter than the constant's name suggests. It must
         * not be confused with API_TOKEN, whose value is "API-Token".
         */
        String NEXT_ARRAY_TOKEN = "token";
        String API_TOKEN = "API-Token";
        String USER_LIMIT = "limit";
        String CURRENCY = "CURRENCY";
        String LANGUAGE = "LANGUAGE";

    }
    public static final String SB_TAG_USERS = "users";
    public static final String SB_TAG_METADATA = "metadata";
    /**
     * Only this tag begins with a slash. It reads as a path segment, while the two tags above are
     * bare words.
     */
    public static final String SB_TAG_GROUP_CHANNEL = "/group_channels";
}
