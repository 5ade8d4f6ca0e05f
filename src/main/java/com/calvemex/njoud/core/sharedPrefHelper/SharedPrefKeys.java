/*
 * Lists the key texts the app stores values under, covering language, login, avatar, size
 * graphics, fingerprint, notifications, cart and chat state. Top-level constants are flat keys,
 * and nested interfaces group further names by topic. Each value is the literal text of a key, so
 * it must stay the same once data has been saved under it. It must also differ from any other key
 * used in the same preference file.
 */
package com.calvemex.njoud.core.sharedPrefHelper;

/**
 * Keys for accessing and putting values in shared preferences
 */

public class SharedPrefKeys {
    /**
     * The stored key text is fresh_install, not the constant's name, so stored data will not show
     * this name.
     */
    public static final String INITIAL_APP_SETUP_DONE = "fresh_install";
    /**
     * BaseFragment reads this key and switches to Arabic only when the value equals
     * Constant.Language.ARABIC. A missing entry or any other value gives English.
     */
    public static final String LANGUAGE = "com.calvemex.njoud.language";
    public static final String LANGUAGE_CHANGED = "lang changed";
    public static final String LANGUAGE_TEMP = "lang_temp";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String REGISTERED = "registered";
    public static final String AVATAR_CHANGED = "avatar_changed";
    public static final String AVATAR_IMAGE_FILEPATH = "avatar_image_path";
    public static final String IMAGE_BASE_URL = "image base url";
    public static final String NOT_FIRST_TIME_ICONS_LOAD = "first time icons load";
    public static final String ICONS_DB_UPDATED = "icon db updated";
    public static final String FIXED_ICONS_DB_UPDATED = "fixed icon db updated";
    public static final String ICONS_UPDATED = "icons updated";
    public static final String CURRENCY_SYMBOL = "currency symbol";
    public static final String CURRENCY = "currency";
    public static final String IP_COUNTRY_CODE = "ip country code";
    public static final String IP_CURRENCY_CODE = "ip currency code";
    public static final String IS_SIZE_GRAPHICS_SAVED = "is size graphics saved";
    /**
     * These texts are short, generic words (height, width) with no prefix, unlike LANGUAGE, so a
     * new key with the same text would overwrite these entries.
     */
    public static final String SIZE_GRAPHICS_HEIGHT = "height";
    public static final String SIZE_GRAPHICS_WIDTH = "width";
    public static final String SIZE_GRAPHICS_UNIT = "size graphics unit";
    public static final String SIZE_GRAPHICS_IMAGE_WIDTH = "image width";
    public static final String SIZE_GRAPHICS_IMAGE_HEIGHT = "image height";
    public static final String IS_PROFILE_IMAGE_CHANGED = "is profile image changed";
    public static final String PROFILE_IMAGE_ACTION_DELETE = "delete_image";
    public static final String PROFILE_IMAGE_FILE_PATH = "image_path";
    public static final String LAST_LOGIN = "last login";
    public static final String CHAT_NOTIFICATION = "chat_notification";
    public static final String IS_IN_CHAT_SCREEN = "is in chat screen";
    public static final String IS_CHAT_ADMIN = "is_chat_admin";
    public static final String CURRENT_SEEN = "current seen";
    public static final String FINGERPRINT_LINKED = "fingerprint_linked";
    public static final String FINGERPRINT_LINKED_TEMP = "is fingerprint linked temp";
    public static final String ACCESS_TOKEN_FOR_FINGERPRINT = "access fingerprint";
    public static final String ADDRESS_CHANGE = "address change";
    public static final String QA_MAIN = "qa main";
    public static final String QA_SUBMITTED = "qa submitted";
    public static final String NOTIFICATION_INTIALIZED = "noti first";
    public static final String IS_FCM_TOKEN_REGISTERED = "is fcm reg";
    // CART
    public static final String CART_COUNT = "cart_count";
    public static final String IS_PRODUCT_LIST = "is_product_list";

    // For chat
    public static final String DIALOG_ID = "dialog_id";
    public static final String IS_CHAT_LOGOUT_TRIED = "is logged out tried";
    /**
     * The QB_USER_ keys share the text prefix chate, which keeps them apart from USERDETAIL names
     * such as username.
     */
    public static final String QB_USER_ID = "chate user_id";
    public static final String QB_USER_FULL_NAME = "chate full name";
    public static final String QB_USER_LOGIN = "chate lgin";
    public static final String QB_USER_TAGS = "chate tags";

    public static final String RSA_TOKEN = "rsa_t_cc_a";
    public static final String REMIND_TO_LOGIN = "remin login";
    public static final String BLOCKED_USER_IDS = "blocked user ids";
    /**
     * Its text differs from USERDETAIL.TOKEN and ACCESS_TOKEN_FOR_FINGERPRINT, so each of the
     * three addresses its own entry.
     */
    public static final String ACCESS_TOKEN = "njoud.access_token";

    /**
     * Fields of a nested interface are implicitly public, static and final. These behave like the
     * top-level constants and are reached as, for example, SharedPrefKeys.USERDETAIL.EMAIL.
     */
    public interface USERDETAIL {

        String FIRSTNAME = "firstname";
        String LASTNAME = "lastname";
        String REGISTER_DATE = "register date";
        String LAST_ORDER_DATE = "last order date";
        String EMAIL = "email";
        String TELEPHONE = "telephone";
        String GENDER = "gender";
        String DOB = "dob";
        String COUNTRY_ID = "country_id";
        String COUNTRY_CODE = "country_code";
        String TOKEN = "token";
        String CURRENT_STATUS = "currentStatus";
        String PROFILE_IMAGE = "profile_image";
        String PASSWORD = "password";
        String USERNAME = "username";
        String ADDRESS = "address_json";
        String ADDRESS_ID = "address_id";
        String ID = "id";
    }

    public interface ADDRESS {
    }

    /**
     * Each key except the last three has text equal to its own name. EXCEPTIONAL_ORDER_DATE_DIFF,
     * CURRENT_STATUS_ID and PREV_STATUS_ID use other text.
     */
    public interface FriendshipLevel {
        String FAN_LAST_X_DAYS = "FAN_LAST_X_DAYS";
        String FAN_X_TIMES = "FAN_X_TIMES";
        String DEAR_LAST_X_DAYS = "DEAR_LAST_X_DAYS";
        String DEAR_X_TIMES = "DEAR_X_TIMES";
        String FAN_REG_LAST_X_DAYS = "FAN_REG_LAST_X_DAYS";
        String FAN_REG_LAST_X_TIMES = "FAN_REG_LAST_X_TIMES";
        String DEAR_REG_LAST_X_DAYS = "DEAR_REG_LAST_X_DAYS";
        String DEAR_REG_LAST_X_TIMES = "DEAR_REG_LAST_X_TIMES";
        String FAN_REG_MONTHS = "FAN_REG_MONTHS";
        String DEAR_REG_MONTHS = "DEAR_REG_MONTHS";
        String SUPPORTER_LAST_X_DAYS = "SUPPORTER_LAST_X_DAYS";
        String SUPPORTER_X_TIMES = "SUPPORTER_X_TIMES";
        String SUPPORTER_REG_MONTHS = "SUPPORTER_REG_MONTHS";
        String SUPPORTER_REG_LAST_X_DAYS = "SUPPORTER_REG_LAST_X_DAYS";
        String SUPPORTER_REG_LAST_X_TIMES = "SUPPORTER_REG_LAST_X_TIMES";

        String EXCEPTIONAL_ORDER_DATE_DIFF = "excep_order_diff";

        String CURRENT_STATUS_ID = "current status id";
        String PREV_STATUS_ID = "prev_status_id";
    }

    /**
     * USERNAME, EMAIL, GENDER, DOB and PASSWORD have the same text as their USERDETAIL
     * counterparts, so in one preference file each pair names a single entry.
     */
    public interface REGISTER {

        String USERNAME = "username";
        String EMAIL = "email";
        String GENDER = "gender";
        String DOB = "dob";
        String PASSWORD = "password";
        String PHONE = "phone";
    }

    public interface USERCHATDETAILS {
        String USER_ID = "userid";
    }

    public interface SENDBIRD_PUSH {
        String REFRESH = "refresh";
        String GCM_TOKEN = "gcm_token";
    }
}
